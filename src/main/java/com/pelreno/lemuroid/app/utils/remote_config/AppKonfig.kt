/*
 * Remotely configurable ad and paywall switches, read like plain vals, in the same form and key
 * prefix as ExperimentKonfig.
 */
package com.pelreno.lemuroid.app.utils.remote_config

import com.chibatching.remotekonfig.KonfigModel
import com.chibatching.remotekonfig.konfig

object AppKonfig : KonfigModel {
    /** Least time in milliseconds between two interstitials, and after the opening one. */
    val delayShowInternalInterstitial: Long by konfig("a298_delay_show_internal_interstitial", 30_000L)
    val delayShowInternalInterstitialAfterOpen: Long by konfig("a298_delay_show_internal_interstitial_after_open", 15_000L)

    val isShowInterstitialAd: Boolean by konfig("a298_is_show_interstitial_ad", true)
    val isShowLaunchInterstitialAd: Boolean by konfig("a298_is_show_launch_interstitial_ad", true)

    /** Which plans the subscription screen offers. */
    val isShowMonth: Boolean by konfig("a298_is_show_month", true)
    val isShowWeek: Boolean by konfig("a298_is_show_week", true)
    val isShowYear: Boolean by konfig("a298_is_show_year", true)
}
