/*
 * Entry point of the fxc.dev library: each part hangs off Fox as an extension (Fox.ads, Fox.billing,
 * Fox.tracking, Fox.premium). Fox keeps the application that tracking was last configured with;
 * where tracking is not configured (the app's other processes), Kotpref's application stands in.
 */
package fxc.dev.common

import android.app.Application
import android.content.Context
import fxc.dev.common.premium.IPremiumManager
import fxc.dev.common.premium.PremiumManager
import fxc.dev.common.premium.PremiumPrefs

object Fox {
    internal var application: Application? = null
    internal val context: Context
        get() = application ?: PremiumPrefs.context
}

val Fox.premium: IPremiumManager
    get() = PremiumManager
