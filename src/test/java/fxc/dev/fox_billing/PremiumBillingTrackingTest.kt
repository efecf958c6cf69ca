/*
 * Fox.billing, Fox.premium and Fox.tracking as the app configures them (LemuroidApplication), over
 * the Play Billing stand-in (paid only where a test installs a responder) and the analytics stand-ins.
 */
package fxc.dev.fox_billing

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.adjust.sdk.Adjust
import com.android.billingclient.api.StandInStore
import com.google.firebase.analytics.FirebaseAnalytics
import fxc.dev.common.Fox
import fxc.dev.common.premium
import fxc.dev.common.premium.PremiumPrefs
import fxc.dev.fox_billing.model.IAPProductType
import fxc.dev.fox_tracking.tracking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PremiumBillingTrackingTest {
    private lateinit var activity: AppCompatActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun buy(type: IAPProductType) {
        Fox.billing.buyBasePlan(activity, Fox.billing.iapProductsFlow.value.first { it.type == type })
        idle()
    }

    /**
     * Product ids of all non-consumable purchases, flattened across purchases.
     */
    private fun purchasedIds() = Fox.billing.nonConsumePurchasesFlow.value.flatMap { it.products }

    /**
     * Runs both before and after each test, because StandInStore is a process-wide object and a
     * responder or owned purchase would otherwise leak into other tests.
     */
    @Before
    @After
    fun unpaid() {
        StandInStore.reset()
        PremiumPrefs.clear()
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Lets the posted billing connection and product queries finish, so buy finds products in
        // iapProductsFlow.
        idle()
    }

    @Test
    fun unpaidStoreBuysNothing() {
        buy(IAPProductType.Subscription)
        assertEquals(emptyList<String>(), purchasedIds())
        assertFalse(Fox.premium.isSubscribed())
    }

    @Test
    fun paidPurchasesReachTheFlowAndThePremiumState() {
        StandInStore.responder = { true }
        buy(IAPProductType.InApp)
        // An in-app purchase alone makes the user ad-free but not subscribed.
        assertEquals(listOf("mini_package"), purchasedIds())
        assertTrue(Fox.premium.isAdFree && Fox.premium.adFreeStateFlow.value)
        assertFalse(Fox.premium.isSubscribed())
        buy(IAPProductType.Subscription)
        // The expected order puts the subscription id before the in-app id, which is the reverse
        // of the order they were bought in.
        assertEquals(listOf("premium_weekly", "mini_package"), purchasedIds())
        assertTrue(Fox.premium.isSubscribed() && Fox.premium.subscribedStateFlow.value)
    }

    @Test
    fun unlockByCodeMakesTheUserSubscribed() {
        // No purchase is involved: the unlock flag alone gives subscribed and ad-free.
        Fox.premium.updateUnlockByCodeState(true)
        assertTrue(Fox.premium.isSubscribed() && Fox.premium.subscribedStateFlow.value && Fox.premium.isAdFree)
    }

    @Test
    fun logCustomEventHandsTheAdjustTokenAndFirebaseParamsOn() {
        val analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())
        Adjust.trackedEvents.clear()
        analytics.loggedEvents.clear()
        Fox.tracking.logCustomEvent(bundleOf("adjust" to "token1", "firebase" to bundleOf("event_name" to "evt", "k" to "v")))
        Fox.tracking.logCustomEvent(bundleOf("adjust" to ""))
        assertEquals(listOf("token1"), Adjust.trackedEvents.map { it.eventToken })
        assertEquals(listOf("evt" to "v"), analytics.loggedEvents.map { (name, params) -> name to params?.getString("k") })
    }
}
