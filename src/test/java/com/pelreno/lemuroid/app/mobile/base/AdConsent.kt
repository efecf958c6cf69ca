/*
 * Test support: gathers ad consent through the app's own path (the UMP stand-in grants it on the
 * main looper), as the launcher does before any ad loads.
 */
package com.pelreno.lemuroid.app.mobile.base

import android.app.Activity
import android.os.Looper
import fxc.dev.common.Fox
import fxc.dev.fox_ads.AdsManager
import fxc.dev.fox_ads.ads
import org.robolectric.Shadows.shadowOf

fun gatherAdConsent(activity: Activity) {
    Fox.ads.gatherConsent(activity, object : AdsManager.OnGatherConsentListener {
        override fun onCompletion(error: String?) = Unit
    }, false)
    shadowOf(Looper.getMainLooper()).idle()
}
