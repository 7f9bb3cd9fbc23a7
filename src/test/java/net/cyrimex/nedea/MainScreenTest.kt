/*
 * Exercises Category1 with a stored sign-in. It shows the user from actoken.php, ends the session
 * when the user is gone or the token was replaced, and signs out. In each of those three cases it
 * clears "name" and returns to MainActivity. It also checks the drawer's screens, the share
 * chooser, the FAQ and the messaging topic.
 */
package net.cyrimex.nedea

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.Backend
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainScreenTest : AppTest() {

    private fun text(main: Category1, id: Int) = main.findViewById<TextView>(id).text.toString()

    @Test
    fun showsUserAndAboutUsThenCategories() {
        signIn("5555001", "Cy")
        val main = launch()
        // Waits for both the category button and the about text, as each arrives separately from
        // the backend.
        waitFor { main.findViewById<View>(R.id.GoCat).visibility == View.VISIBLE && text(main, R.id.aboutUS).isNotEmpty() }
        assertEquals("Cy", text(main, R.id.name))
        assertEquals("5555001@example.org", text(main, R.id.email))
        assertTrue(text(main, R.id.aboutUS).startsWith("We connect people"))
        // The session check must never go over plain http.
        assertFalse("/NedEA/actoken.php" in Backend.plain)
        openOnClick(main, R.id.GoCat, Category::class.java)
    }

    @Test
    fun removedUserGoesBackToEntry() {
        signIn("5555002")
        // The user is removed after the sign-in is stored. actoken.php then finds no user and
        // answers 404 "Not found".
        Backend.removeUser("5555002")
        val main = launch()
        assertEquals("User Truncated..PLease SignUP Again", latestToast())
        // The stored number is set to "" rather than removed.
        assertEquals("", prefs.getString("name", null))
        opened(main, MainActivity::class.java)
    }

    @Test
    fun newerSignInEndsTheSession() {
        signIn("5555003")
        // A second login replaces the token, so the stored one no longer matches the one
        // actoken.php returns.
        Backend.login("5555003", "pass1")
        val main = launch()
        assertEquals("Session END.. PLEASE SIGN IN AGAIN", latestToast())
        assertEquals("", prefs.getString("name", null))
        opened(main, MainActivity::class.java)
    }

    private fun select(main: Category1, id: Int) =
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)

    @Test
    fun signOutClearsTheStoredSignIn() {
        signIn("5556001")
        val main = launch()
        select(main, R.id.nav_sign)
        assertEquals("Thankyou for using App.... Signing Out", latestToast())
        assertEquals("", prefs.getString("name", null))
        assertEquals("", prefs.getString("nameact", null))
        // Finding the mobile field shows MainActivity set its layout instead of skipping on, since
        // "name" is now blank.
        opened(main, MainActivity::class.java).findViewById<View>(R.id.mobile)
    }

    @Test
    fun drawerOpensScreensAndSharesTheApp() {
        signIn("5556002")
        val main = launch()
        for ((id, screen) in listOf(R.id.nav_about to About::class.java, R.id.nav_feedback to Feedback::class.java,
                R.id.nav_user to UpdateUser::class.java)) {
            select(main, id)
            // Each check consumes the started intent, so every menu item is matched against its
            // own screen.
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component?.className)
        }
        select(main, R.id.nav_share)
        main.findViewById<View>(R.id.fab).performClick()
        // The share item and the fab each started a chooser, so two are queued and read in turn.
        repeat(2) {
            val chooser = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // The chooser wraps the actual share intent in EXTRA_INTENT, and that inner intent
            // carries the store link.
            val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("https://play.google.com/store/apps/details?id=net.cyrimex.nedea", share.getStringExtra(Intent.EXTRA_TEXT))
        }
    }

    @Test
    fun drawerOpensTheFaq() {
        signIn("5556003")
        val main = launch()
        select(main, R.id.faq)
        val faq = opened(main, FAQ::class.java)
        val shown = arrayListOf<View>()
        // Collects the views whose text contains the question, which must appear exactly once.
        faq.window.decorView.findViewsWithText(shown, "I forgot my password", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, shown.size)
    }

    @Test
    fun mainScreenSubscribesToTheExploreTopic() {
        // topics belongs to one shared instance, so it is cleared before this test.
        FirebaseMessaging.getInstance().topics.clear()
        signIn("5556004")
        launch()
        assertEquals(setOf("explore"), FirebaseMessaging.getInstance().topics)
    }
}
