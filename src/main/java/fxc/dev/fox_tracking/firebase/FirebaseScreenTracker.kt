/*
 * Logs a Firebase Analytics screen view for each screen the app shows.
 */
package fxc.dev.fox_tracking.firebase

import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import fxc.dev.fox_tracking.TrackingManager

object FirebaseScreenTracker {
    fun trackScreen(screenName: String) {
        TrackingManager.analytics?.logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(FirebaseAnalytics.Param.SCREEN_NAME to screenName, FirebaseAnalytics.Param.SCREEN_CLASS to screenName)
        )
    }
}
