/*
 * Covers the About, Feedback and UpdateUser screens from the drawer. About fills its texts from
 * the backend or keeps its defaults with a toast when nothing answers. Feedback and profile
 * updates show their toasts, reach Backend and then open Category1.
 */
package net.cyrimex.nedea

import android.widget.TextView
import backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Test

class DrawerScreensTest : AppTest() {

    /**
     * The order is about_app, about_csrd, developer, privacy, so index 2 is the developer line and
     * 0 is the app text.
     */
    private fun texts(about: About) =
        listOf(R.id.about_app, R.id.about_csrd, R.id.developer, R.id.privacy).map { about.findViewById<TextView>(it).text.toString() }

    @Test
    fun aboutShowsTheBackendTexts() {
        val about = start(About::class.java)
        // The content comes in asynchronously, so the test waits until the developer line is
        // filled.
        waitFor { texts(about)[2].isNotEmpty() }
        assertEquals("Made by the NedEA team", texts(about)[2])
        assertEquals("NedEA lists student and community projects that are looking for support, sorted by category.", texts(about)[0])
    }

    @Test
    fun aboutTellsWhenTheBackendIsUnreachable() {
        // stop() empties the server list, so the next test's startHost() starts them again.
        Backend.stop()
        val about = start(About::class.java)
        assertEquals("Please Check your Internet Connection", latestToast())
        // With no answer, the texts keep the layout's defaults.
        assertEquals("Developed by Sam Rivera", texts(about)[2])
        assertEquals("The content is updating in real time... Please ensure your Internet Connectivity", texts(about)[0])
    }

    @Test
    fun feedbackIsSentWithTheStoredPhone() {
        // signIn() stores the number under "name", which becomes the phone sent with the feedback.
        signIn("5557001")
        val feedback = start(Feedback::class.java)
        type(feedback, R.id.f_name, "Dee")
        type(feedback, R.id.f_feedback, "Nice app")
        assertEquals("Thanks for your Feedback", toastOnClick(feedback, R.id.f_submit))
        opened(feedback, Category1::class.java)
        // Each feedback entry holds phone, name and text, in that order.
        assertEquals(listOf("5557001", "Dee", "Nice app"), Backend.feedback.last())
    }

    @Test
    fun feedbackFailuresAreTold() {
        val feedback = start(Feedback::class.java)
        type(feedback, R.id.f_name, "Dee")
        assertEquals("Please input All Fields", toastOnClick(feedback, R.id.f_submit))
        type(feedback, R.id.f_feedback, "Nice app")
        // Without a stored sign-in, the filled form is still refused with "Please Try Again".
        assertEquals("Please Try Again", toastOnClick(feedback, R.id.f_submit))
    }

    @Test
    fun profileIsUpdated() {
        signIn("5558001")
        val update = start(UpdateUser::class.java)
        type(update, R.id.name, "Eve")
        type(update, R.id.email, "eve@example.org")
        type(update, R.id.address, "2 Road")
        assertEquals("User Updated..!!", toastOnClick(update, R.id.update))
        opened(update, Category1::class.java)
        val user = Backend.users.getValue("5558001")
        assertEquals(listOf("Eve", "eve@example.org", "2 Road"), listOf(user.name, user.email, user.address))
    }

    @Test
    fun profileFailuresAreTold() {
        signIn("5558002")
        val update = start(UpdateUser::class.java)
        type(update, R.id.name, "Eve")
        // An email without "@" gives the invalid-info toast.
        type(update, R.id.email, "eve.example.org")
        type(update, R.id.address, "2 Road")
        assertEquals("Please input valid info... Try again", toastOnClick(update, R.id.update))
        // With an empty address, the check for all fields answers first.
        type(update, R.id.address, "")
        assertEquals("Please input All Fields", toastOnClick(update, R.id.update))
    }
}
