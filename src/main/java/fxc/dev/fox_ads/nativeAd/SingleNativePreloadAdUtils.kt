/*
 * Preloads native ads, one per tag name, and hands each one out once. loadAd checks consent and a
 * 5-second per-tag throttle, then requests an ad. On success the ad is stored as a copy of the
 * Native2FAd, and any earlier ad for the same tag is destroyed, unless the activity is going away.
 * getNativeAd and getFirst2FAd remove what they return, passing the ad to the caller.
 * adLoadStatusMap keeps each tag's latest state, "Loaded", "Fail" or "Showed", for
 * getAllAdLoadStatus.
 */
package fxc.dev.fox_ads.nativeAd

import android.app.Activity
import androidx.core.os.bundleOf
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import fxc.dev.common.Fox
import fxc.dev.common.premium.IPremiumManager
import fxc.dev.fox_ads.base.BaseAdUtils
import fxc.dev.fox_ads.extensions.trackAdRevenueOnPaid
import fxc.dev.fox_ads.nativeAd.native2FAd.Native2FAd
import fxc.dev.fox_ads.nativeAd.native2FAd.Native2FType
import fxc.dev.fox_ads.ump.GoogleMobileAdsConsentManager
import fxc.dev.fox_tracking.ITrackingManager
import fxc.dev.fox_tracking.getTracking
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import timber.log.Timber

