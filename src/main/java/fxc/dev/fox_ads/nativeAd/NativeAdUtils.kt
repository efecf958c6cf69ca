/*
 * Loads native ads keyed by an Int string-resource id whose value is the ad unit id, and caches
 * one ad per id. loadAd passes three gates: the base class's ad permission, consent, and an
 * existing-id check that is skipped when refreshing. It then builds an AdLoader whose callback
 * stores the ad and destroys the ad it replaces on refresh. The callback also republishes the
 * cache as nativeAdWithIdFlow. getAdById and getLastAd read the same map, and click and impression
 * events go to the tracking manager.
 */
package fxc.dev.fox_ads.nativeAd

import android.content.Context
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
import fxc.dev.fox_ads.ump.GoogleMobileAdsConsentManager
import fxc.dev.fox_tracking.ITrackingManager
import fxc.dev.fox_tracking.getTracking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import timber.log.Timber

class NativeAdUtils(
    private val context: Context,
    private val premiumManager: IPremiumManager,
    private val trackingManager: ITrackingManager,
    private val googleMobileAdsConsentManager: GoogleMobileAdsConsentManager
) : BaseAdUtils(premiumManager, trackingManager) {
    /**
     * Cache that owns the loaded ads. mutableMapOf gives an insertion-ordered LinkedHashMap, and
     * getLastAd depends on that order.
     */
    private val nativeAdWithIdMap = mutableMapOf<Int, NativeAd>()
    /**
     * Holds immutable snapshots of the cache, never the mutable map itself, so collectors never
     * see later in-place changes.
     */
    private val _nativeAdWithIdFlow = MutableStateFlow<Map<Int, NativeAd>>(emptyMap())
    val nativeAdWithIdFlow = _nativeAdWithIdFlow.asStateFlow()

    private val _nativeAdsFlow = MutableStateFlow<List<NativeAd>>(emptyList())

    // Hides the native ads once the user is subscribed
    val nativeAdsFlow: Flow<List<NativeAd>> = combine(
        _nativeAdsFlow, premiumManager.subscribedStateFlow
    ) { nativeAds, isSubscribed ->
        if (isSubscribed) emptyList() else nativeAds
    }

    /**
     * Returns before the request completes. onAdLoaded runs only on success and is never called
     * after an early return or a load failure.
     */
    internal fun loadAd(
        adId: Int,
        isRefreshAd: Boolean,
        onAdLoaded: ((NativeAd) -> Unit)? = null
    ) {
        if (!appAllowShowAd) {
            Timber.d("App not allow to show ad.")
            return
        }

        if (!googleMobileAdsConsentManager.canRequestAds) {
            Timber.d("Mobile Ads consent manager cannot request ads.")
            return
        }

        // With isRefreshAd false, an id already cached is kept, so repeated calls for one id issue
        // a single successful load. A refresh always requests a new ad.
        if (!isRefreshAd && nativeAdWithIdMap.containsKey(adId)) {
            Timber.d("NativeAd with id $adId already exists.")
            return
        }

        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()

        val adListener: AdListener = object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                Timber.e("Ad failed to load, domain: ${adError.domain}, code: ${adError.code}, message: ${adError.message}.")
            }


            override fun onAdClicked() {
                super.onAdClicked()
                // Log the ad click event.
                val params = bundleOf(
                    firebaseConstants.SCREEN_NAME to Fox.getTracking().lastScreenBeforeSubscription,
                    firebaseConstants.AD_TYPE to "native",
                    firebaseConstants.UNIT_ID to adId,
                    "event_name" to ""
                )

                // One bundle carries a payload per destination: an adjust token, the Firebase
                // params and an empty facebook entry.
                trackingManager.logCustomEvent(bundleOf("adjust" to adjustTokenConstants.NATIVE_AD_CLICK, "firebase" to params, "facebook" to ""))
            }

            override fun onAdImpression() {
                super.onAdImpression()
                // Log the ad impression event.
                val params = bundleOf(
                    firebaseConstants.SCREEN_NAME to Fox.getTracking().lastScreenBeforeSubscription,
                    firebaseConstants.AD_TYPE to "native",
                    firebaseConstants.UNIT_ID to adId,
                    "event_name" to ""
                )

                trackingManager.logCustomEvent(bundleOf("adjust" to adjustTokenConstants.NATIVE_AD_IMPRESSION, "firebase" to params, "facebook" to ""))
            }
        }

        // adId must be a string resource; its value is the ad unit id given to the loader.
        val adIdString = context.resources.getString(adId)
        val adLoader = AdLoader.Builder(context, adIdString).withAdListener(adListener)
            .withNativeAdOptions(adOptions).forNativeAd { ad ->
                Timber.d("Loaded nativeAd $ad with adId $adIdString.")

                ad.trackAdRevenueOnPaid(trackingManager)

                // The old ad is destroyed before its map entry is overwritten, so the replaced ad
                // is released rather than just dropped.
                if (isRefreshAd) {
                    nativeAdWithIdMap[adId]?.destroy()
                }

                // Reassigning an existing key keeps that key's original position in the map.
                nativeAdWithIdMap[adId] = ad
                // toMap builds a fresh snapshot. When an ad object was replaced, it differs from
                // the previous value, so the StateFlow emits it.
                _nativeAdWithIdFlow.update {
                    nativeAdWithIdMap.toMap()
                }

                onAdLoaded?.invoke(ad)

            }.build()

        adLoader.loadAd(defaultAdRequest)

    }

    internal fun getAdById(adId: Int): NativeAd? {
        return nativeAdWithIdMap[adId]
    }

    internal fun getLastAd(): NativeAd? {
        // Returns the value of the last key in insertion order, or null when empty. Because
        // refreshes keep a key's position, this is the id first loaded most recently, not the most
        // recently refreshed ad.
        return nativeAdWithIdMap.entries.lastOrNull()?.value
    }

    internal fun removeAdById(adId: Int) {
    }
}
