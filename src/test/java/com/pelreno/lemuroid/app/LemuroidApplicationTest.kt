/*
 * LemuroidApplication's start: the remote config completion that configures billing, the
 * once-per-install first-open event and the messaging topic keyed by the network country.
 */
package com.pelreno.lemuroid.app

import android.os.Looper
import android.telephony.TelephonyManager
import com.google.firebase.Firebase
import com.google.firebase.messaging.messaging
import com.pelreno.lemuroid.R
import com.pelreno.lemuroid.app.utils.PrefManager
import fxc.dev.common.Fox
import fxc.dev.fox_billing.billing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LemuroidApplicationTest {
    /**
     * Robolectric supplies a new application instance for each test; the tests below call onCreate
     * on it again directly.
     */
    private val app = RuntimeEnvironment.getApplication() as LemuroidApplication

    /**
     * This runs the tasks already queued on the main looper without advancing the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun configFetchCompletesAndConfiguresBillingWithTheResourceIds() {
        // Idling lets the remote-config completion queued during start run before the flag is
        // read.
        idle()
        assertTrue(LemuroidApplication.getInstance().isFetchedRemoteConfig.value)
        val ids = listOf(
            R.string.billing_sub_weekly, R.string.billing_sub_month, R.string.billing_sub_year,
            R.string.billing_sub_sale_off, R.string.billing_inapp_mini_package
        ).map(app::getString)
        // The lists are compared in order, so the app must configure the five products in exactly
        // this order; BillingManager publishes them as given.
        assertEquals(ids, Fox.billing.iapProductsFlow.value.map { it.productId })
    }

    @Test
    fun firstOpenIsTrackedOnTheFirstStartOnlyWhileEveryStartMarksTheAdClick() {
        // Clearing the prefs makes the next onCreate behave as the first start.
        PrefManager.clear()
        app.onCreate()
        assertTrue(PrefManager.hadTrackFirstTimeOpen && PrefManager.firstContainAdClick)
        // Only the ad-click flag is reset, so the second onCreate must set it again while the
        // first-open flag stays set.
        PrefManager.firstContainAdClick = false
        app.onCreate()
        assertTrue(PrefManager.hadTrackFirstTimeOpen && PrefManager.firstContainAdClick)
    }

    @Test
    fun topicEndsWithTheLowercasedNetworkCountryOrUs() {
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        // "FR" is expected to give the topic "a298-fr"; last() reads the most recent subscription.
        telephony.setNetworkCountryIso("FR")
        app.onCreate()
        assertEquals("a298-fr", Firebase.messaging.subscribedTopics.last())
        // A null country falls back to "us", giving "a298-us".
        telephony.setNetworkCountryIso(null)
        app.onCreate()
        assertEquals("a298-us", Firebase.messaging.subscribedTopics.last())
    }
}
