/*
 * Pairs a tagged, typed ad unit ID with an optional native ad.
 */
package fxc.dev.fox_ads.nativeAd.native2FAd

import com.google.android.gms.ads.nativead.NativeAd

/**
 * Equality and hashCode include the mutable ad, so they change when it is assigned.
 */
data class Native2FAd(
    val tagName: String,
    val type: Native2FType,
    val adId: String,
    var ad: NativeAd? = null
)
