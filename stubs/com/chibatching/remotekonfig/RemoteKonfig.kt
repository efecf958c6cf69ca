/*
 * Stand-in for com.chibatching.remotekonfig (remote config over Firebase Remote Config), which no
 * registry here serves. There is no remote config server on this machine: a fetch completes
 * successfully at once with no remote values, so every konfig delegate keeps its default.
 */
package com.chibatching.remotekonfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import kotlin.properties.ReadOnlyProperty

/** Marks an object whose konfig properties are fetched together. */
interface KonfigModel

object RemoteKonfig {
    private val models = mutableSetOf<KonfigModel>()
    private val values = mutableMapOf<String, Any>()

    class Settings {
        var minimumFetchIntervalInSeconds: Long = 0

        fun registerModels(vararg models: KonfigModel) {
            RemoteKonfig.models += models
        }
    }

    /** Registers the models and fetches; the task succeeds once the fetched values are active. */
    fun initialize(block: Settings.() -> Unit): Task<Unit> {
        Settings().block()
        values.putAll(fetch())
        return Tasks.forResult(Unit)
    }

    /** No server here: nothing is fetched. */
    private fun fetch(): Map<String, Any> = emptyMap()

    @Suppress("UNCHECKED_CAST")
    internal fun <T> get(key: String, default: T): T = values[key] as? T ?: default
}

/** A read-only property holding the fetched value of [key], or [default] when none was fetched. */
fun <T : Any> konfig(key: String, default: T): ReadOnlyProperty<KonfigModel, T> =
    ReadOnlyProperty { _, _ -> RemoteKonfig.get(key, default) }
