/*
 * Starts what the main process reads right after LemuroidApplication picks this initializer:
 * Kotpref (PrefManager, PremiumPrefs), logging, and the process lifecycle owner that the ad
 * library watches to tell when the app comes back to the foreground.
 */
package com.pelreno.lemuroid.app.shared.startup

import android.content.Context
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.startup.Initializer
import com.chibatching.kotpref.Kotpref
import timber.log.Timber

class MainProcessInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        // ProcessLifecycleInitializer refuses to start as a dependency: it starts from the startup
        // provider's manifest entry, which the system runs before the application. Where no one
        // ran that provider (Robolectric starts none), it is run here the same way.
        if (!AppInitializer.getInstance(context).isEagerlyInitialized(ProcessLifecycleInitializer::class.java)) {
            InitializationProvider().attachInfo(context, null)
        }
        initProcess(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}

/** What every process of the app needs: preferences and logging. */
internal fun initProcess(context: Context) {
    Kotpref.init(context)
    if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
}
