/*
 * Robolectric keeps one JVM for all tests but makes a new Application for each: this plugin clears the process-wide
 * state that androidx.startup and ProcessLifecycleOwner keep, so that each test's app starts as a fresh process would.
 */
package com.pelreno.lemuroid

import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

class ProcessStateReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val owner = ProcessLifecycleOwner.get()
        val fresh = mapOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true,
            "handler" to null, "registry" to LifecycleRegistry(owner))
        fresh.forEach { (name, value) ->
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        }
    }
}
