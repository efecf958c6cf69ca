/*
 * Fox.ads: one ad utility per kind, built by configure from the app's ad-unit ids, and the state
 * they share: the full-screen flag (a show is pending while a full-screen ad is up), the time the
 * last interstitial closed and the gap before the next: the full-ad interval after an open (launch)
 * ad, the interstitial interval after any other. When the app comes back to the foreground, the
 * BACKGROUND interstitial is offered, except on the activities given to configure.
 */
package fxc.dev.fox_ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.nativead.NativeAd
import fxc.dev.common.Fox
import fxc.dev.common.premium
import fxc.dev.fox_ads.interstitialAd.InterstitialAdUtils
import fxc.dev.fox_ads.interstitialAd.InterstitialType
import fxc.dev.fox_ads.nativeAd.FullScreenNativeAdUtils
import fxc.dev.fox_ads.nativeAd.NativeAdUtils
import fxc.dev.fox_ads.nativeAd.SingleNativePreloadAdUtils
import fxc.dev.fox_ads.ump.GoogleMobileAdsConsentManager
import fxc.dev.fox_tracking.tracking
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** The app's ad-unit ids: one per interstitial kind, and the full-screen native one. */
interface IAdsConstants {
    val INTER_OPEN_FIRST: String
    val INTER_OPEN_HIGH: String
    val INTER_OPEN_HIGH_DUP: String
    val INTER: String
    val INTER_BACKWARD: String
    val INTER_BACKGROUND: String
    val NATIVE_FULL_SCREEN: String
}

val Fox.ads: AdsManager
    @JvmName("ads") get() = AdsManager

fun Fox.getAds(): AdsManager = AdsManager

object AdsManager {
    interface OnGatherConsentListener {
        fun onCompletion(error: String?)
    }

    private lateinit var consentManager: GoogleMobileAdsConsentManager
    lateinit var openInterstitialFirstUtils: InterstitialAdUtils
        private set
    lateinit var openInterstitialHighAdUtils: InterstitialAdUtils
        private set
    lateinit var openInterstitialHighDupAdUtils: InterstitialAdUtils
        private set
    private lateinit var interstitialAdUtils: InterstitialAdUtils
    private lateinit var backwardInterstitialAdUtils: InterstitialAdUtils
    private lateinit var backgroundInterstitialAdUtils: InterstitialAdUtils
    lateinit var singleNativePreloadAdUtils: SingleNativePreloadAdUtils
        private set
    lateinit var fullScreenNativeAdUtils: FullScreenNativeAdUtils
        private set
    private lateinit var nativeAdUtils: NativeAdUtils

    private var activityInterClass = emptyList<Class<*>>()
    private var application: Application? = null
    private var startedActivities = 0
    private var hasStarted = false
    private var isChangingConfigurations = false
    private var isShowingFullScreenAd = false
    private var isAfterOpenAd = true
    private var isDebug2F = false
    private var timeIntervalShowFullAd = 30.seconds
    private var timeIntervalShowInternalAd = 30.seconds

    var lastTimeShowInterstitialAd = 0L
        private set
    val isPendingShowInterAd: Boolean
        get() = isShowingFullScreenAd
    val timeIntervalShowInterstitialAd: Duration
        get() = if (isAfterOpenAd) timeIntervalShowFullAd else timeIntervalShowInternalAd

