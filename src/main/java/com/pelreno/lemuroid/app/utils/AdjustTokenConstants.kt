/*
 * The app's Adjust event tokens for the ad events Fox reports.
 */
package com.pelreno.lemuroid.app.utils

import fxc.dev.fox_tracking.IAdjustTokenConstants

object AdjustTokenConstants : IAdjustTokenConstants {
    override val INTER_AD_CLICK = "inter_ad_click"
    override val INTER_AD_IMPRESSION = "inter_ad_impression"
    override val NATIVE_AD_CLICK = "native_ad_click"
    override val NATIVE_AD_IMPRESSION = "native_ad_impression"
    override val AD_REVENUE = "ad_revenue"
}
