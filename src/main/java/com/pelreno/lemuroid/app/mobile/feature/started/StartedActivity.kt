/*
 * Start screen that sends the user on once they tap the start button. A tap preloads native ads,
 * then starts a countdown that polls the opening interstitial once per second. The ad is shown as
 * soon as it is available, or the countdown runs out, and goToNextScreen then opens the next
 * screen and closes this one. The timer callbacks share countDownTimer and isRetryLoadingAds. Back
 * presses open a single reused exit dialog.
 */
package com.pelreno.lemuroid.app.mobile.feature.started

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.pelreno.lemuroid.R
import com.pelreno.lemuroid.app.mobile.base.BaseActivity
import com.pelreno.lemuroid.app.mobile.extensions.killApp
import com.pelreno.lemuroid.app.mobile.extensions.safeClickListener
import com.pelreno.lemuroid.app.mobile.feature.language.LanguageActivity
import com.pelreno.lemuroid.app.mobile.feature.main.MainActivity
import com.pelreno.lemuroid.app.mobile.feature.notification.NotificationActivity
import com.pelreno.lemuroid.app.utils.AppUtils
import com.pelreno.lemuroid.app.utils.NativeAdConfig
import com.pelreno.lemuroid.app.utils.dialog.ExitAppDialog
import com.pelreno.lemuroid.app.utils.remote_config.ExperimentKonfig
import com.pelreno.lemuroid.databinding.ActivityStartedBinding
import dagger.hilt.android.AndroidEntryPoint
import fxc.dev.common.Fox
import fxc.dev.fox_ads.getAds
import fxc.dev.fox_ads.nativeAd.native2FAd.Native2FType
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseActivity::class)
class StartedActivity : Hilt_StartedActivity<ActivityStartedBinding, StartedVM>() {
    /**
     * Holds the running timer so that the ad branch can cancel it before onFinish fires.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Never reset, so a failed opening interstitial is reloaded at most once per activity
     * instance.
     */
    private var isRetryLoadingAds = false

    override val viewModel: StartedVM by viewModels()

    override fun setupViewBinding(inflater: LayoutInflater): ActivityStartedBinding = ActivityStartedBinding.inflate(inflater)
    override fun init(savedInstanceState: Bundle?) {
        initView()
        initListener()
    }

