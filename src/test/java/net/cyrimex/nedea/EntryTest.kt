/*
 * Checks that the typed number reaches the sign-in screen, that a blank number is stopped, and
 * that a stored sign-in skips to the main screen.
 */
package net.cyrimex.nedea

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class EntryTest : AppTest() {

    @Test
    fun numberLeadsToSignInScreen() {
        val home = enter("5551001")
        assertEquals("5551001", home.findViewById<TextView>(R.id.login_mobile).text.toString())
    }

    @Test
    fun blankNumberIsTold() {
        val main = start(MainActivity::class.java)
        type(main, R.id.mobile, "  ")
        assertEquals("Please input All Fields", toastOnClick(main, R.id.next))
        // Null means the blank number started no screen.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun storedSignInOpensMainScreen() {
        signIn("5551002")
        // launch() fails unless MainActivity started Category1.
        launch()
    }
}