    /** Builds every utility anew over the current application; state from an earlier configure is dropped. */
    fun configure(adsConstants: IAdsConstants, activityInterClass: List<Class<*>>) {
        val context = Fox.context
        this.activityInterClass = activityInterClass
        consentManager = GoogleMobileAdsConsentManager(context)
        fun inter(id: String, type: InterstitialType) =
            InterstitialAdUtils(id, context, this, Fox.premium, Fox.tracking, consentManager, type)
        openInterstitialFirstUtils = inter(adsConstants.INTER_OPEN_FIRST, InterstitialType.OPEN)
        openInterstitialHighAdUtils = inter(adsConstants.INTER_OPEN_HIGH, InterstitialType.OPEN)
        openInterstitialHighDupAdUtils = inter(adsConstants.INTER_OPEN_HIGH_DUP, InterstitialType.OPEN)
        interstitialAdUtils = inter(adsConstants.INTER, InterstitialType.INTER)
        backwardInterstitialAdUtils = inter(adsConstants.INTER_BACKWARD, InterstitialType.BACKWARD)
        backgroundInterstitialAdUtils = inter(adsConstants.INTER_BACKGROUND, InterstitialType.BACKGROUND)
        nativeAdUtils = NativeAdUtils(context, Fox.premium, Fox.tracking, consentManager)
        singleNativePreloadAdUtils = SingleNativePreloadAdUtils(Fox.premium, Fox.tracking, consentManager)
        fullScreenNativeAdUtils = FullScreenNativeAdUtils(adsConstants.NATIVE_FULL_SCREEN, context, Fox.premium, Fox.tracking, consentManager)

        lastTimeShowInterstitialAd = 0L
        isShowingFullScreenAd = false
        isAfterOpenAd = true
        startedActivities = 0
        hasStarted = false
        application?.unregisterActivityLifecycleCallbacks(activityCallbacks)
        application = (context.applicationContext as Application).apply { registerActivityLifecycleCallbacks(activityCallbacks) }
    }

    fun updateTimeIntervalShowInterstitialAd(duration: Duration) {
        timeIntervalShowInternalAd = duration
    }

    fun updateTimeIntervalShowFullAd(duration: Duration) {
        timeIntervalShowFullAd = duration
    }

    fun updateIsDebug2F(isDebug: Boolean) {
        isDebug2F = isDebug
    }

    fun updateIsShowingFullScreenAd(isShowing: Boolean) {
        isShowingFullScreenAd = isShowing
    }

    fun updateLastTimeShowInterstitialAd(time: Long) {
        lastTimeShowInterstitialAd = time
    }

    /** Asks for consent, then starts loading the launch interstitials: the high pair only with [isLoadHigh]. */
    fun gatherConsent(activity: Activity, listener: OnGatherConsentListener, isLoadHigh: Boolean) {
        consentManager.gatherConsent(activity) { error ->
            openInterstitialFirstUtils.loadAd()
            if (isLoadHigh) {
                openInterstitialHighAdUtils.loadAd()
                openInterstitialHighDupAdUtils.loadAd()
                if (isDebug2F) Toast.makeText(activity, "load inter 2f", Toast.LENGTH_SHORT).show()
            }
            listener.onCompletion(error)
        }
    }

    fun preloadNativeAd(adId: Int, onLoaded: ((NativeAd) -> Unit)? = null) = nativeAdUtils.loadAd(adId, false, onLoaded)

    fun getPreloadNativeAdById(adId: Int): NativeAd? = nativeAdUtils.getAdById(adId)

    fun refreshNativeAd(adId: Int, onLoaded: (NativeAd) -> Unit) = nativeAdUtils.loadAd(adId, true, onLoaded)

    /** Runs [action] after the interstitial, or at once when none is shown. */
    fun showInterAd(activity: AppCompatActivity, action: () -> Unit) = showInternalAd(interstitialAdUtils, activity, action)

    fun showInterBackwardAd(activity: AppCompatActivity, action: () -> Unit) = showInternalAd(backwardInterstitialAdUtils, activity, action)

    private fun showInternalAd(utils: InterstitialAdUtils, activity: AppCompatActivity, action: () -> Unit) =
        utils.showAd(activity, {}) { isShowedAd ->
            if (isShowedAd) isAfterOpenAd = false
            action()
        }

    /**
     * Counts the started activities of the application: the count leaving 0 is the app coming to
     * the foreground, unless it is the launch or an activity being recreated for a configuration change.
     */
    private val activityCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            if (startedActivities++ == 0 && hasStarted && !isChangingConfigurations &&
                activity is AppCompatActivity && activity.javaClass !in activityInterClass
            ) {
                showInternalAd(backgroundInterstitialAdUtils, activity) {}
            }
            hasStarted = true
            isChangingConfigurations = false
        }

        override fun onActivityStopped(activity: Activity) {
            startedActivities--
            isChangingConfigurations = activity.isChangingConfigurations
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
