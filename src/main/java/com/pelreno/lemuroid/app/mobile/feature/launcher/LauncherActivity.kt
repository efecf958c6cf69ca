/*
 * Drives a splash screen that runs a 15-second countdown beside a progress animation, gathers ad
 * consent, and then routes to the main, language or started screen. The countdown ticks once a
 * second, and each tick picks the next step. Subscribers go straight to main. If both launch
 * interstitials failed to load, the flow moves on; otherwise it waits for one of them to become
 * available. Consent, network loss and pausing all stop the timer, and each path that resumes it
 * goes back through createTimer, which builds a new timer from the time left.
 */
package com.pelreno.lemuroid.app.mobile.feature.launcher

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import androidx.activity.viewModels
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.pelreno.lemuroid.R
import com.pelreno.lemuroid.app.LemuroidApplication
import com.pelreno.lemuroid.app.mobile.base.BaseActivity
import com.pelreno.lemuroid.app.mobile.extensions.showShortToast
import com.pelreno.lemuroid.app.mobile.feature.language.LanguageActivity
import com.pelreno.lemuroid.app.mobile.feature.main.MainActivity
import com.pelreno.lemuroid.app.mobile.feature.started.StartedActivity
import com.pelreno.lemuroid.app.utils.AppUtils
import com.pelreno.lemuroid.app.utils.NativeAdConfig
import com.pelreno.lemuroid.app.utils.PrefManager
import com.pelreno.lemuroid.app.utils.remote_config.ExperimentKonfig
import com.pelreno.lemuroid.databinding.ActivityLauncherBinding
import dagger.hilt.android.AndroidEntryPoint
import fxc.dev.common.Fox
import fxc.dev.common.premium
import fxc.dev.fox_ads.AdsManager
import fxc.dev.fox_ads.ads
import fxc.dev.fox_ads.nativeAd.native2FAd.Native2FType
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseActivity::class)
class LauncherActivity : Hilt_LauncherActivity<ActivityLauncherBinding, LauncherVM>() {
    /**
     * Consulted on each resume to decide whether to skip the countdown and go to the main screen.
     */
    override val viewModel: LauncherVM by viewModels()
    private var countDownTimer: CountDownTimer? = null
    private var objectAnimator: ObjectAnimator? = null
    private lateinit var networkMonitor: NetworkMonitor
    private var isNetworkAvailable = true
    /**
     * Once set, createTimer refuses to start a new countdown; the consent and ad callbacks clear
     * or set it again.
     */
    private var isStopTimer = false
    /**
     * True only while a consent request started by gatherConsentIfNeeded is in flight; onResume
     * does nothing while it is set.
     */
    private var isAwaitingConsent = false
    private var hasGatherConsent = false
    private var isFetchedRemoteConfig = false
    /**
     * Set after the first interstitial closes; it keeps the second interstitial from being shown
     * as well.
     */
    private var isFirstAdsShow = false

    companion object {
        private val COUNTER_TIME_SHOW_OPEN_AD = 15.seconds
    }

    /**
     * Time still left on the countdown, updated every tick so that a timer rebuilt after a pause
     * or after consent continues from here instead of restarting.
     */
    private var counterTimeShowAd = COUNTER_TIME_SHOW_OPEN_AD

    override fun setupViewBinding(inflater: LayoutInflater): ActivityLauncherBinding {
        return ActivityLauncherBinding.inflate(inflater)
    }

    override fun init(savedInstanceState: Bundle?) {
        // Consumes every back press, so the user cannot leave the launcher with back.
        onBackPressedDispatcher.addCallback {
            // do nothing
        }
        initView()

        networkMonitor = NetworkMonitor(this) { isAvailable ->
            if (isAvailable) {
                onNetworkRestored()
            } else {
                onNetworkLost()
            }
        }

        // Observed for the activity lifecycle; onTick reads the latest value to choose between
        // showing ads and asking for consent.
        LemuroidApplication.getInstance().isFetchedRemoteConfig.asLiveData().observe(this) { isFetched ->
            isFetchedRemoteConfig = isFetched
        }




        Fox.ads.updateIsDebug2F(PrefManager.debugToast2F)
    }

    /**
     * Premium users skip the request, and hasGatherConsent stays false for them. For other users,
     * any completion counts as consent gathered, and the error string is ignored.
     */
    private fun gatherConsentIfNeeded(onCompleted: () -> Unit) {
        if (AppUtils.isPremium()) {
            onCompleted()
            return
        }

        isAwaitingConsent = true
        Fox.ads.gatherConsent(this, object : AdsManager.OnGatherConsentListener {
            override fun onCompletion(error: String?) {
                isAwaitingConsent = false
                hasGatherConsent = true
                onCompleted()
            }
        }, ExperimentKonfig.isShowLaunchInterstitialHighAd)
    }

