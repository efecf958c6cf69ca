/*
 * Loads and shows one AdMob interstitial for a single ad unit. Loading is gated by the base
 * class's appAllowShowAd and UMP consent. Showing is also gated by a pending flag and a minimum
 * interval that AdsManager shares. loadAd fills mInterstitialAd, and showAd attaches a full-screen
 * callback, waits a type-dependent delay, and checks that the process is resumed. It then shows a
 * loading dialog and, 500 ms later, shows the ad if the activity is still resumed. Results reach
 * the caller through onAdsClosed, which is true only after a shown ad is dismissed.
 */
package fxc.dev.fox_ads.interstitialAd

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import fxc.dev.common.premium.IPremiumManager
import fxc.dev.fox_ads.AdsManager
import fxc.dev.fox_ads.PrepareLoadingAdsDialog
import fxc.dev.fox_ads.base.BaseAdUtils
import fxc.dev.fox_ads.extensions.hideStatusBar
import fxc.dev.fox_ads.extensions.restoreStatusBar
import fxc.dev.fox_ads.extensions.trackAdRevenueOnPaid
import fxc.dev.fox_ads.ump.GoogleMobileAdsConsentManager
import fxc.dev.fox_tracking.ITrackingManager
import timber.log.Timber

/**
 * An instance holds at most one loaded ad, and showing consumes it because both end callbacks null
 * mInterstitialAd.
 */
