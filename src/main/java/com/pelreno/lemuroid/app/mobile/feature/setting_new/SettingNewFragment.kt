/*
 * Shows the app settings screen and keeps its controls in sync with preferences held by
 * SettingNewVM. init runs three steps in order: initView fills values that have no flow,
 * initListener wires clicks and switches, and bindVM starts collectors that push stored values and
 * scan or purchase state back into the views. Flow collectors update the switches and labels, and
 * the listeners write user changes back. Library rescans go through LibraryIndexScheduler, and the
 * scan-state LiveData toggles the rescan and stop buttons.
 */
package com.pelreno.lemuroid.app.mobile.feature.setting_new

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.pelreno.lemuroid.R
import com.pelreno.lemuroid.app.mobile.base.BaseFragment
import com.pelreno.lemuroid.app.mobile.extensions.gone
import com.pelreno.lemuroid.app.mobile.extensions.safeClickListener
import com.pelreno.lemuroid.app.mobile.extensions.showSinglePicker
import com.pelreno.lemuroid.app.mobile.extensions.visible
import com.pelreno.lemuroid.app.mobile.feature.language.LanguageActivity
import com.pelreno.lemuroid.app.mobile.feature.main.MainActivity
import com.pelreno.lemuroid.app.mobile.feature.setting_new.advanced.AdvancedSettingActivity
import com.pelreno.lemuroid.app.mobile.feature.setting_new.bios.BIOSActivity
import com.pelreno.lemuroid.app.mobile.feature.setting_new.core.ChangeCoreActivity
import com.pelreno.lemuroid.app.mobile.feature.settings.SettingsManager
import com.pelreno.lemuroid.app.shared.library.LibraryIndexScheduler
import com.pelreno.lemuroid.app.shared.settings.SettingsInteractor
import com.pelreno.lemuroid.app.utils.NativeAdConfig
import com.pelreno.lemuroid.app.utils.PrefManager
import com.pelreno.lemuroid.common.coroutines.launchOnState
import com.pelreno.lemuroid.databinding.FragmentSettingNewBinding
import com.pelreno.lemuroid.lib.savesync.SaveSyncManager
import com.pelreno.lemuroid.lib.storage.DirectoriesManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
class SettingNewFragment : Hilt_SettingNewFragment<FragmentSettingNewBinding, SettingNewVM>() {

    @Inject
    lateinit var directoriesManager: DirectoriesManager

    @Inject
    lateinit var saveSyncManager: SaveSyncManager

    @Inject
    lateinit var settingsInteractor: SettingsInteractor

    @Inject
    lateinit var settingsManager: SettingsManager

    override val viewModel: SettingNewVM by viewModels()

    override fun setupViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSettingNewBinding {
        return FragmentSettingNewBinding.inflate(inflater, container, false)
    }

    /**
     * initView must run before initListener, so the delete-mode switch gets its stored value
     * before its listener exists and the initial assignment is not written back to PrefManager.
     */
    override fun init(savedInstanceState: Bundle?) {
        initView()
        initListener()
        bindVM()
    }

    override fun onResume() {
        super.onResume()
        // The native ad is reloaded on every resume, not only when the view is first created.
        loadSingleNativeAd(binding.viewNativeAd, NativeAdConfig.nativeSettingConfig.second)
    }

    private fun initView() {
        binding.switchDeleteMode.isChecked = PrefManager.deleteFileGame
        binding.viewNativeAd.setNativeAdLayout(NativeAdConfig.nativeSettingConfig.first)
    }

    private fun initListener() = with(binding) {
        // The safe cast makes this click do nothing when the fragment is hosted by an activity
        // other than MainActivity, or when launchForSaleOff is null.
        binding.viewNativeAdPremium.safeClickListener {
            (activity as? MainActivity)?.launchForSaleOff?.launchInApp()
        }

        tvRescan.safeClickListener {
            rescanLibrary()
        }

        tvStopScan.safeClickListener {
            stopRescanLibrary()
        }

        switchAutoSaveState.setOnCheckedChangeListener { _, isChecked ->
            viewModel.autoSavePreferences.set(isChecked)
        }

        // When the HD-mode collector in bindVM changes isChecked, this listener also fires. The
        // filter rows' visibility therefore follows the stored value on resume, and that value is
        // written back unchanged.
        switchHDMode.setOnCheckedChangeListener { _, isChecked ->
            viewModel.hdModePreferences.set(isChecked)
            if (isChecked) {
                tvDisplayFilter.gone()
                tvDisplayFilterValue.gone()
            } else {
                tvDisplayFilter.visible()
                tvDisplayFilterValue.visible()
            }
        }

        tvDisplayFilterValue.safeClickListener {
            val filterValues = resources
                .getStringArray(R.array.pref_key_shader_filter_values)
            val filterEntries = resources
                .getStringArray(R.array.pref_key_shader_filter_display_names)
            // The current label is matched back to its index. For example, a label equal to the
            // second display name gives checked = 1. If the label matches no entry, for instance
            // before the collector has set it, indexOf gives -1.
            val checked = filterEntries.indexOf(tvDisplayFilterValue.text.toString())
            context?.showSinglePicker(
                getString(R.string.display_filter),
                filterEntries,
                callback = {
                    viewModel.displayFilterPreferences.set(filterValues[it])
                },
                checkedItem = checked
            )
        }

        tvVibrateState.safeClickListener {
            val values = resources
                .getStringArray(R.array.pref_key_haptic_feedback_mode_values)
            val displayNames = resources
                .getStringArray(R.array.pref_key_haptic_feedback_mode_display_names)
            // Same label-to-index lookup as the display filter. Picking position 2 stores
            // values[2], which the collector in bindVM maps back to the third display name.
            val checked = displayNames.indexOf(tvVibrateState.text.toString())
            context?.showSinglePicker(
                getString(R.string.setting_vibrate_on_touch),
                displayNames,
                callback = {
                    viewModel.vibratePreferences.set(values[it])
                },
                checkedItem = checked
            )
        }

        llBIOS.safeClickListener {
            // Each navigation is passed as the block to showInterstitialAds rather than started
            // directly.
            showInterstitialAds {
                val context = requireActivity()
                context.startActivity(Intent(context, BIOSActivity::class.java))
            }
        }

        llAdvanceSetting.safeClickListener {
            showInterstitialAds {
                val context = requireActivity()
                context.startActivity(Intent(context, AdvancedSettingActivity::class.java))
            }
        }

        llChangeCore.safeClickListener {
            showInterstitialAds {
                val context = requireActivity()
                context.startActivity(Intent(context, ChangeCoreActivity::class.java))
            }
        }

        binding.btnLanguage.safeClickListener {
            showInterstitialAds {
                val context = requireActivity()
                val intent = Intent(context, LanguageActivity::class.java)
                // The extra key is a plain string, so it must match exactly the key the receiving
                // activity reads.
                intent.putExtra("isFromSetting", true)
                context.startActivity(intent)
            }
        }

        binding.switchDeleteMode.setOnCheckedChangeListener { _, isChecked ->
            PrefManager.deleteFileGame = isChecked
        }
    }

