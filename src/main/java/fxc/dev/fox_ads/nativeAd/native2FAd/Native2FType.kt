/*
 * The price tiers of preloaded native ads, highest first. A preload waits delayAfterLoad after
 * requesting a tier's ads before it requests the next tier.
 */
package fxc.dev.fox_ads.nativeAd.native2FAd

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

enum class Native2FType(val delayAfterLoad: Duration) {
    NATIVE_2F(1.seconds),
    NATIVE_MF(1.seconds),
    NATIVE_ALL_PRICE(Duration.ZERO),
}
