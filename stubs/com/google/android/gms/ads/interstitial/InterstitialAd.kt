/*
 * Stand-in for the Google Mobile Ads interstitial (com.google.android.gms.ads.interstitial): load
 * completes on the main looper (an empty ad-unit id fails); show has no screen to put up, so it
 * reports showed, impression and dismissed, in that order.
 */
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.emptyAdUnitError
import com.google.android.gms.ads.onMainLooper

class InterstitialAd private constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    var onPaidEventListener: OnPaidEventListener? = null

    fun setImmersiveMode(immersiveModeEnabled: Boolean) {}

    fun show(activity: Activity) {
        fullScreenContentCallback?.run {
            onAdShowedFullScreenContent()
            onAdImpression()
            onAdDismissedFullScreenContent()
        }
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: InterstitialAdLoadCallback) = onMainLooper {
            if (adUnitId.isEmpty()) loadCallback.onAdFailedToLoad(emptyAdUnitError())
            else loadCallback.onAdLoaded(InterstitialAd(adUnitId))
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
