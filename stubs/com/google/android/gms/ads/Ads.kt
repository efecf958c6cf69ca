/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), an ad service that no
 * registry here serves: only the members the fxc.dev ad utilities call. A load completes on the main
 * looper: a non-empty ad-unit id gives an ad, an empty one a LoadAdError. No paid events are fired.
 */
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String, val domain: String)

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

/** The error a load with an empty ad-unit id gets. */
internal fun emptyAdUnitError() = LoadAdError(1, "Invalid request: empty ad unit id.", "com.google.android.gms.ads")

internal fun onMainLooper(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
    open fun onAdClicked() {}
    open fun onAdImpression() {}
}

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdImpression() {}
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

class VideoOptions private constructor() {
    class Builder {
        fun setStartMuted(startMuted: Boolean) = this
        fun build() = VideoOptions()
    }
}

class AdValue private constructor(val valueMicros: Long, val currencyCode: String)

fun interface OnPaidEventListener {
    fun onPaidEvent(adValue: AdValue)
}

class AdLoader private constructor(
    private val adUnitId: String,
    private val onNativeAdLoaded: NativeAd.OnNativeAdLoadedListener?,
    private val adListener: AdListener?,
) {
    class Builder(context: Context, private val adUnitId: String) {
        private var onNativeAdLoaded: NativeAd.OnNativeAdLoadedListener? = null
        private var adListener: AdListener? = null
        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { onNativeAdLoaded = listener }
        fun withAdListener(listener: AdListener) = apply { adListener = listener }
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun build() = AdLoader(adUnitId, onNativeAdLoaded, adListener)
    }

    fun loadAd(adRequest: AdRequest) = onMainLooper {
        if (adUnitId.isEmpty()) {
            adListener?.onAdFailedToLoad(emptyAdUnitError())
        } else {
            onNativeAdLoaded?.onNativeAdLoaded(LoadedNativeAd(adUnitId))
            adListener?.onAdLoaded()
        }
    }

    /** A loaded ad carries only a headline naming its ad unit; destroy releases it. */
    private class LoadedNativeAd(adUnitId: String) : NativeAd() {
        override var headline: String? = "Ad from $adUnitId"
        override val body: String? = null
        override val callToAction: String? = null
        private var onPaidEventListener: OnPaidEventListener? = null
        override fun setOnPaidEventListener(listener: OnPaidEventListener?) {
            onPaidEventListener = listener
        }
        override fun destroy() {
            headline = null
            onPaidEventListener = null
        }
    }
}
