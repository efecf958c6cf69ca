/*
 * Injected into the settings screen, which calls none of its members yet.
 */
package com.pelreno.lemuroid.lib.savesync

import javax.inject.Inject

class SaveSyncManager @Inject constructor()
