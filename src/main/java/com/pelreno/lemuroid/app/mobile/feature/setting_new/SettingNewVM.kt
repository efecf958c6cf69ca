/*
 * State of the settings screen: the game preferences, stored in the app's default
 * SharedPreferences and observed as flows, and the library sync's progress from WorkManager.
 */
package com.pelreno.lemuroid.app.mobile.feature.setting_new

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import com.pelreno.lemuroid.app.mobile.base.BaseViewModel
import com.pelreno.lemuroid.app.shared.library.LibraryIndexScheduler
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

@HiltViewModel
class SettingNewVM @Inject constructor(@ApplicationContext context: Context) : BaseViewModel() {
    // Read on the main thread: the values are in memory once loaded, and views get them at once.
    private val preferences = FlowSharedPreferences(
        context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE),
        Dispatchers.Main.immediate
    )

    val autoSavePreferences = preferences.getBoolean("pref_key_autosave", true)
    val hdModePreferences = preferences.getBoolean("pref_key_hd_mode", false)
    val displayFilterPreferences =
        preferences.getString("pref_key_shader_filter", ShaderChooserPreference.FILTER_NO_SHADER)
    val vibratePreferences =
        preferences.getString("pref_key_haptic_feedback_mode", HapticFeedbackMode.TOUCH)

    private val syncWork = WorkManager.getInstance(context)
        .getWorkInfosForUniqueWorkLiveData(LibraryIndexScheduler.LIBRARY_SYNC_WORK)

    /** True while the sync scans and indexes the games. */
    val indexingInProgress: LiveData<Boolean> =
        syncWork.map { infos -> infos.any { it.state == WorkInfo.State.RUNNING } }

    /** True from the moment a sync is asked for until it ends. */
    val directoryScanInProgress: LiveData<Boolean> =
        syncWork.map { infos -> infos.any { !it.state.isFinished } }
}
