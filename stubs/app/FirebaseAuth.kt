// Stand-in for Firebase Authentication (a sign-in service no registry here serves): the app only signs out
// through it, and there is no remote session here to end.
package com.google.firebase.auth

class FirebaseAuth private constructor() {

    /**
     * Does nothing, unlike Firebase, whose signOut clears the signed-in user.
     */
    fun signOut() {}

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
