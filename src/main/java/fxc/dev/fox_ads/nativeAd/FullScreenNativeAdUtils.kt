/*
 * Preloads the native ad for the full-screen native placement under the ad-unit id the app
 * configured; a new ad replaces and destroys the one held. Loads pass the same gates as the
 * other utilities (ad permission and consent).
 */
package fxc.dev.fox_ads.nativeAd

import android.content.Context
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAd
import fxc.dev.common.premium.IPremiumManager
import fxc.dev.fox_ads.base.BaseAdUtils
import fxc.dev.fox_ads.extensions.trackAdRevenueOnPaid
import fxc.dev.fox_ads.ump.GoogleMobileAdsConsentManager
import fxc.dev.fox_tracking.ITrackingManager

class FullScreenNativeAdUtils(
    private val adId: String,
    private val context: Context,
    premiumManager: IPremiumManager,
    private val trackingManager: ITrackingManager,
    private val googleMobileAdsConsentManager: GoogleMobileAdsConsentManager,
) : BaseAdUtils(premiumManager, trackingManager) {
    private var nativeAd: NativeAd? = null

    fun loadAd() {
        if (!appAllowShowAd || !googleMobileAdsConsentManager.canRequestAds) return
        AdLoader.Builder(context, adId).forNativeAd { ad ->
            ad.trackAdRevenueOnPaid(trackingManager)
            nativeAd?.destroy()
            nativeAd = ad
        }.build().loadAd(defaultAdRequest)
    }
}
