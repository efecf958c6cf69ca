/*
 * Persists three premium-related boolean flags through Kotpref, each reading false until first
 * written.
 */
package fxc.dev.common.premium

import com.chibatching.kotpref.KotprefModel

object PremiumPrefs : KotprefModel() {

    var isSubscribed: Boolean by booleanPref(default = false)

    var isUnlockByCode: Boolean by booleanPref(default = false)

    var isInappPurchased: Boolean by booleanPref(default = false)

}