class InterstitialAdUtils(
    private val interstitialAdId: String,
    private val context: Context,
    private val adsManager: AdsManager,
    private val premiumManager: IPremiumManager,
    private val trackingManager: ITrackingManager,
    private val googleMobileAdsConsentManager: GoogleMobileAdsConsentManager,
    private val type: InterstitialType,
) : BaseAdUtils(premiumManager, trackingManager) {

    private var mAdIsLoaded: Boolean = false
    private var mInterstitialAd: InterstitialAd? = null

    /**
     * Reset at the start of every load and set only by a failed load, so isLoadFail reflects the
     * latest attempt.
     */
    private var isLoadFailed: Boolean = false
    /**
     * Blocks re-entrant showAd calls from the moment show is invoked until the ad appears or fails
     * to show.
     */
    private var isStartShowingAd: Boolean = false

    /**
     * Kept as a field so that a dialog still showing from an earlier call can be dismissed before
     * a new one is created.
     */
    private var prepareLoadingAdsDialog: PrepareLoadingAdsDialog? = null

    fun loadAd(shouldCheckIsAvailable: Boolean = false) {
        // With shouldCheckIsAvailable, an already loaded ad is kept; without it, a successful new
        // request overwrites mInterstitialAd.
        if (shouldCheckIsAvailable && isAdAvailable()) {
            Timber.d("Interstitial ad is available.")
            return
        }

        if (!appAllowShowAd) {
            Timber.d("App not allow to show ad.")
            return
        }

        if (!googleMobileAdsConsentManager.canRequestAds) {
            Timber.d("Mobile Ads consent manager cannot request ads.")
            return
        }

        isLoadFailed = false

        InterstitialAd.load(
            /* context = */ context,
            /* adUnitId = */ interstitialAdId,
            /* adRequest = */ defaultAdRequest,
            /* loadCallback = */ object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Timber.e("Ad failed to load, domain: ${adError.domain}, code: ${adError.code}, message: ${adError.message}.")

                    mInterstitialAd = null
                    mAdIsLoaded = false
                    isLoadFailed = true
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Timber.d("Ad was loaded.")

                    mInterstitialAd = interstitialAd
                    // Immersive mode hides the system bars while the ad is on screen.
                    mInterstitialAd?.setImmersiveMode(true)

                    mInterstitialAd?.trackAdRevenueOnPaid(trackingManager)

                    mAdIsLoaded = true
                }
            }
        )
    }

    fun isAdAvailable(): Boolean {
        return mInterstitialAd != null
    }

    fun isLoadFail(): Boolean {
        return isLoadFailed
    }

    fun showAd(
        activity: AppCompatActivity,
        onAdsShowed: () -> Unit,
        onAdsClosed: (isShowedAd: Boolean) -> Unit,
    ) {
        // Returns without calling onAdsClosed, so a second request made while a show is starting
        // gets no callback at all.
        if (isStartShowingAd) return

        if (adsManager.isPendingShowInterAd) {
            Timber.d("Skip show ad with pending show ad.")
            onAdsClosed.invoke(false)
            return
        }

        if (!appAllowShowAd) {
            Timber.d("App not allow to show ad.")
            onAdsClosed.invoke(false)
            return
        }

        if (mInterstitialAd != null) {
            // Example: with a 30 000 ms interval and the last dismissal 20 000 ms ago, 20 000 < 30
            // 000, so the show is skipped. The timestamp is written only on dismissal, not when
            // the ad appears.
            if ((System.currentTimeMillis() - adsManager.lastTimeShowInterstitialAd) < adsManager.timeIntervalShowInterstitialAd.inWholeMilliseconds) {
                Timber.d("Skip show ad with time interval show interstitial ad.")
                onAdsClosed.invoke(false)
                return
            }

            // The callback is attached before show is ever called, so no full-screen event is
            // missed.
            mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Timber.d("Ad dismissed full screen content.")
                    // Dropping the reference makes isAdAvailable false, so the same ad object is
                    // never shown twice.
                    mInterstitialAd = null
                    isStartShowingAd = false
                    adsManager.updateIsShowingFullScreenAd(false)
                    adsManager.updateLastTimeShowInterstitialAd(System.currentTimeMillis())

                    // OPEN ads are not reloaded here, so the caller must call loadAd again for
                    // that type.
                    if (type != InterstitialType.OPEN) {
                        loadAd()
                    }

                    onAdsClosed.invoke(true)

                    activity.restoreStatusBar()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Timber.e("Ad failed to show full screen content: ${adError.message}")

                    mInterstitialAd = null
                    isStartShowingAd = false
                    adsManager.updateIsShowingFullScreenAd(false)
                    onAdsClosed.invoke(false)

                    if (type != InterstitialType.OPEN) {
                        loadAd()
                    }

                    activity.restoreStatusBar()
                }

                override fun onAdShowedFullScreenContent() {
                    Timber.d("Ad showed fullscreen content.")
                    // Clearing the flag here, rather than on dismissal, lets showAd run again
                    // while this ad is still on screen.
                    isStartShowingAd = false

                    onAdsShowed.invoke()

                    activity.hideStatusBar()
                }

                override fun onAdClicked() {
                    super.onAdClicked()

                    // The unit id is read from mInterstitialAd at click time, and it becomes null
                    // once the ad has been dismissed.
                    val firebaseParamsRevenue = bundleOf(
                        firebaseConstants.SCREEN_NAME to activity.javaClass.simpleName,
                        firebaseConstants.AD_TYPE to "interstitial",
                        firebaseConstants.UNIT_ID to mInterstitialAd?.adUnitId,
                        "event_name" to "",
                    )

                    trackingManager.logCustomEvent(
                        bundleOf(
                            "adjust" to adjustTokenConstants.INTER_AD_CLICK,
                            "firebase" to firebaseParamsRevenue,
                            "facebook" to "",
                        )
                    )
                }

                override fun onAdImpression() {
                    super.onAdImpression()

                    val firebaseParamsRevenue = bundleOf(
                        firebaseConstants.SCREEN_NAME to activity.javaClass.simpleName,
                        firebaseConstants.AD_TYPE to "interstitial",
                        firebaseConstants.UNIT_ID to mInterstitialAd?.adUnitId,
                        "event_name" to "",
                    )

                    trackingManager.logCustomEvent(
                        bundleOf(
                            "adjust" to adjustTokenConstants.INTER_AD_IMPRESSION,
                            "firebase" to firebaseParamsRevenue,
                            "facebook" to "",
                        )
                    )
                }
            }

            // Runs on the main looper after 500 ms for BACKGROUND ads and immediately for other
            // types.
            Handler(Looper.getMainLooper()).postDelayed({
                // This process-wide check covers the whole app being in the foreground, not just
                // this activity.
                if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    // Marked as showing before the dialog appears, and every later failure branch
                    // clears this mark again.
                    adsManager.updateIsShowingFullScreenAd(true)
                    // Show loading ads dialog
                    try {
                        // A dialog left over from an earlier call is dismissed first so that two
                        // never stack.
                        if (prepareLoadingAdsDialog?.isShowing == true) {
                            prepareLoadingAdsDialog?.dismiss()
                        }
                        prepareLoadingAdsDialog = PrepareLoadingAdsDialog(activity)
                        prepareLoadingAdsDialog?.show()
                    } catch (exception: Exception) {
                        prepareLoadingAdsDialog = null
                        exception.printStackTrace()
                    }

                    Handler(Looper.getMainLooper()).postDelayed({
                        // The second check is per activity, because the user may have left this
                        // screen during the 500 ms wait.
                        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            // Dismiss loading ads dialog
                            Handler(Looper.getMainLooper()).postDelayed({
                                prepareLoadingAdsDialog?.let { dialog ->
                                    if (dialog.isShowing && !activity.isDestroyed) {
                                        dialog.dismiss()
                                    }
                                }
                            }, 1000)

                            // Set just before show so that showAd calls arriving before the ad
                            // appears return early.
                            isStartShowingAd = true

                            // If a callback cleared the ad in the meantime, show never runs, so
                            // both flags are reset and the caller gets false.
                            mInterstitialAd?.show(activity) ?: run {
                                isStartShowingAd = false
                                adsManager.updateIsShowingFullScreenAd(false)
                                onAdsClosed.invoke(false)
                            }
                        } else {
                            prepareLoadingAdsDialog?.let { dialog ->
                                if (dialog.isShowing && !activity.isDestroyed) {
                                    dialog.dismiss()
                                }
                            }

                            adsManager.updateIsShowingFullScreenAd(false)
                            onAdsClosed.invoke(false)
                        }
                    }, 500)
                } else {
                    // Here the full-screen flag was never set, and the loaded ad is kept for a
                    // later attempt.
                    onAdsClosed.invoke(false)
                }
            }, when (type) {
                InterstitialType.BACKGROUND -> 500L
                else -> 0L
            })
        } else {
            Timber.d("The interstitial ad wasn't ready yet.")
            // Starts a fresh load, then reports false immediately instead of waiting for that load
            // to finish.
            loadAd()
            onAdsClosed.invoke(false)
        }
    }
}
