/*
 * The settings screen in MainActivity: preferences it persists, the display filter picker, the
 * library rescan through WorkManager, navigation through the interstitial gate, premium state.
 */
package com.pelreno.lemuroid.app.mobile.feature.setting_new

import android.content.Context
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.pelreno.lemuroid.R
import com.pelreno.lemuroid.app.mobile.feature.main.MainActivity
import com.pelreno.lemuroid.app.mobile.feature.setting_new.bios.BIOSActivity
import com.pelreno.lemuroid.app.mobile.feature.subscription.SubscriptionActivity
import com.pelreno.lemuroid.app.shared.library.LibraryIndexScheduler
import com.pelreno.lemuroid.app.utils.PrefManager
import com.pelreno.lemuroid.databinding.FragmentSettingNewBinding
import fxc.dev.common.Fox
import fxc.dev.common.premium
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
import org.robolectric.shadows.ShadowDialog

/**
 * Each test launches a fresh MainActivity and takes the binding of the SettingNewFragment hosted
 * in fragmentSetting. It then drives the views with clicks and checks the default shared
 * preferences, PrefManager or WorkManager. setUp resets premium and PrefManager and installs a
 * WorkManager whose executor drops every runnable, so the library sync enqueued by a rescan never
 * runs until it is cancelled. tearDown removes that WorkManager and resets premium, so no state
 * carries over to the next test.
 */
@RunWith(RobolectricTestRunner::class)
class SettingNewFragmentTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * This getter opens the file that default preferences use, named from the package name plus
     * _preferences, so each read sees the values written so far.
     */
    private val prefs get() = context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        Fox.premium.updateUnlockByCodeState(false)
        // PrefManager is cleared so deleteFileGame and the other stored settings start from their
        // defaults.
        PrefManager.clear()
        // A WorkManager of this test's app whose workers never get a thread: a sync stays running.
        val config = Configuration.Builder().setExecutor {}.setTaskExecutor(Runnable::run).build()
        // setDelegate makes this instance the one that WorkManager.getInstance returns during the
        // test.
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, config, WorkManagerTaskExecutor(config.taskExecutor), true))
    }

    @After
    fun tearDown() {
        Fox.premium.updateUnlockByCodeState(false)
        // Clearing the delegate keeps this instance from being returned to later tests.
        WorkManagerImpl.setDelegate(null)
    }

    private fun launch(): Pair<MainActivity, FragmentSettingNewBinding> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Posted work is drained so the fragment is attached and its views are bound before the
        // binding is read.
        idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentSetting) as SettingNewFragment
        return activity to fragment.binding
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun switchesPersistAndHdModeHidesTheDisplayFilter() {
        val (_, b) = launch()
        // Before any click, autosave is on and the display filter value is shown.
        assertTrue(b.switchAutoSaveState.isChecked)
        assertTrue(b.tvDisplayFilterValue.isVisible)
        b.switchAutoSaveState.performClick()
        b.switchHDMode.performClick()
        b.switchDeleteMode.performClick()
        // The three clicks turn autosave off, HD mode on and delete mode on. Idling lets the
        // preference writes and visibility changes settle.
        idle()
        assertFalse(prefs.getBoolean("pref_key_autosave", true))
        assertTrue(prefs.getBoolean("pref_key_hd_mode", false))
        assertTrue(PrefManager.deleteFileGame)
        // With HD mode on, both the display filter label and its value are hidden.
        assertFalse(b.tvDisplayFilter.isVisible)
        assertFalse(b.tvDisplayFilterValue.isVisible)
    }

    @Test
    fun pickingTheSecondDisplayFilterStoresItsValueAndShowsItsName() {
        val (_, b) = launch()
        val names = context.resources.getStringArray(R.array.pref_key_shader_filter_display_names)
        assertEquals(names[0], b.tvDisplayFilterValue.text.toString())
        b.tvDisplayFilterValue.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        idle()
        // The preference stores the filter value, here FILTER_LCD_GRID, while the view shows the
        // display name at the same index in the names array.
        assertEquals(ShaderChooserPreference.FILTER_LCD_GRID, prefs.getString("pref_key_shader_filter", null))
        assertEquals(names[1], b.tvDisplayFilterValue.text.toString())
    }

    @Test
    fun rescanShowsStopWhileTheSyncRunsAndStopCancelsIt() {
        val (_, b) = launch()
        b.tvRescan.performClick()
        idle()
        // While the sync work is pending, stop replaces rescan and the change-core row is
        // disabled.
        assertTrue(b.tvStopScan.isVisible)
        assertFalse(b.tvRescan.isVisible)
        assertFalse(b.llChangeCore.isEnabled)
        b.tvStopScan.performClick()
        idle()
        // The unique work under LIBRARY_SYNC_WORK has a single entry, cancelled by the stop click,
        // after which the buttons return to their first state.
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork(LibraryIndexScheduler.LIBRARY_SYNC_WORK).get()
        assertEquals(WorkInfo.State.CANCELLED, work.single().state)
        assertTrue(b.tvRescan.isVisible)
        assertFalse(b.tvStopScan.isVisible)
        assertTrue(b.llChangeCore.isEnabled)
    }

    @Test
    fun biosOpensThroughTheInterstitialGateAndThePremiumBannerOpensThePaywall() {
        val (activity, b) = launch()
        b.llBIOS.performClick()
        idle()
        // For a free user the BIOS row reaches BIOSActivity once the interstitial gate has run
        // through the idle.
        assertEquals(BIOSActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        b.viewNativeAdPremium.performClick()
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aPremiumUserSeesNeitherTheNativeAdNorThePremiumBanner() {
        val (_, free) = launch()
        // A free user sees both ad views. A second launch after unlocking by code hides both.
        assertTrue(free.viewNativeAd.isVisible && free.viewNativeAdPremium.isVisible)
        Fox.premium.updateUnlockByCodeState(true)
        val (_, b) = launch()
        assertFalse(b.viewNativeAd.isVisible)
        assertFalse(b.viewNativeAdPremium.isVisible)
    }
}
