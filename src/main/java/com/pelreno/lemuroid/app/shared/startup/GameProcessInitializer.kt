/*
 * Starts what the game process reads right after LemuroidApplication picks this initializer:
 * Kotpref and logging. The game process shows no ads, so it needs no process lifecycle owner.
 */
package com.pelreno.lemuroid.app.shared.startup

import android.content.Context
import androidx.startup.Initializer

class GameProcessInitializer : Initializer<Unit> {
    override fun create(context: Context) = initProcess(context)

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
