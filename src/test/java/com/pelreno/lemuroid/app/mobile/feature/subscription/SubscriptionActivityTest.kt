/*
 * The subscription screen with the billing stand-in: the offered list and its selection, continue
 * against the unpaid store and a test-only paid one, close, and the privacy policy link.
 */
package com.pelreno.lemuroid.app.mobile.feature.subscription

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.android.billingclient.api.StandInStore
import com.pelreno.lemuroid.R
import fxc.dev.common.Fox
import fxc.dev.common.premium
import fxc.dev.common.premium.PremiumPrefs
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Each test launches the screen, clicks one of its views and idles the main looper for 100 ms so
 * billing callbacks and list updates run before the assertions. After each test, unpaid calls
 * StandInStore.reset() and clears both PremiumPrefs flags, so a paid run does not leave the next
 * test purchased.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionActivityTest {
    @After
    fun unpaid() {
        StandInStore.reset()
        PremiumPrefs.isInappPurchased = false
        PremiumPrefs.isSubscribed = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    // Idling first lets the app's billing setup replace what an earlier test's store left.
    private fun launch() = idle().let { Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get() }.also { idle() }

    @Test
    fun listFollowsTheFlagsFirstSelectedAndAClickMovesTheSelection() {
        val activity = launch()
        // This is a lambda, so each call reads the adapter's current list after the latest submit.
        val list = { activity.productAdapter.currentList }
        val ids = list().map { it.iapProduct.productId }
        // The product ids come from string resources: the mini in-app package first, then the
        // weekly and the yearly subscription.
        assertEquals(
            listOf(R.string.billing_inapp_mini_package, R.string.billing_sub_weekly, R.string.billing_sub_year).map(activity::getString),
            ids,
        )
        // At launch only the first item is selected, and every item is enabled.
        assertEquals(listOf(true, false, false), list().map { it.isSelected })
        assertTrue(list().all { it.isEnable })

        // Clicking the row at position 1 makes the weekly subscription the selected product.
        activity.binding.rvProduct.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals(ids[1], activity.selectedProduct?.productId)
    }

    @Test
    fun continueWithTheUnpaidStoreStaysOpen() {
        val activity = launch()
        activity.binding.tvContinue.performClick()
        idle()
        assertFalse(activity.isFinishing)
        // With no responder set, the purchase does not complete, so the screen stays open and
        // premium stays off.
        assertFalse(Fox.premium.isSubscribed())
    }

    @Test
    fun continueWithAPaidStoreFinishesOk() {
        // A responder that returns true makes the store report a purchase, and the screen then
        // finishes with RESULT_OK.
        StandInStore.responder = { true }
        val activity = launch()
        activity.binding.tvContinue.performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun closeFinishesCanceled() {
        val activity = launch()
        activity.binding.ivClose.performClick()
        idle()
        assertTrue(activity.isFinishing)
        // Close finishes with RESULT_CANCELED, which tells the caller that nothing was bought.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun privacyPolicyOpensItsUrl() {
        val activity = launch()
        activity.binding.tvPrivacyPolicy.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The privacy link opens the privacy_policy_url string with ACTION_VIEW.
        assertEquals(activity.getString(R.string.privacy_policy_url), intent.dataString)
    }
}