    private fun initView() {
        enableEdgeToEdge()
        // Returning the insets unconsumed lets child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val system = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // pad the root by the system bar insets on every side
            view.setPadding(system.left, system.top, system.right, system.bottom)
            insets
        }
        // Any exception from setting the background is swallowed, and the screen then shows no
        // background image.
        try {
            binding.ivBackground.setImageResource(R.drawable.bg_launcher)
        } catch (_: Exception) {
        }
    }

    private var exitAppDialog: ExitAppDialog? = null

    private fun initListener() = binding.run {
        // This callback always handles back, so back never closes the activity directly; it only
        // shows the exit dialog.
        onBackPressedDispatcher.addCallback {
            // The dialog is built on the first back press and reused afterwards; its exit action
            // kills the app.
            if (exitAppDialog == null) {
                exitAppDialog = ExitAppDialog(this@StartedActivity).apply {
                    setOnClickExitListener { this@StartedActivity.killApp() }
                }
            }
            exitAppDialog?.safeShow()
        }

        btnGetStart.safeClickListener {
            lifecycleScope.launch {
                // Preloading before the timer starts lets the ad loads run during the wait; both
                // calls are plain functions running on the main thread.
                preloadNative()
                createTimer()
            }
        }
    }


    private fun preloadNative() {
        Fox.getAds().preloadNativeAd(NativeAdConfig.nativeExitConfig.second)

        // Three tiers for the language screen, each pairing a Native2FType with an ad id: 2F with
        // the high id, MF with the dup id, ALL_PRICE with the config id.
        val nativeLanguage = listOf(
            createNative2FAd(Native2FType.NATIVE_2F, NativeAdConfig.languageHighId),
            createNative2FAd(Native2FType.NATIVE_MF, NativeAdConfig.languageHighDupId),
            createNative2FAd(Native2FType.NATIVE_ALL_PRICE, NativeAdConfig.nativeLanguageConfig.second),
        )

        // Three intro screens (first, second, fullscreen), each in the same three tiers: high, mid
        // and all-price ids.
        val nativeIntro = listOf(
            createNative2FAd(Native2FType.NATIVE_2F, NativeAdConfig.firstIntroHighId),
            createNative2FAd(Native2FType.NATIVE_2F, NativeAdConfig.secondIntroHighId),
            createNative2FAd(Native2FType.NATIVE_2F, NativeAdConfig.fullscreenIntroHighId),

            createNative2FAd(Native2FType.NATIVE_MF, NativeAdConfig.firstIntroMidId),
            createNative2FAd(Native2FType.NATIVE_MF, NativeAdConfig.secondIntroMidId),
            createNative2FAd(Native2FType.NATIVE_MF, NativeAdConfig.fullscreenIntroMidId),

            createNative2FAd(Native2FType.NATIVE_ALL_PRICE, NativeAdConfig.firstIntroId),
            createNative2FAd(Native2FType.NATIVE_ALL_PRICE, NativeAdConfig.secondIntroId),
            createNative2FAd(Native2FType.NATIVE_ALL_PRICE, NativeAdConfig.fullscreenIntroId),
        )

        preloadNative2FAds(nativeLanguage, ExperimentKonfig.isShowLanguageHigh)
        preloadNative2FAds(nativeIntro, ExperimentKonfig.isShowIntroHigh)

        // The full-screen native ad is loaded here only when this flag is false.
        if (!ExperimentKonfig.isShowFullScreenNativeAd) {
            Fox.getAds().fullScreenNativeAdUtils.loadAd()
        }
    }

    // Waits up to COUNTER_TIME_SHOW_AD for the opening interstitial and shows it as soon as it is available
    private fun createTimer() {
        // A second tap replaces the running countdown instead of adding another one.
        countDownTimer?.cancel()
        // A 10000 ms countdown with 1000 ms ticks polls about ten times before onFinish.
        countDownTimer = object : CountDownTimer(COUNTER_TIME_SHOW_AD.inWholeMilliseconds, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // A failed load triggers one reload while the countdown continues.
                if (Fox.getAds().openInterstitialFirstUtils.isLoadFail() && !isRetryLoadingAds) {
                    isRetryLoadingAds = true
                    Fox.getAds().openInterstitialFirstUtils.loadAd()
                }
                if (Fox.getAds().openInterstitialFirstUtils.isAdAvailable()) {
                    // Cancelling before showAd keeps onFinish from also navigating while the ad is
                    // on screen, which would start the next screen twice.
                    this.cancel()
                    countDownTimer = null
                    Fox.getAds().openInterstitialFirstUtils.showAd(
                        this@StartedActivity, {
                        }) {
                        // Runs from the trailing callback passed to showAd and navigates; the
                        // earlier empty lambda does nothing.
                        this.cancel()
                        countDownTimer = null
                        goToNextScreen()
                    }
                }
            }

            // Reached only if the ad never became available within the whole countdown.
            override fun onFinish() {
                goToNextScreen()
            }
        }.start()
    }

    private fun goToNextScreen() {
        // Branch order matters: every non-premium user goes to the language screen whatever the
        // notification permission. Only premium users on Android 13+ without permission see the
        // notification screen.
        when {
            !AppUtils.isPremium() -> {
                startActivity(
                    Intent(
                        this@StartedActivity,
                        LanguageActivity::class.java
                    )
                )
            }

            !AppUtils.isNotificationsPermissionGranted(this@StartedActivity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                startActivity(
                    Intent(
                        this@StartedActivity,
                        NotificationActivity::class.java
                    )
                )
            }

            else -> {
                startActivity(
                    Intent(
                        this@StartedActivity,
                        MainActivity::class.java
                    )
                )
            }
        }
        // Finishing removes this screen, so back from the next screen does not return here.
        finish()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * Converted with inWholeMilliseconds to 10000 for the timer.
         */
        val COUNTER_TIME_SHOW_AD = 10.seconds
    }
}
