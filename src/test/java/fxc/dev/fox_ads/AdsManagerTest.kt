/*
 * Fox.ads as the app configures it (LemuroidApplication), over the ad and consent stand-ins.
 */
package fxc.dev.fox_ads

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.adjust.sdk.Adjust
import com.google.android.gms.ads.nativead.NativeAd
import com.pelreno.lemuroid.R
import com.pelreno.lemuroid.app.utils.AdsConstants
import fxc.dev.common.Fox
import fxc.dev.common.premium.PremiumPrefs
import fxc.dev.fox_ads.nativeAd.native2FAd.Native2FAd
import fxc.dev.fox_ads.nativeAd.native2FAd.Native2FType
import java.time.Duration
import kotlin.time.Duration.Companion.seconds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class AdsManagerTest {
    /**
     * Kept as a field so the background-ad test can pause, stop, restart and resume the same
     * activity, and can swap in a new one after configure.
     */
    private lateinit var controller: ActivityController<AppCompatActivity>
    private lateinit var activity: AppCompatActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun interImpressions() = Adjust.trackedEvents.count { it.eventToken == "inter_ad_impression" }

    /**
     * Runs after every test so an ad-free purchase set by one test cannot carry into the next.
     */
    @After
    fun notAdFree() = PremiumPrefs.clear()

    @Before
    fun setUp() {
        // Cleared before each test as well, because PremiumPrefs and the Adjust record outlive a
        // single test.
        PremiumPrefs.clear()
        Adjust.trackedEvents.clear()
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        activity = controller.get()
        Fox.ads.gatherConsent(activity, object : AdsManager.OnGatherConsentListener {
            override fun onCompletion(error: String?) {}
        }, false)
        idle()
    }

    @Test
    fun interstitialShowsThenSkipsASecondShowWithinTheInterval() {
        Fox.ads.updateTimeIntervalShowFullAd(30.seconds)
        val utils = Fox.ads.openInterstitialFirstUtils
        val events = mutableListOf<String>()
        repeat(2) {
            utils.loadAd(shouldCheckIsAvailable = true)
            idle()
            utils.showAd(activity, { events += "showed" }, { events += "closed $it" })
            idle()
        }
        assertEquals(listOf("showed", "closed true", "closed false"), events)
    }

    @Test
    fun overlappingShowsEachAnswerAndLaterShowsStillAnswer() {
        val utils = Fox.ads.openInterstitialFirstUtils
        val events = mutableListOf<String>()
        utils.loadAd()
        idle()
        repeat(2) { utils.showAd(activity, {}, { events += "closed $it" }) }
        idle()
        utils.showAd(activity, {}, { events += "closed $it" })
        assertEquals(listOf("closed true", "closed false", "closed false"), events)
    }

    @Test
    fun showInterAdAlwaysRunsTheActionAndWaitsTheGapThatFollowsTheLastAd() {
        Fox.ads.updateTimeIntervalShowFullAd(30.seconds)
        Fox.ads.updateTimeIntervalShowInterstitialAd(0.seconds)
        var runs = 0
        Fox.ads.showInterAd(activity) { runs++ } // nothing loaded yet: runs at once and starts a load
        assertEquals(1, runs)
        Fox.ads.openInterstitialFirstUtils.showAd(activity, {}, {})
        idle()
        Fox.ads.showInterAd(activity) { runs++ } // within the full-ad gap after the open ad
        idle()
        assertEquals(2 to 1, runs to interImpressions())
        Fox.ads.updateTimeIntervalShowFullAd(0.seconds)
        Fox.ads.showInterAd(activity) { runs++ }
        idle()
        assertEquals(3 to 2, runs to interImpressions())
        Fox.ads.updateTimeIntervalShowFullAd(30.seconds) // after an internal ad the interstitial gap counts
        Fox.ads.showInterAd(activity) { runs++ }
        idle()
        assertEquals(4 to 3, runs to interImpressions())
    }

    @Test
    fun nativeCacheKeepsOneAdPerIdAndARefreshReplacesAndDestroysIt() {
        val loaded = mutableListOf<NativeAd>()
        repeat(2) {
            Fox.ads.preloadNativeAd(R.string.ads_native_id) { loaded += it }
            idle()
        }
        assertEquals(1, loaded.size)
        assertSame(loaded[0], Fox.ads.getPreloadNativeAdById(R.string.ads_native_id))
        Fox.ads.refreshNativeAd(R.string.ads_native_id) { loaded += it }
        idle()
        assertSame(loaded[1], Fox.ads.getPreloadNativeAdById(R.string.ads_native_id))
        assertNull(loaded[0].headline)
        assertNotNull(loaded[1].headline)
    }

    @Test
    fun preload2FRecordsEachTagThrottlesAndHandsAnAdOutOnce() {
        val utils = Fox.ads.singleNativePreloadAdUtils
        val ad = Native2FAd("tag_ok", Native2FType.NATIVE_2F, "unit")
        utils.loadAd(activity, ad)
        utils.loadAd(activity, Native2FAd("tag_fail", Native2FType.NATIVE_MF, ""))
        idle()
        assertEquals(mapOf("tag_ok" to "Loaded", "tag_fail" to "Fail"), utils.getAllAdLoadStatus())
        var throttled = false
        utils.loadAd(activity, ad, onLoadFailed = { throttled = true })
        assertEquals(true, throttled)
        assertNotNull(utils.getNativeAd(ad))
        assertNull(utils.getNativeAd(ad))
        assertEquals("Showed", utils.getAllAdLoadStatus()["tag_ok"])
    }

    @Test
    fun first2FAdFollowsTheTypeOrder() {
        val utils = Fox.ads.singleNativePreloadAdUtils
        listOf(Native2FType.NATIVE_ALL_PRICE, Native2FType.NATIVE_MF, Native2FType.NATIVE_2F).forEach {
            utils.loadAd(activity, Native2FAd(it.name, it, "unit"))
        }
        idle()
        assertEquals(listOf("NATIVE_2F", "NATIVE_MF", "NATIVE_ALL_PRICE", null), List(4) { utils.getFirst2FAd()?.tagName })
    }

    @Test
    fun nothingLoadsOrShowsWhileAdFree() {
        PremiumPrefs.isInappPurchased = true
        Fox.ads.openInterstitialHighAdUtils.loadAd()
        Fox.ads.preloadNativeAd(R.string.ads_native_id)
        var closed: Boolean? = null
        Fox.ads.openInterstitialFirstUtils.showAd(activity, {}, { closed = it })
        idle()
        assertFalse(Fox.ads.openInterstitialHighAdUtils.isAdAvailable())
        assertNull(Fox.ads.getPreloadNativeAdById(R.string.ads_native_id))
        assertEquals(false, closed)
        assertEquals(0, interImpressions())
    }

    @Test
    fun backgroundAdIsOfferedOnReturnToTheAppExceptOnListedScreens() {
        Fox.ads.updateTimeIntervalShowFullAd(0.seconds)
        fun leaveAndReturn() {
            controller.pause().stop()
            controller.restart().resume()
            idle()
        }
        leaveAndReturn() // the first offer finds no ad yet and loads one
        leaveAndReturn()
        assertEquals(1, interImpressions())
        Fox.ads.configure(AdsConstants, listOf(AppCompatActivity::class.java))
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        leaveAndReturn()
        leaveAndReturn()
        assertEquals(1, interImpressions())
    }
}
