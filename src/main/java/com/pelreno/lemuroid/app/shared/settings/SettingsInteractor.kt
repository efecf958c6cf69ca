/*
 * Injected into the settings screen, which calls none of its members yet.
 */
package com.pelreno.lemuroid.app.shared.settings

import javax.inject.Inject

class SettingsInteractor @Inject constructor()
