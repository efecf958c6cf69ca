/*
 * Asks Google's UMP for the user's consent to ads; canRequestAds tells the ad utilities whether
 * they may load.
 */
package fxc.dev.fox_ads.ump

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

class GoogleMobileAdsConsentManager(context: Context) {
    private val consentInformation = UserMessagingPlatform.getConsentInformation(context)

    val canRequestAds: Boolean
        get() = consentInformation.canRequestAds()

    /** Updates the consent information, shows the form if one is required, then calls [onComplete] with any error. */
    fun gatherConsent(activity: Activity, onComplete: (error: String?) -> Unit) {
        consentInformation.requestConsentInfoUpdate(activity, ConsentRequestParameters.Builder().build(), {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError -> onComplete(formError?.message) }
        }, { requestError -> onComplete(requestError.message) })
    }
}