class SingleNativePreloadAdUtils(
    private val premiumManager: IPremiumManager,
    internal val trackingManager: ITrackingManager,
    private val googleMobileAdsConsentManager: GoogleMobileAdsConsentManager
) : BaseAdUtils(premiumManager, trackingManager) {

    /**
     * Epoch-millisecond time of the latest request or load per tag, read by the throttle in
     * loadAd.
     */
    private val lastLoadTimeMap = mutableMapOf<String, Long>()

    /**
     * Holds at most one entry per tag, because loadAd removes the old entry before adding the new
     * one. Every entry holds a non-null ad.
     */
    private val nativeAdsList = mutableListOf<Native2FAd>()
    /**
     * Maps each tag to a status string. Tags never loaded are absent, and entries are overwritten,
     * never removed.
     */
    internal val adLoadStatusMap = mutableMapOf<String, String>()

    /**
     * Preloads an ad for the given [native2FAd]. Handles consent, interval rate-limiting,
     * and updates the ad cache and load status upon successful or failed load.
     */
    fun loadAd(
        activity: Activity,
        native2FAd: Native2FAd,
        onLoadFailed: (() -> Unit)? = null,
        onAdLoaded: ((Native2FAd) -> Unit)? = null
    ) {
        // Every early exit in loadAd invokes onLoadFailed so callers are not left waiting.
        if (!googleMobileAdsConsentManager.canRequestAds) {
            Timber.d("[${native2FAd.tagName}] Consent not granted → skip load.")
            onLoadFailed?.invoke()
            return
        }

        val tagName = native2FAd.tagName
        // A tag never requested reads 0, so its first call always passes the interval check.
        val lastLoadTime = lastLoadTimeMap[tagName] ?: 0L

        // Prevent too frequent loads
        if (System.currentTimeMillis() - lastLoadTime < DEFAULT_TIME_INTERVAL_SHOW_AD.inWholeMilliseconds) {
            // Example: a request at t=10 000 ms and another call at 13 000 gives 3 000 < 5 000, so
            // the call is skipped and onLoadFailed runs. A call at 15 000 proceeds.
            Timber.d("[$tagName] Skip load (interval check)")
            onLoadFailed?.invoke()
            return
        }

        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
        val nativeAdOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()

        val adListener = object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Timber.e("[$tagName] Ad failed for ${native2FAd.adId} → ${adError.message}")
                // On failure the stored time stays at the request start, so a retry is allowed 5
                // seconds after that request began.
                adLoadStatusMap[tagName] = "Fail"
                onLoadFailed?.invoke()
            }

            override fun onAdClicked() {
                super.onAdClicked()
                val params = bundleOf(
                    firebaseConstants.SCREEN_NAME to Fox.getTracking().lastScreenBeforeSubscription,
                    firebaseConstants.AD_TYPE to "native",
                    firebaseConstants.UNIT_ID to native2FAd.adId,
                    "event_name" to ""
                )

                trackingManager.logCustomEvent(bundleOf("adjust" to adjustTokenConstants.NATIVE_AD_CLICK, "firebase" to params, "facebook" to ""))
            }

            override fun onAdImpression() {
                super.onAdImpression()
                // Log the ad impression event.
                val params = bundleOf(
                    firebaseConstants.SCREEN_NAME to Fox.getTracking().lastScreenBeforeSubscription,
                    firebaseConstants.AD_TYPE to "native",
                    firebaseConstants.UNIT_ID to native2FAd.adId,
                    "event_name" to ""
                )

                trackingManager.logCustomEvent(bundleOf("adjust" to adjustTokenConstants.NATIVE_AD_IMPRESSION, "firebase" to params, "facebook" to ""))
            }
        }

        val adLoader = AdLoader.Builder(activity, native2FAd.adId)
            .forNativeAd { ad ->
                Timber.d("[$tagName] NativeAd loaded")
                ad.trackAdRevenueOnPaid(trackingManager)

                // Guard against activity destruction
                if (!activity.isDestroyed && !activity.isFinishing && !activity.isChangingConfigurations) {
                    // Remove old ad if existing
                    nativeAdsList.firstOrNull { it.tagName == tagName }?.let { oldAd ->
                        oldAd.ad?.destroy()
                        // The replaced ad is destroyed before the entry is dropped, keeping one ad
                        // per tag.
                        nativeAdsList.remove(oldAd)
                    }

                    // The stored entry and the one passed to onAdLoaded are separate copies that
                    // share the same NativeAd.
                    nativeAdsList.add(native2FAd.copy(ad = ad))
                    lastLoadTimeMap[tagName] = System.currentTimeMillis()
                    adLoadStatusMap[tagName] = "Loaded"

                    onAdLoaded?.invoke(native2FAd.copy(ad = ad))
                } else {
                    // An ad that arrives after the activity is destroyed or finishing, or during a
                    // configuration change, is destroyed and not cached. onAdLoaded is not called,
                    // and status and load time keep their earlier values.
                    ad.destroy()
                }
            }
            .withAdListener(adListener)
            .withNativeAdOptions(nativeAdOptions)
            .build()

        // The time is stamped before the request, so a second call for the same tag within 5
        // seconds is throttled while this load is in flight.
        lastLoadTimeMap[tagName] = System.currentTimeMillis()
        adLoader.loadAd(defaultAdRequest)
    }

    /** Check if a valid ad exists for the given [native2FAd]. */
    fun isAdAvailable(native2FAd: Native2FAd): Boolean {
        // Checks presence only and consumes nothing.
        return nativeAdsList.any { it.tagName == native2FAd.tagName && it.ad != null }
    }

    /** Retrieve a previously loaded [NativeAd] for the given [native2FAd]. */
    fun getNativeAd(native2FAd: Native2FAd): NativeAd? {
        // Returns null, without touching the status, when no entry matches the tag.
        val ad = nativeAdsList.firstOrNull { it.tagName == native2FAd.tagName } ?: return null
        adLoadStatusMap[ad.tagName] = "Showed"
        // After removal the caller owns the ad, including destroying it. A second call for the
        // same tag returns null until loadAd succeeds again.
        nativeAdsList.remove(ad) // mark as consumed

        Timber.d("List remain size: ${nativeAdsList.size}")
        for (remainingAd in nativeAdsList) {
            Timber.d(remainingAd.tagName)
        }
        return ad.ad
    }

    internal fun getFirst2FAd(): Native2FAd? {
        var native2FAd: Native2FAd? = null
        // Native2FType.entries follows declaration order, so earlier types win. Within a type, the
        // earliest-added entry is chosen.
        for (type in Native2FType.entries) {
            native2FAd = nativeAdsList.firstOrNull { it.type == type && it.ad != null }
            if (native2FAd != null) {
                break
            }
        }
        if (native2FAd == null) return null
        // Marked "Showed" as in getNativeAd. The whole Native2FAd is returned, so the caller also
        // learns its tag and type.
        adLoadStatusMap[native2FAd.tagName] = "Showed"
        nativeAdsList.remove(native2FAd) // mark as consumed

        Timber.d("List remain size: ${nativeAdsList.size}")
        for (remainingAd in nativeAdsList) {
            Timber.d(remainingAd.tagName)
        }
        return native2FAd
    }

    /** Returns a snapshot of all ad load statuses. */
    fun getAllAdLoadStatus(): Map<String, String> {
        // Returns a copy, so later status changes do not appear in the returned map.
        return adLoadStatusMap.toMap()
    }

    companion object {
        /**
         * Minimum gap between requests for one tag, also reset by each successful load.
         */
        private val DEFAULT_TIME_INTERVAL_SHOW_AD = 5.toDuration(DurationUnit.SECONDS)
    }
}
