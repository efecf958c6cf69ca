/*
 * Fragment base that picks one of several ad configurations by position and fills one native ad
 * container from it. It tries preloaded ads in order: the high tier, then the mid tier, then the
 * all-price ad for the normal id. Only when none is available does it fall back to BaseFragment's
 * throttled loadSingleNativeAd with the normal id. The container is visible only while the view
 * model's adFreeState is false and the subclass allows ads, and the stored position is configured
 * again on every resume.
 */
package com.pelreno.lemuroid.app.mobile.base

import android.os.Bundle
import android.view.View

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

abstract class MultiNative2FFragment<B : ViewBinding, T : BaseViewModel> :
    BaseFragment<B, T>() {
    /**
     * Set by the first configNativeAd call and never changed afterwards, so onResume always
     * replays that first position.
     */
    private var pos: Int? = null

    /**
     * Each id is a string resource id handed to createNative2FAd, which requires it to be nonzero;
     * high and mid are optional tiers that are skipped when null.
     */
    data class AdConfig(
        val adIdNormal: Int,
        val adIdHigh: Int? = null,
        val adIdMid: Int? = null
    )

    abstract fun shouldShowNativeAd(): Boolean
    abstract val nativeAdContainer: LazyViewNativeAd
    abstract fun shouldShowNativeAdHigh(): Boolean
    abstract val adConfigs: List<AdConfig>

    override fun onResume() {
        super.onResume()
        // The first configNativeAd call only stores the position, so the ad is first filled by the
        // resume that follows it.
        pos?.let {
            configNativeAd(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with the view lifecycle, so the visibility updates stop when the view is
        // destroyed.
        viewModel.adFreeState.asLiveData().observe(viewLifecycleOwner) { isPurchased ->
            nativeAdContainer.isVisible = !isPurchased && shouldShowNativeAd()
        }
    }

    fun configNativeAd(position: Int) {
        // The first call only remembers the position; later calls configure the ad
        if (pos == null) {
            pos = position
            return
        }

        if (viewModel.isSubscribed || !shouldShowNativeAd()) return
        // Out-of-range positions are ignored; with three configs, position 3 does nothing.
        if (position < 0 || position >= adConfigs.size) return

        val config = adConfigs[position]

        val availableNativeAd = getAvailableNativeAd(config)

        if (availableNativeAd != null) {
            nativeAdContainer.populate(availableNativeAd)
        } else {
            // The fallback load uses only adIdNormal, even when high or mid ids are configured.
            loadSingleNativeAd(nativeAdContainer, config.adIdNormal)
        }
    }

    /**
     * Returns the first tier whose preloaded ad is available, or null when none is, which sends
     * the caller to the normal load.
     */
    private fun getAvailableNativeAd(config: AdConfig): NativeAd? {

        config.adIdHigh?.let {
            val ad2f = createNative2FAd(Native2FType.NATIVE_2F, it)

            if (Fox.getAds().singleNativePreloadAdUtils.isAdAvailable(ad2f)) {
                toastDebug("Show 2f ad")
                return Fox.getAds().singleNativePreloadAdUtils.getNativeAd(ad2f)
            }
        }

        config.adIdMid?.let {
            val adMf = createNative2FAd(Native2FType.NATIVE_MF, it)

            if (Fox.getAds().singleNativePreloadAdUtils.isAdAvailable(adMf)) {
                toastDebug("Show mf ad")
                return Fox.getAds().singleNativePreloadAdUtils.getNativeAd(adMf)
            }
        }

        val adAllPrice =
            createNative2FAd(Native2FType.NATIVE_ALL_PRICE, config.adIdNormal)
        if (Fox.getAds().singleNativePreloadAdUtils.isAdAvailable(adAllPrice)) {
            toastDebug("Show all price ad")
            return Fox.getAds().singleNativePreloadAdUtils.getNativeAd(adAllPrice)
        }
        return null
    }

    private fun toastDebug(string: String) {
        // Tier messages appear only when the debug preference is on.
        if (PrefManager.debugToast2F) {
            showShortToast(string)
        }
    }
}
