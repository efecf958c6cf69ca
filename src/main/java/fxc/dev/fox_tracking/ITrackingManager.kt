/*
 * Fox.tracking: the analytics the library and the app report to, with the app's Adjust tokens and
 * Firebase param names, and the last screen seen before the subscription screen.
 */
package fxc.dev.fox_tracking

import android.app.Application
import android.os.Bundle
import fxc.dev.common.Fox

interface ITrackingManager {
    val adjustTokenConstants: IAdjustTokenConstants
    val firebaseConstants: IFirebaseConstants
    val lastScreenBeforeSubscription: String
    fun configure(app: Application, appId: String, adjustConstants: IAdjustTokenConstants, firebaseConstants: IFirebaseConstants, trackingUrl: String)
    /** Sends the bundle's "adjust" token to Adjust and its "firebase" params to Firebase Analytics. */
    fun logCustomEvent(bundle: Bundle)
    fun setLastScreenBeforeSubscription(screen: String)
}

/** The app's Adjust event tokens for the ad events the library reports. */
interface IAdjustTokenConstants {
    val INTER_AD_CLICK: String
    val INTER_AD_IMPRESSION: String
    val NATIVE_AD_CLICK: String
    val NATIVE_AD_IMPRESSION: String
    val AD_REVENUE: String
}

/** The app's Firebase param names for ad events. */
interface IFirebaseConstants {
    val SCREEN_NAME: String
    val AD_TYPE: String
    val UNIT_ID: String
}

val Fox.tracking: ITrackingManager
    @JvmName("tracking") get() = TrackingManager

fun Fox.getTracking(): ITrackingManager = TrackingManager
