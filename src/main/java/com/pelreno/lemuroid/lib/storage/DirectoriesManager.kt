/*
 * Injected into the settings screen, which calls none of its members yet.
 */
package com.pelreno.lemuroid.lib.storage

import javax.inject.Inject

class DirectoriesManager @Inject constructor()
