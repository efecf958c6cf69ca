/*
 * What every ad utility shares: whether ads may load and show (never for an ad-free user), the ad
 * request, and the app's tracking constants for its ad events.
 */
package fxc.dev.fox_ads.base

import com.google.android.gms.ads.AdRequest
import fxc.dev.common.premium.IPremiumManager
import fxc.dev.fox_tracking.IAdjustTokenConstants
import fxc.dev.fox_tracking.IFirebaseConstants
import fxc.dev.fox_tracking.ITrackingManager

abstract class BaseAdUtils(
    private val premiumManager: IPremiumManager,
    private val trackingManager: ITrackingManager,
) {
    protected val appAllowShowAd: Boolean
        get() = !premiumManager.isAdFree

    protected val defaultAdRequest: AdRequest
        get() = AdRequest.Builder().build()

    protected val adjustTokenConstants: IAdjustTokenConstants
        get() = trackingManager.adjustTokenConstants

    protected val firebaseConstants: IFirebaseConstants
        get() = trackingManager.firebaseConstants
}
