/*
 * Activity counterpart of the multi-position fragment, with a single ad configuration given by
 * overridable properties. The container's visibility follows hasPurchased and shouldShowNativeAd.
 * The ad is configured on the first resume and again on each resume that follows onStop, but not
 * after a mere pause. A preloaded tier ad is populated and reported through onAdLoaded; otherwise
 * BaseActivity's loadSingleNative fetches the normal ad.
 */
package com.pelreno.lemuroid.app.mobile.base

import android.os.Bundle

import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import androidx.viewbinding.ViewBinding

import com.google.android.gms.ads.nativead.NativeAd
import com.pelreno.lemuroid.app.mobile.extensions.showShortToast
import com.pelreno.lemuroid.app.utils.PrefManager

import fxc.dev.common.Fox
import fxc.dev.fox_ads.getAds
import fxc.dev.fox_ads.nativeAd.native2FAd.Native2FType
import fxc.dev.fox_ads.nativeAd.view.LazyViewNativeAd

abstract class Native2FActivity<B : ViewBinding, T : BaseViewModel> : BaseActivity<B, T>() {
    /**
     * Null by default, so the high and mid tiers are skipped unless a subclass overrides them.
     */
    open val adIdHigh: Int? = null
    open val adIdMid: Int? = null
    abstract val adIdNormal: Int
    abstract val nativeAdContainer: LazyViewNativeAd
    abstract fun shouldShowNativeAd(): Boolean
    /**
     * Starts true so the first onResume configures the ad; onStop sets it again, and it is public
     * so other code can force a reload.
     */
    var isNeedRefreshAd = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.hasPurchased.asLiveData().observe(this) { isUserBought ->
            nativeAdContainer.isVisible = !isUserBought && shouldShowNativeAd()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isNeedRefreshAd) {
            // Cleared before configuring so that a resume without a stop in between does not
            // reload.
            isNeedRefreshAd = false
            configNativeAd()
        }
    }

    override fun onStop() {
        super.onStop()
        isNeedRefreshAd = true
    }

    private fun configNativeAd() {
        if (viewModel.isSubscribed || !shouldShowNativeAd()) return
        val availableNativeAd = getAvailableNativeAd()
        if (availableNativeAd != null) {
            nativeAdContainer.populate(availableNativeAd)
            // onAdLoaded is called only on this preloaded path; ads from the fallback load do not
            // pass through here.
            onAdLoaded(availableNativeAd)
        } else {
            loadSingleNative(nativeAdContainer, adIdNormal)
        }
    }

    /**
     * Same order as the fragment: high tier, then mid tier, then the all-price ad for adIdNormal;
     * null when none is preloaded.
     */
    private fun getAvailableNativeAd(): NativeAd? {

        adIdHigh?.let {
            val ad2f = createNative2FAd(Native2FType.NATIVE_2F, it)

            if (Fox.getAds().singleNativePreloadAdUtils.isAdAvailable(ad2f)) {
                toastDebug("Show 2f ad")
                return Fox.getAds().singleNativePreloadAdUtils.getNativeAd(ad2f)
            }
        }

        adIdMid?.let {
            val adMf = createNative2FAd(Native2FType.NATIVE_MF, it)

            if (Fox.getAds().singleNativePreloadAdUtils.isAdAvailable(adMf)) {
                toastDebug("Show mf ad")
                return Fox.getAds().singleNativePreloadAdUtils.getNativeAd(adMf)
            }
        }

        val adAllPrice =
            createNative2FAd(Native2FType.NATIVE_ALL_PRICE, adIdNormal)
        if (Fox.getAds().singleNativePreloadAdUtils.isAdAvailable(adAllPrice)) {
            toastDebug("Show all price ad")
            return Fox.getAds().singleNativePreloadAdUtils.getNativeAd(adAllPrice)
        }
        return null
    }

    private fun toastDebug(string: String) {
        // Shows the tier message only when the debug preference is enabled.
        if (PrefManager.debugToast2F) {
            showShortToast(string)
        }
    }
}
