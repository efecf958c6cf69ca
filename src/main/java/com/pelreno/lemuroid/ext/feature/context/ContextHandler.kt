/*
 * Holds the application's base context from attachBaseContext on, so code that runs during early
 * startup, before any activity exists, can reach a context.
 */
package com.pelreno.lemuroid.ext.feature.context

import android.content.Context

object ContextHandler {
    lateinit var context: Context
        private set

    fun attachBaseContext(context: Context) {
        this.context = context
    }
}
