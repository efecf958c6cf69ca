/*
 * The launcher's routes on the real screen with the ad stand-ins: subscribers to main, both high
 * interstitials failed to started, a shown high interstitial to language, the dup one only at the
 * end, and the network watch.
 */
package com.pelreno.lemuroid.app.mobile.feature.launcher

import android.animation.ValueAnimator
import android.app.Activity
import android.net.ConnectivityManager
import android.os.Looper
import com.pelreno.lemuroid.app.mobile.feature.language.LanguageActivity
import com.pelreno.lemuroid.app.mobile.feature.main.MainActivity
import com.pelreno.lemuroid.app.mobile.feature.started.StartedActivity
import fxc.dev.common.Fox
import fxc.dev.common.premium
import fxc.dev.fox_ads.IAdsConstants
import fxc.dev.fox_ads.ads
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    /** Launch interstitial ids; the ad stand-in refuses an empty one, so that load fails. */
    private class TestAds(high: String, dup: String) : IAdsConstants {
        override val INTER_OPEN_FIRST = ""
        override val INTER_OPEN_HIGH = high
        override val INTER_OPEN_HIGH_DUP = dup
        override val INTER = ""
        override val INTER_BACKWARD = ""
        override val INTER_BACKGROUND = ""
        override val NATIVE_FULL_SCREEN = ""
    }

    // Animations off, as in UI tests: else the 10 s progress animation runs the clock on in setup.
    @Before
    fun animationsOff() = ValueAnimator.setDurationScale(0f)

    @After
    fun notPremiumAnimationsOn() {
        Fox.premium.updateUnlockByCodeState(false)
        ValueAnimator.setDurationScale(1f)
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun launch() = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()

    private fun next(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun subscriberGoesToMain() {
        Fox.premium.updateUnlockByCodeState(true)
        val activity = launch()
        assertEquals(MainActivity::class.java.name, next(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bothHighInterstitialsFailedGoesToStartedBeforeTheCountdownEnds() {
        Fox.ads.configure(TestAds("", ""), emptyList())
        val activity = launch()
        idle(5_000)
        assertEquals(StartedActivity::class.java.name, next(activity))
    }

    @Test
    fun loadedHighInterstitialIsShownThenLanguageFollows() {
        val activity = launch()
        idle(5_000)
        assertFalse(Fox.ads.openInterstitialHighAdUtils.isAdAvailable())
        assertTrue(Fox.ads.openInterstitialHighDupAdUtils.isAdAvailable())
        assertEquals(LanguageActivity::class.java.name, next(activity))
    }

    @Test
    fun dupInterstitialIsShownOnlyInTheLastTwoSeconds() {
        Fox.ads.configure(TestAds("", "unit"), emptyList())
        val activity = launch()
        idle(12_000)
        assertNull(next(activity))
        // Shown at the 1 s tick and closed at once; language follows 1 s later, and the countdown,
        // stopped for the ad, starts no second screen.
        idle(3_700)
        assertFalse(Fox.ads.openInterstitialHighDupAdUtils.isAdAvailable())
        assertEquals(LanguageActivity::class.java.name, next(activity))
        idle(2_000)
        assertNull(next(activity))
    }

    @Test
    fun networkLossStopsTheCountdownAndRestoreRelaunches() {
        Fox.ads.configure(TestAds("", "unit"), emptyList())
        val activity = launch()
        idle(3_000)
        val callbacks = shadowOf(activity.getSystemService(ConnectivityManager::class.java)).networkCallbacks.toList()
        val network = ShadowNetwork.newInstance(1)
        callbacks.forEach { it.onLost(network) }
        idle(20_000)
        assertNull(next(activity))

        callbacks.forEach { it.onAvailable(network) }
        idle(100)
        assertEquals(LauncherActivity::class.java.name, next(activity))
        assertTrue(activity.isFinishing)
    }
}
