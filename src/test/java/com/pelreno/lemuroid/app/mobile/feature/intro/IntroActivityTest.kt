/*
 * The intro pages through MultiNative2FFragment: the first configNativeAd call (page 0 shown) only
 * stores the position; the ad comes with the next call or the next resume. The last page ends in
 * the main screen.
 */
package com.pelreno.lemuroid.app.mobile.feature.intro

import android.os.Looper
import android.widget.TextView
import com.pelreno.lemuroid.R
import com.pelreno.lemuroid.app.mobile.base.gatherAdConsent
import com.pelreno.lemuroid.app.mobile.feature.main.MainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class IntroActivityTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The intro, laid out once, so page 0 has been selected. */
    private fun launch(): Pair<ActivityController<IntroActivity>, IntroFragment> {
        val controller = Robolectric.buildActivity(IntroActivity::class.java).setup()
        gatherAdConsent(controller.get())
        idle()
        return controller to controller.get().supportFragmentManager.fragments.single() as IntroFragment
    }

    private fun headline(fragment: IntroFragment): CharSequence? =
        fragment.binding.viewNativeAd.findViewById<TextView>(R.id.ad_headline)?.text?.takeIf { it.isNotEmpty() }

    @Test
    fun firstPageOnlyStoresItsPositionAndTheNextResumeFillsIt() {
        val (controller, fragment) = launch()
        assertNull(headline(fragment))
        controller.pause().resume()
        idle()
        assertNotNull(headline(fragment))
    }

    @Test
    fun turningThePageFillsTheAdForThatPage() {
        val (_, fragment) = launch()
        fragment.binding.vpIntro.currentItem = 1
        idle()
        assertNotNull(headline(fragment))
    }

    @Test
    fun lastPageButtonEndsInMain() {
        val (controller, fragment) = launch()
        fragment.binding.vpIntro.currentItem = 2
        idle()
        fragment.binding.btnNext.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component?.className)
    }
}
