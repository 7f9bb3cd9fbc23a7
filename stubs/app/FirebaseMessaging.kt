// Stand-in for Firebase Cloud Messaging (a push service that can't be had here): it keeps the topics the
// app subscribes to and answers each subscription with a completed task.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseMessaging private constructor() {

    val topics = mutableSetOf<String>()

    /**
     * Only records the topic and completes at once, unlike Firebase, which subscribes on its
     * servers.
     */
    fun subscribeToTopic(topic: String): Task<Void> {
        topics.add(topic)
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
