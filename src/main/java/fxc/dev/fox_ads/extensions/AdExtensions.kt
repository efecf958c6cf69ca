/*
 * Status-bar helpers around full-screen ads, and revenue tracking of the paid events of loaded ads:
 * each goes to the tracking manager as the app's AD_REVENUE Adjust event and a Firebase
 * ad_impression with its value and currency.
 */
package fxc.dev.fox_ads.extensions

import android.app.Activity
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import fxc.dev.fox_tracking.ITrackingManager

fun Activity.hideStatusBar() = WindowCompat.getInsetsController(window, window.decorView).hide(WindowInsetsCompat.Type.statusBars())

fun Activity.restoreStatusBar() = WindowCompat.getInsetsController(window, window.decorView).show(WindowInsetsCompat.Type.statusBars())

fun InterstitialAd.trackAdRevenueOnPaid(trackingManager: ITrackingManager) {
    onPaidEventListener = OnPaidEventListener { trackingManager.logAdRevenue(it, "interstitial", adUnitId) }
}

fun NativeAd.trackAdRevenueOnPaid(trackingManager: ITrackingManager) =
    setOnPaidEventListener { trackingManager.logAdRevenue(it, "native", null) }

private fun ITrackingManager.logAdRevenue(adValue: AdValue, adType: String, unitId: String?) {
    val params = bundleOf(
        "event_name" to "ad_impression",
        firebaseConstants.AD_TYPE to adType,
        firebaseConstants.UNIT_ID to unitId,
        "value" to adValue.valueMicros / 1_000_000.0,
        "currency" to adValue.currencyCode,
    )
    logCustomEvent(bundleOf("adjust" to adjustTokenConstants.AD_REVENUE, "firebase" to params))
}
