/*
 * ITrackingManager over Adjust and Firebase Analytics. An event's Firebase name is its params'
 * "event_name", or "custom_event" when that is empty; an empty Adjust token sends nothing to Adjust.
 */
package fxc.dev.fox_tracking

import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.google.firebase.analytics.FirebaseAnalytics
import fxc.dev.common.Fox

/**
 * configure must run before adjustTokenConstants or firebaseConstants is read, since reading a
 * lateinit property before it is set throws.
 */
internal object TrackingManager : ITrackingManager {
    override lateinit var adjustTokenConstants: IAdjustTokenConstants
        private set
    override lateinit var firebaseConstants: IFirebaseConstants
        private set
    /**
     * This stays null until configure runs, and every Firebase log through it is skipped until
     * then.
     */
    internal var analytics: FirebaseAnalytics? = null
    private var lastScreen = ""
    override val lastScreenBeforeSubscription: String
        get() = lastScreen

    override fun configure(app: Application, appId: String, adjustConstants: IAdjustTokenConstants, firebaseConstants: IFirebaseConstants, trackingUrl: String) {
        Fox.application = app
        adjustTokenConstants = adjustConstants
        this.firebaseConstants = firebaseConstants
        analytics = FirebaseAnalytics.getInstance(app)
    }

    override fun logCustomEvent(bundle: Bundle) {
        // For example, a bundle whose "adjust" value is "" sends nothing to Adjust, but its
        // Firebase part is still logged.
        bundle.getString("adjust")?.takeIf { it.isNotEmpty() }?.let { token ->
            Adjust.trackEvent(AdjustEvent(token))
        }
        // The whole params bundle is sent as event parameters, including event_name itself.
        bundle.getBundle("firebase")?.let { params ->
            analytics?.logEvent(params.getString("event_name").orEmpty().ifEmpty { "custom_event" }, params)
        }
    }

    override fun setLastScreenBeforeSubscription(screen: String) {
        // The last write wins; the value starts as an empty string.
        lastScreen = screen
    }
}