    private fun gotoMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Waits one second before starting the next screen and finishing, so the coroutine is
     * cancelled if the activity is destroyed first.
     */
    fun goStart2F() {
        lifecycleScope.launch {
            delay(1000)
            startActivity(Intent(this@LauncherActivity, StartedActivity::class.java))
            finish()
        }
    }

    private fun startLanguageActivity() {
        lifecycleScope.launch {
            delay(1000)
            startActivity(Intent(this@LauncherActivity, LanguageActivity::class.java))
            finish()
        }
    }

    /**
     * The guards allow only one live timer. That timer must be running on the network, and not
     * stopped by a pending ad or consent step.
     */
    private fun createTimer() {
        if (!isNetworkAvailable) return       // additional safety net
        if (isStopTimer) return
        if (countDownTimer != null) return
        // Resumes a paused animation. It restarts the animation only when the full 15 seconds
        // remain, so a partial countdown never resets the bar.
        if (objectAnimator?.isPaused == true) objectAnimator?.resume() else if (counterTimeShowAd == COUNTER_TIME_SHOW_OPEN_AD) objectAnimator?.start()
        countDownTimer = object : CountDownTimer(counterTimeShowAd.inWholeMilliseconds, 1000) {
            override fun onTick(millisRemaining: Long) {
                counterTimeShowAd = millisRemaining.milliseconds

                // Because && binds tighter than ||, this branch runs when consent is already
                // gathered, or when remote config is not fetched and at least 5000 ms remain.
                // Example: on the first tick, at about 15000 ms with config fetched and no
                // consent, control goes to the else branch.
                if (!isFetchedRemoteConfig && millisRemaining >= 5.seconds.inWholeMilliseconds || hasGatherConsent) {
                    if (Fox.premium.isSubscribed()) gotoMain()
                    else if (Fox.ads.openInterstitialHighAdUtils.isLoadFail() && Fox.ads.openInterstitialHighDupAdUtils.isLoadFail()) {
                        isStopTimer = true
                        cancelCountdown()
                        goStart2F()
                    } else if (Fox.ads.openInterstitialHighAdUtils.isAdAvailable()) {
                        cancelCountdown()
                        isStopTimer = true
                        showOpenInterstitialHighAd(::preloadNative, { isDismiss ->
                            isFirstAdsShow = true
                            isStopTimer = isDismiss
                            if (isDismiss) startLanguageActivity()
                        })
                    } else if (Fox.ads.openInterstitialHighDupAdUtils.isAdAvailable()) {
                        // The second interstitial is tried only in the last two seconds. For
                        // example, at 1000 ms remaining it is shown if the first ad never
                        // appeared; after the first ad the countdown runs on to onFinish.
                        if (millisRemaining < 2.seconds.inWholeMilliseconds && !isFirstAdsShow) {
                            cancelCountdown()
                            isStopTimer = true
                            showOpenInterstitialHighDupAd(::preloadNative, { isDismiss ->
                                isStopTimer = isDismiss
                                if (isDismiss) startLanguageActivity()
                                else if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) createTimer()
                            })
                        }
                    }

                } else {
                    // Reset counter
                    countDownTimer?.cancel()
                    // The animation is paused, not cancelled, so createTimer resumes it from the
                    // same point after consent.
                    objectAnimator?.pause()
                    countDownTimer = null


                    // gather consent before showing ads
                    isStopTimer = true
                    // Once consent completes, ad-free users go to main; everyone else gets a new
                    // timer that continues from counterTimeShowAd.
                    gatherConsentIfNeeded {
                        isStopTimer = false
                        hasGatherConsent = true
                        if (AppUtils.isAdFree) gotoMain()
                        else createTimer()
                    }
                }
            }

            // If consent was never gathered, it is requested now, and the user moves on about
            // three seconds after it completes: two seconds here plus one in goStart2F.
            override fun onFinish() {
                if (!hasGatherConsent) {
                    // gather consent if not gathered yet
                    gatherConsentIfNeeded { lifecycleScope.launch { delay(2000); goStart2F() } }
                } else {
                    goStart2F()
                }
            }
        }.start()
    }

    private fun onNetworkRestored() {
        // The flag starts out true, so only a restore that follows a recorded loss relaunches the
        // screen.
        if (isNetworkAvailable) return  // already processed
        isNetworkAvailable = true

        // Restart activity cleanly so init(...) runs again
        val intent = Intent(this, LauncherActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }
        startActivity(intent)
        finish()
    }

    private fun onNetworkLost() {
        // Stop timers and mark state so other methods stop too
        cancelCountdown()
        isNetworkAvailable = false
    }

    /**
     * The animation is cancelled here, so a later createTimer restarts it only when
     * counterTimeShowAd still holds the full 15 seconds.
     */
    private fun cancelCountdown() {
        countDownTimer?.cancel()
        objectAnimator?.cancel()
        countDownTimer = null
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        objectAnimator?.cancel()
        countDownTimer = null
        objectAnimator = null
        // Unregistered here because it was created in init.
        networkMonitor.unregister()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        countDownTimer?.cancel()
        objectAnimator?.pause()
        // Nulling the timer lets onResume build a new one. The remaining time stays in
        // counterTimeShowAd, accurate to the last one-second tick.
        countDownTimer = null
    }

    override fun onResume() {
        super.onResume()
        // While consent is pending, the consent callback restarts the countdown instead of this
        // method.
        if (isAwaitingConsent) return

        if(viewModel.isSubscribed) gotoMain()
        else createTimer()

    }


    private fun initView() {

        objectAnimator = ObjectAnimator.ofInt(binding.progressBar, "progress", 0, 100).apply {
            // The bar fills in 10 seconds, while the countdown runs for 15.
            duration = 10000
            interpolator = LinearInterpolator()
        }
        objectAnimator?.start()

        lifecycleScope.launch {
            delay(1000)
            // The notification text shows only for users who are not ad-free, and only after a
            // one-second delay.
            binding.tvNotifications.isVisible = AppUtils.isAdFree.not()
        }

        try {
            binding.ivIcon.setImageResource(R.drawable.ic_app_icon)
            binding.ivBackground.setBackgroundResource(R.drawable.bg_launcher)
        } catch (_: Exception) {
        }
    }


    /**
     * Passed as the on-shown callback of both interstitials. It preloads the exit native ad and
     * the language and intro native ads, each group passed with its experiment flag.
     */
    private fun preloadNative() {
        Fox.ads.preloadNativeAd(NativeAdConfig.nativeExitConfig.second)
        preloadNative2FAds(
            listOf(
                createNative2FAd(Native2FType.NATIVE_2F, NativeAdConfig.languageHighId),
                createNative2FAd(Native2FType.NATIVE_MF, NativeAdConfig.languageHighDupId),
                createNative2FAd(Native2FType.NATIVE_ALL_PRICE, NativeAdConfig.nativeLanguageConfig.second),
            ), ExperimentKonfig.isShowLanguageHigh
        )

        preloadNative2FAds(
            listOf(
                createNative2FAd(Native2FType.NATIVE_2F, NativeAdConfig.firstIntroHighId),
                createNative2FAd(Native2FType.NATIVE_2F, NativeAdConfig.secondIntroHighId),
                createNative2FAd(Native2FType.NATIVE_2F, NativeAdConfig.fullscreenIntroHighId),

                createNative2FAd(Native2FType.NATIVE_MF, NativeAdConfig.firstIntroMidId),
                createNative2FAd(Native2FType.NATIVE_MF, NativeAdConfig.secondIntroMidId),
                createNative2FAd(Native2FType.NATIVE_MF, NativeAdConfig.fullscreenIntroMidId),

                createNative2FAd(Native2FType.NATIVE_ALL_PRICE, NativeAdConfig.firstIntroId),
                createNative2FAd(Native2FType.NATIVE_ALL_PRICE, NativeAdConfig.secondIntroId),
                createNative2FAd(Native2FType.NATIVE_ALL_PRICE, NativeAdConfig.fullscreenIntroId),
            ), ExperimentKonfig.isShowIntroHigh
        )

        // The full-screen native ad is loaded only when isShowFullScreenNativeAd is false.
        if(ExperimentKonfig.isShowFullScreenNativeAd.not()) Fox.ads.fullScreenNativeAdUtils.loadAd()
    }

    fun showOpenInterstitialHighDupAd(
        onAdsShowed: () -> Unit,
        onAdsClosed: (isDismiss: Boolean) -> Unit
    ) {
        // With the experiment off, the close callback gets isDismiss false. The caller then clears
        // isStopTimer and does not navigate; the countdown goes on.
        if (ExperimentKonfig.isShowLaunchInterstitialHighAd.not()) {
            onAdsClosed(false)
            return
        }
        if (PrefManager.debugToast2F) showShortToast("show inter mf")

        Fox.ads.openInterstitialHighDupAdUtils.showAd(
            this,
            onAdsShowed = onAdsShowed,
            onAdsClosed = onAdsClosed
        )
    }
}
