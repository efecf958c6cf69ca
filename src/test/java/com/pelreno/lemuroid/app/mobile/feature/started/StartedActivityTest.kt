/*
 * The start screen: Get Start waits up to 10 s for the open interstitial and routes by premium and
 * notification permission; back shows the one exit dialog; the notification screen asks, then
 * opens main.
 */
package com.pelreno.lemuroid.app.mobile.feature.started

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import com.pelreno.lemuroid.R
import com.pelreno.lemuroid.app.mobile.feature.language.LanguageActivity
import com.pelreno.lemuroid.app.mobile.feature.main.MainActivity
import com.pelreno.lemuroid.app.mobile.feature.notification.NotificationActivity
import com.pelreno.lemuroid.app.utils.NativeAdConfig
import com.pelreno.lemuroid.app.utils.dialog.ExitAppDialog
import fxc.dev.common.Fox
import fxc.dev.common.premium
import fxc.dev.fox_ads.AdsManager
import fxc.dev.fox_ads.ads
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Each test sets up a StartedActivity and reads the class name of the next started activity from
 * its shadow. Time moves only by idling the main looper for set durations, so the 10 s limit is
 * checked on both sides: nothing at 9 s, the target at 10.5 s. Without consent no ad loads and the
 * timeout path is taken, while gatherConsent lets ads load. notPremium resets premium after each
 * test so an unlock does not carry over.
 */
@RunWith(RobolectricTestRunner::class)
class StartedActivityTest {
    @After
    fun notPremium() = Fox.premium.updateUnlockByCodeState(false)

    /**
     * With the default of 0 ms only tasks already due run. A longer duration moves the clock
     * forward and runs each task as it comes due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun launch() = Robolectric.buildActivity(StartedActivity::class.java).setup().get()

    private fun next(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    /** Consent gathered, so the stand-in loads ads (the open interstitial among them). */
    private fun gatherConsent(activity: Activity) {
        Fox.ads.gatherConsent(activity, object : AdsManager.OnGatherConsentListener {
            override fun onCompletion(error: String?) {}
        }, false)
        idle()
    }

    @Test
    fun getStartWithNoAdGoesToLanguageAfterTenSeconds() {
        val activity = launch()
        activity.binding.btnGetStart.performClick()
        // At 9 s the countdown has not ended, so nothing has started. By 10.5 s it has.
        idle(9_000)
        assertNull(next(activity))
        idle(1_500)
        assertEquals(LanguageActivity::class.java.name, next(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun secondTapReplacesTheCountdownAndDestroyStopsIt() {
        val activity = launch()
        activity.binding.btnGetStart.performClick()
        idle(3_000)
        // The second tap at 3 s restarts the countdown. At 11 s after the first tap, which is 8 s
        // after the second, nothing has started, and the language screen opens only by 10.5 s
        // after the second tap.
        activity.binding.btnGetStart.performClick()
        idle(8_000)
        assertNull(next(activity))
        idle(2_500)
        assertEquals(LanguageActivity::class.java.name, next(activity))
        // nextStartedActivity removes the intent it returns, so this null shows that only one
        // screen was started, not one per tap.
        assertNull(next(activity))

        val controller = Robolectric.buildActivity(StartedActivity::class.java).setup()
        controller.get().binding.btnGetStart.performClick()
        // The activity is destroyed while the countdown runs, and 11 s later nothing has started,
        // so destroy stops the countdown.
        controller.pause().stop().destroy()
        idle(11_000)
        assertNull(next(controller.get()))
    }

    @Test
    fun availableOpenInterstitialIsShownThenLanguageFollowsAtOnce() {
        val activity = launch()
        gatherConsent(activity)
        activity.binding.btnGetStart.performClick()
        // 2 s is well under the 10 s limit. The available open interstitial is used up and the
        // language screen follows without waiting out the countdown.
        idle(2_000)
        assertFalse(Fox.ads.openInterstitialFirstUtils.isAdAvailable())
        assertEquals(LanguageActivity::class.java.name, next(activity))
    }

    @Test
    fun premiumGoesToNotificationWithoutPermissionElseToMain() {
        // With premium unlocked and POST_NOTIFICATIONS not granted, the route after the countdown
        // leads to the notification screen.
        Fox.premium.updateUnlockByCodeState(true)
        var activity = launch()
        activity.binding.btnGetStart.performClick()
        idle(10_500)
        assertEquals(NotificationActivity::class.java.name, next(activity))

        // Once the permission is granted, a fresh launch routes a premium user straight to main.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        activity = launch()
        activity.binding.btnGetStart.performClick()
        idle(10_500)
        assertEquals(MainActivity::class.java.name, next(activity))
    }

    @Test
    fun notificationScreenAsksThenOpensMain() {
        val activity = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        // The screen asks for POST_NOTIFICATIONS while it is set up. The test replays that
        // request's code and permissions with a denial.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        @Suppress("DEPRECATION")
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Even after a denial the screen opens main and finishes.
        assertEquals(MainActivity::class.java.name, next(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backShowsOneExitDialogWithTheExitAdOnceLoaded() {
        val activity = launch()
        activity.onBackPressedDispatcher.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as ExitAppDialog
        assertTrue(dialog.isShowing)
        // Before consent and any preload, the exit dialog hides its native ad view, and cancel
        // dismisses the dialog without finishing the activity.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.viewNativeAd).visibility)
        dialog.findViewById<View>(R.id.btnCancel).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        gatherConsent(activity)
        // The exit ad id is the second element of nativeExitConfig. Preloading it after consent
        // makes it available to the dialog.
        Fox.ads.preloadNativeAd(NativeAdConfig.nativeExitConfig.second)
        idle()
        activity.onBackPressedDispatcher.onBackPressed()
        // The second back press shows the same dialog instance again, now with its ad view
        // visible, instead of building a new one.
        assertSame(dialog, ShadowDialog.getLatestDialog())
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.viewNativeAd).visibility)

        // Exit in the dialog finishes the activity.
        dialog.findViewById<View>(R.id.btnExit).performClick()
        assertTrue(activity.isFinishing)
    }
}
