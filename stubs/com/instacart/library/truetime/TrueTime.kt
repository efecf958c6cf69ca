/*
 * Stand-in for com.instacart.library.truetime.TrueTime (network time over SNTP), which no registry
 * here serves. There is no time server on this machine: initialize takes the device clock.
 */
package com.instacart.library.truetime

class TrueTime private constructor() {
    /** Takes the device clock as the synced time. */
    fun initialize(): TrueTime {
        syncedAt = System.currentTimeMillis()
        return this
    }

    companion object {
        @Volatile
        private var syncedAt: Long? = null

        @JvmStatic
        fun build() = TrueTime()

        @JvmStatic
        fun isInitialized() = syncedAt != null
    }
}
