/*
 * App-wide constants.
 */
package com.pelreno.lemuroid.app.utils

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

object AppConstants {
    /** Least time between two native ads populated into one screen's banner view. */
    val TIME_INTERVAL_LOAD_NATIVE_AD: Duration = 10.seconds
}
