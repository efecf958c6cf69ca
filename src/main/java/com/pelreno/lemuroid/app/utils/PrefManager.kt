/*
 * The app's own persisted flags and library state, through Kotpref like PremiumPrefs; every flag
 * reads false until first written.
 */
package com.pelreno.lemuroid.app.utils

import com.chibatching.kotpref.KotprefModel

object PrefManager : KotprefModel() {
    var hadTrackFirstTimeOpen: Boolean by booleanPref(default = false)
    var firstContainAdClick: Boolean by booleanPref(default = false)
    var debugToast2F: Boolean by booleanPref(default = false)
    var deleteFileGame: Boolean by booleanPref(default = false)
    var canEditTime: Boolean by booleanPref(default = false)

    /** Tree URI of the games folder chosen in the system folder picker; empty until chosen. */
    var gamesFolderUri: String by stringPref(default = "")

    /** Document URIs of the games found by the last library sync, one per line. */
    var libraryGames: String by stringPref(default = "")
}
