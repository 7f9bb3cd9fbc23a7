/*
 * Gives every test a running Backend and helpers that act as a user would: type into a field,
 * click, read the toast that follows, and build the screen the click started. Screens are chained
 * through the intents they start. enter() goes from MainActivity to HomeAct, and launch() goes
 * from MainActivity to Category1, which needs a sign-in stored first by signIn() or storeSignIn().
 * Backend is a single object, so users added by one test remain for the next.
 */
package net.cyrimex.nedea

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import backend.Backend
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs the app under Robolectric against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun startHost() {
        // start() returns at once while servers are running, so only the first test in a run, or
        // one after Backend.stop(), binds the ports.
        Backend.start()
        // Android creates the manifest's providers as the app starts; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /**
     * A getter, so each use fetches the preferences again from the current application.
     */
    val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("my_data", Context.MODE_PRIVATE)

    /** Idles the main looper until the condition holds, as the backend's answers come in on Volley's threads. */
    fun waitFor(condition: () -> Boolean) {
        // At most 1000 rounds of idle plus a 10 ms sleep, about ten seconds, before the test
        // fails.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            // The condition is checked after each idle, so callbacks the answers posted to the
            // main thread have already run.
            if (condition()) return
            Thread.sleep(10)
        }
        fail("nothing came in time")
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun latestToast(): String {
        waitFor { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /** Clicks the view and returns the text of the toast that follows. */
    fun toastOnClick(activity: Activity, id: Int): String {
        // Cleared first so a toast from an earlier click is not mistaken for this one.
        ShadowToast.reset()
        activity.findViewById<View>(id).performClick()
        return latestToast()
    }

    /** Opens the activity that the given one started last, as Android would, and checks its class. */
    fun <T : Activity> opened(from: Activity, type: Class<T>): T {
        // nextStartedActivity takes the intent off Robolectric's queue, so a second call for the
        // same start finds nothing.
        val intent: Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing was opened")
        assertEquals(type.name, intent.component?.className)
        // Building from the started intent gives the new screen its extras, and setup() runs it
        // through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun <T : Activity> openOnClick(from: Activity, id: Int, type: Class<T>): T {
        from.findViewById<View>(id).performClick()
        return opened(from, type)
    }

    fun <T : Activity> start(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /** The entry screen with the number typed, and the sign-in screen it opens. */
    fun enter(mobile: String): HomeAct {
        val main = start(MainActivity::class.java)
        type(main, R.id.mobile, mobile)
        return openOnClick(main, R.id.next, HomeAct::class.java)
    }

    fun user(mobile: String, name: String = "Test User") {
        Backend.users[mobile] = Backend.User("pass1", name, "$mobile@example.org", "Here")
    }

    /** Signs in at the backend and stores the sign-in as HomeAct stores it. */
    fun storeSignIn(mobile: String, pass: String) {
        // commit() writes at once. A failed sign-in would store "2" or "0" as the token, since the
        // answer of Backend.login is stored as it is.
        prefs.edit().putString("name", mobile).putString("nameact", Backend.login(mobile, pass)).commit()
    }

    /** A registered user signed in. */
    fun signIn(mobile: String, name: String = "Test User") {
        user(mobile, name)
        storeSignIn(mobile, "pass1")
    }

    /** The launcher with a stored sign-in, and the main screen it opens. */
    fun launch(): Category1 = opened(start(MainActivity::class.java), Category1::class.java)
}