    private fun bindVM() {
        // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts it
        // on return, so views are never touched after onDestroyView.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The ad view is hidden whenever adFreeState emits true.
                viewModel.adFreeState.collect {
                    binding.viewNativeAd.isVisible = !it
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.hasPurchased.collect {
                    binding.viewNativeAdPremium.isVisible = !it
                }
            }
        }

        // The preference collectors run under the RESUMED state, so labels and switches are
        // refreshed from storage each time the screen resumes.
        launchOnState(Lifecycle.State.RESUMED) {
            viewModel.autoSavePreferences.asFlow().collect {
                binding.switchAutoSaveState.isChecked = it
            }
        }

        launchOnState(Lifecycle.State.RESUMED) {
            viewModel.hdModePreferences.asFlow().collect {
                binding.switchHDMode.isChecked = it
            }
        }

        launchOnState(Lifecycle.State.RESUMED) {
            val displayName = resources
                .getStringArray(R.array.pref_key_shader_filter_display_names)
            viewModel.displayFilterPreferences.asFlow().collect {
                // Each stored constant maps to a fixed position in the display-name array. A value
                // matching none of the three leaves the label unchanged.
                when (it) {
                    ShaderChooserPreference.FILTER_NO_SHADER -> binding.tvDisplayFilterValue.text =
                        displayName[0]

                    ShaderChooserPreference.FILTER_LCD_GRID -> binding.tvDisplayFilterValue.text =
                        displayName[1]

                    ShaderChooserPreference.FILTER_CRT_LOTTES -> binding.tvDisplayFilterValue.text =
                        displayName[2]
                }
            }
        }

        launchOnState(Lifecycle.State.RESUMED) {
            val hapticFeedbackMode = resources
                .getStringArray(R.array.pref_key_haptic_feedback_mode_display_names)
            viewModel.vibratePreferences.asFlow().collect {
                // Same positional mapping as the filter label: OFF, TOUCH and DPAD_AND_TOUCH take
                // positions 0, 1 and 2 of the display names.
                when (it) {
                    HapticFeedbackMode.OFF -> binding.tvVibrateState.text =
                        hapticFeedbackMode[0]

                    HapticFeedbackMode.TOUCH -> binding.tvVibrateState.text =
                        hapticFeedbackMode[1]

                    HapticFeedbackMode.DPAD_AND_TOUCH -> binding.tvVibrateState.text =
                        hapticFeedbackMode[2]
                }
            }
        }

        // While indexing runs, both rescan and core change are disabled, so neither can start
        // while the library is being rebuilt.
        viewModel.indexingInProgress.observe(viewLifecycleOwner) {
            binding.tvRescan.isEnabled = !it
            binding.llChangeCore.isEnabled = !it
        }

        // While a scan runs, only the stop button is shown.
        viewModel.directoryScanInProgress.observe(viewLifecycleOwner) {
            binding.tvStopScan.isVisible = it
            binding.tvRescan.isVisible = !it
        }
    }

    /**
     * runCatching turns any exception from resolving the tree URI into null, just as an
     * unresolvable name gives null.
     */
    private fun getDisplayNameForFolderUri(uri: Uri) =
        runCatching { DocumentFile.fromTreeUri(requireContext(), uri)?.name }.getOrNull()

    private fun rescanLibrary() {
        // With no attached context, nothing is scheduled.
        context?.let { LibraryIndexScheduler.scheduleLibrarySync(it) }
    }

    private fun stopRescanLibrary() {
        // Cancelling goes through the same scheduler that started the sync. The stop button is
        // only visible while directoryScanInProgress is true.
        context?.let { LibraryIndexScheduler.cancelLibrarySync(it) }
    }
}
