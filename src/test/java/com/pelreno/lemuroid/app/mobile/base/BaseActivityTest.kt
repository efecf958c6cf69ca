/*
 * BaseActivity's jobs on a real screen (IntroActivity): back through the backward interstitial,
 * the sale-off gift box and dialog, and the 2F preload filter.
 */
package com.pelreno.lemuroid.app.mobile.base

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.android.billingclient.api.StandInStore
import com.pelreno.lemuroid.R
import com.pelreno.lemuroid.app.mobile.feature.intro.IntroActivity
import com.pelreno.lemuroid.app.utils.dialog.DialogSaleOff
import com.pelreno.lemuroid.app.utils.dialog.GiftBoxView
import fxc.dev.common.Fox
import fxc.dev.common.premium
import fxc.dev.common.premium.PremiumPrefs
import fxc.dev.fox_ads.ads
import fxc.dev.fox_ads.nativeAd.native2FAd.Native2FType
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    /**
     * Running both before and after each test makes every test start and end non-premium with the
     * store reset, even when an earlier test fails.
     */
    @Before
    @After
    fun notPremium() {
        StandInStore.reset()
        PremiumPrefs.isSubscribed = false
        Fox.premium.updateUnlockByCodeState(false)
    }

    /**
     * setup() drives the activity to the resumed state.
     */
    private fun launch() = Robolectric.buildActivity(IntroActivity::class.java).setup()

    /**
     * Only direct children of the binding root are searched, so a gift box nested deeper would not
     * be counted.
     */
    private fun giftBoxes(activity: IntroActivity) =
        (activity.binding.root as ViewGroup).children.filterIsInstance<GiftBoxView>().toList()

    @Test
    fun backRunsTheBackwardInterstitialAndFinishes() {
        val activity = launch().get()
        activity.onBackPressedDispatcher.onBackPressed()
        // Idling runs the work the back press queues on the main looper, after which the activity
        // is expected to be finishing.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun giftBoxIsAddedOnceAndHiddenOnCloseAndAfterPurchase() {
        val activity = launch().get()
        activity.showGiftBoxView()
        // The second call checks that repeated calls add no second box.
        activity.showGiftBoxView()
        val box = giftBoxes(activity).single()
        assertEquals(View.VISIBLE, box.visibility)

        // The close button hides the box with GONE rather than removing it, so showing it again
        // reuses the same view.
        box.findViewById<View>(R.id.tvGiftClose).performClick()
        assertEquals(View.GONE, box.visibility)
        activity.showGiftBoxView()
        assertEquals(View.VISIBLE, box.visibility)
        assertEquals(1, giftBoxes(activity).size)

        Fox.premium.updateUnlockByCodeState(true)
        // The box reacts to the premium change only after the main looper runs the queued update.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, box.visibility)
    }

    @Test
    fun premiumUserGetsNoGiftBox() {
        // Premium is set before launch, so showGiftBoxView must add nothing.
        Fox.premium.updateUnlockByCodeState(true)
        val activity = launch().get()
        activity.showGiftBoxView()
        assertTrue(giftBoxes(activity).isEmpty())
    }

    @Test
    fun saleOffDialogBuysTheSaleOffSubscription() {
        val activity = launch().get()
        // This runs the work queued at startup before the dialog is used.
        shadowOf(Looper.getMainLooper()).idle()
        val saleOffId = activity.getString(R.string.billing_sub_sale_off)
        // The responder gets a product id and returns true only for the sale-off id.
        StandInStore.responder = { it == saleOffId }
        DialogSaleOff(activity).showDialog()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btnBuy).performClick()
        // After the click, the dialog must be closed and premium must report a subscription.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertTrue(Fox.premium.isSubscribed())
    }

    @Test
    fun preloadWithout2FLoadsOnlyAllPriceAds() {
        val activity = launch().get()
        // Consent is gathered first because ad loads check whether ads may be requested.
        gatherAdConsent(activity)
        val ads = listOf(
            activity.createNative2FAd(Native2FType.NATIVE_2F, R.string.native_intro_second_high_id),
            activity.createNative2FAd(Native2FType.NATIVE_MF, R.string.native_intro_second_mid_id),
            activity.createNative2FAd(Native2FType.NATIVE_ALL_PRICE, R.string.native_intro_second_id),
        )
        // With isAllow2F false, only the NATIVE_ALL_PRICE ad is expected to be requested.
        activity.preloadNative2FAds(ads, isAllow2F = false)
        // One minute of virtual time covers the tier waits (1 s + 1 s + 0 s = 2 s) and the load
        // callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))

        // The results follow the order of the ads list: 2F, MF, then all-price.
        val preloaded = ads.map { Fox.ads.singleNativePreloadAdUtils.isAdAvailable(it) }
        assertEquals(listOf(false, false, true), preloaded)
    }
}
