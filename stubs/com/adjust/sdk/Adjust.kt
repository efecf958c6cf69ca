/*
 * Stand-in for the Adjust SDK (com.adjust.sdk), an analytics service: with no Adjust server here it
 * records each event it is given, in trackedEvents.
 */
package com.adjust.sdk

class AdjustEvent(val eventToken: String)

object Adjust {
    val trackedEvents = mutableListOf<AdjustEvent>()

    @JvmStatic
    fun trackEvent(event: AdjustEvent) {
        trackedEvents += event
    }
}
