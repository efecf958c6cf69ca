/*
 * The language screen as a Native2FActivity: which ad tier fills its container, and where its
 * continue button leads.
 */
package com.pelreno.lemuroid.app.mobile.feature.language

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.pelreno.lemuroid.R
import com.pelreno.lemuroid.app.mobile.base.gatherAdConsent
import com.pelreno.lemuroid.app.mobile.feature.intro.IntroActivity
import com.pelreno.lemuroid.app.utils.NativeAdConfig
import fxc.dev.common.Fox
import fxc.dev.fox_ads.ads
import fxc.dev.fox_ads.nativeAd.native2FAd.Native2FType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Each test builds the activity with Robolectric and reads the shown ad through the headline
 * helper, which counts a missing or empty ad_headline text as no ad. The two ad tests gather
 * consent on the created activity before start and resume, so ads can load before the screen picks
 * one. The navigation test skips consent and only checks which screen the continue button starts
 * and whether the activity finishes.
 */
@RunWith(RobolectricTestRunner::class)
class LanguageActivityTest {

    /** The shown ad's headline, null while no ad fills the container. */
    private fun headline(activity: LanguageActivity): CharSequence? =
        activity.binding.viewNativeAd.findViewById<TextView>(R.id.ad_headline)?.text?.takeIf { it.isNotEmpty() }

    @Test
    fun preloadedHighTierFillsTheContainerBeforeAnyLoad() {
        // The activity is only created, not started, so the preload is in place before start and
        // resume, when the screen chooses its ad.
        val controller = Robolectric.buildActivity(LanguageActivity::class.java).create()
        gatherAdConsent(controller.get())
        // The high-tier ad object is built through the activity with the language high id, so it
        // is the same one the screen looks up.
        val high = controller.get().createNative2FAd(Native2FType.NATIVE_2F, NativeAdConfig.languageHighId)
        Fox.ads.singleNativePreloadAdUtils.loadAd(controller.get(), high)
        // Draining the main looper lets the preload finish before the screen resumes.
        shadowOf(Looper.getMainLooper()).idle()

        controller.start().resume()
        assertNotNull(headline(controller.get()))
        // The screen takes the preloaded high ad, so the preload utility no longer reports it as
        // available.
        assertFalse(Fox.ads.singleNativePreloadAdUtils.isAdAvailable(high))
    }

    @Test
    fun withNothingPreloadedTheNormalIdIsLoaded() {
        val controller = Robolectric.buildActivity(LanguageActivity::class.java).create()
        gatherAdConsent(controller.get())
        val activity = controller.start().resume().get()
        // Right after resume nothing is shown yet, because the load runs as posted main-looper
        // work.
        assertNull(headline(activity))
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(headline(activity))
        // The normal id, the second element of nativeLanguageConfig, is then held as a preloaded
        // native ad.
        assertNotNull(Fox.ads.getPreloadNativeAdById(NativeAdConfig.nativeLanguageConfig.second))
    }

    @Test
    fun continueGoesToTheIntroOrBackToTheSettings() {
        // Without the isFromSetting extra this is the first-run path, which starts the intro and
        // finishes.
        val firstRun = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        firstRun.binding.btnContinue.performClick()
        assertEquals(IntroActivity::class.java.name, shadowOf(firstRun).nextStartedActivity.component?.className)
        assertTrue(firstRun.isFinishing)

        // With isFromSetting true, continue starts no screen and only finishes, which returns to
        // whatever opened it.
        val intent = Intent(RuntimeEnvironment.getApplication(), LanguageActivity::class.java).putExtra("isFromSetting", true)
        val fromSettings = Robolectric.buildActivity(LanguageActivity::class.java, intent).setup().get()
        fromSettings.binding.btnContinue.performClick()
        assertNull(shadowOf(fromSettings).nextStartedActivity)
        assertTrue(fromSettings.isFinishing)
    }
}
