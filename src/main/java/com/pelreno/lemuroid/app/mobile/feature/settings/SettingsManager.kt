/*
 * Injected into the settings screen, which calls none of its members yet.
 */
package com.pelreno.lemuroid.app.mobile.feature.settings

import javax.inject.Inject

class SettingsManager @Inject constructor()
