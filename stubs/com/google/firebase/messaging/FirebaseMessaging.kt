/*
 * Stand-in for Firebase Cloud Messaging (no messaging server here): subscribing records the topic.
 */
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase

class FirebaseMessaging private constructor() {
    private val topics = mutableListOf<String>()

    /** Topics subscribed to, in order. */
    val subscribedTopics: List<String> get() = topics

    fun subscribeToTopic(topic: String): Task<Void?> {
        topics += topic
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}

val Firebase.messaging: FirebaseMessaging get() = FirebaseMessaging.getInstance()
