/*
 * The app's interstitial and full-screen native ad-unit ids for Fox.ads (Google's public sample
 * units).
 */
package com.pelreno.lemuroid.app.utils

import fxc.dev.fox_ads.IAdsConstants

object AdsConstants : IAdsConstants {
    private const val SAMPLE_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712"
    override val INTER_OPEN_FIRST = SAMPLE_INTERSTITIAL
    override val INTER_OPEN_HIGH = SAMPLE_INTERSTITIAL
    override val INTER_OPEN_HIGH_DUP = SAMPLE_INTERSTITIAL
    override val INTER = SAMPLE_INTERSTITIAL
    override val INTER_BACKWARD = SAMPLE_INTERSTITIAL
    override val INTER_BACKGROUND = SAMPLE_INTERSTITIAL
    override val NATIVE_FULL_SCREEN = "ca-app-pub-3940256099942544/2247696110"
}
