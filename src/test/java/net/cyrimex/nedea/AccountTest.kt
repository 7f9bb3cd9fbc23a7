/*
 * Drives sign-in, registration and password reset through the real screens against Backend, each
 * test starting from enter() with a mobile number of its own. Every case checks the toast a click
 * raises, the screen opened next, and what ended up in the preferences or in Backend.users. The
 * sign-in and reset calls must also never appear in Backend.plain, the set of paths asked for over
 * plain http.
 */
package net.cyrimex.nedea

import android.app.Activity
import android.widget.TextView
import backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class AccountTest : AppTest() {

    @Test
    fun signInStoresTheTokenAndOpensMainScreen() {
        // user() seeds the password "pass1", which is the one typed below.
        user("5552001")
        val home = enter("5552001")
        type(home, R.id.login_password, "pass1")
        assertEquals("Logging in...", toastOnClick(home, R.id.loginButton))
        opened(home, Category1::class.java)
        // HomeAct keeps the number under "name" and the returned token under "nameact". The token
        // must equal the user's current one, because every Backend.login replaces it.
        assertEquals("5552001", prefs.getString("name", null))
        assertEquals(Backend.users["5552001"]?.token, prefs.getString("nameact", null))
        assertFalse("/api/login.php" in Backend.plain)
    }

    @Test
    fun signInFailuresAreTold() {
        user("5552002")
        val home = enter("5552002")
        type(home, R.id.login_password, "wrong")
        assertEquals("Username/Password is incorrect", toastOnClick(home, R.id.loginButton))
        // A single space counts as empty, so this gives the fields toast and not a failed sign-in.
        type(home, R.id.login_password, " ")
        assertEquals("Please input All Fields", toastOnClick(home, R.id.loginButton))
        // "5552999" is never seeded, so Backend.login answers "2" for an unknown number.
        val stranger = enter("5552999")
        type(stranger, R.id.login_password, "pass1")
        assertEquals("No Phone no. exists", toastOnClick(stranger, R.id.loginButton))
    }

    /**
     * Overwrites all four fields on each call, so the same RegAct screen can be reused with only
     * one field changed per case.
     */
    private fun fill(reg: Activity, name: String, email: String, pass: String, confirm: String) {
        type(reg, R.id.reg_name, name)
        type(reg, R.id.reg_email, email)
        type(reg, R.id.reg_password, pass)
        type(reg, R.id.reg_confirm, confirm)
    }

    @Test
    fun registrationStoresTheUser() {
        val reg = openOnClick(enter("5553001"), R.id.signButton, RegAct::class.java)
        // RegAct shows the number that was typed on the entry screen.
        assertEquals("5553001", reg.findViewById<TextView>(R.id.reg_mobile).text.toString())
        fill(reg, "Bo", "bo@example.org", "pw1", "pw1")
        assertEquals("User Successfully Registered!", toastOnClick(reg, R.id.reg_signup))
        opened(reg, HomeAct::class.java)
        assertEquals("5553001", UserInfo.mobile)
        assertEquals("Bo", Backend.users["5553001"]?.name)
    }

    @Test
    fun registrationFailuresAreTold() {
        user("5553002")
        val known = openOnClick(enter("5553002"), R.id.signButton, RegAct::class.java)
        fill(known, "Bo", "bo@example.org", "pw1", "pw1")
        // The number was seeded by user(), so the backend answers success 2.
        assertEquals("User already exists", toastOnClick(known, R.id.reg_signup))
        val reg = openOnClick(enter("5553003"), R.id.signButton, RegAct::class.java)
        // An email without "@" is turned down as invalid info.
        fill(reg, "Bo", "bo.example.org", "pw1", "pw1")
        assertEquals("Please input valid info", toastOnClick(reg, R.id.reg_signup))
        // The confirmation differs only in case, so the match is case-sensitive.
        fill(reg, "Bo", "bo@example.org", "pw1", "Pw1")
        assertEquals("Password donot match", toastOnClick(reg, R.id.reg_signup))
        fill(reg, "", "bo@example.org", "pw1", "pw1")
        assertEquals("Please input All Fields", toastOnClick(reg, R.id.reg_signup))
    }

    @Test
    fun newPasswordIsKept() {
        user("5554001")
        val forget = openOnClick(enter("5554001"), R.id.forget, ForgetAct::class.java)
        type(forget, R.id.forget_pass, "new1")
        type(forget, R.id.forget_confirm, "new1")
        assertEquals("Password Updated..!!", toastOnClick(forget, R.id.update))
        opened(forget, HomeAct::class.java)
        assertEquals("new1", Backend.users["5554001"]?.pass)
        assertFalse("/api/forget.php" in Backend.plain)
    }

    @Test
    fun passwordResetFailuresAreTold() {
        // "5554999" is unknown. The mismatch toast still comes first, and the unknown number only
        // shows once both passwords agree, followed by the empty-field case.
        val forget = openOnClick(enter("5554999"), R.id.forget, ForgetAct::class.java)
        type(forget, R.id.forget_pass, "new1")
        type(forget, R.id.forget_confirm, "new2")
        assertEquals("Password do not match", toastOnClick(forget, R.id.update))
        type(forget, R.id.forget_confirm, "new1")
        assertEquals("No phone number exists", toastOnClick(forget, R.id.update))
        // Clearing just the new password is enough for the fields toast, even with the
        // confirmation still filled.
        type(forget, R.id.forget_pass, "")
        assertEquals("Please input All Fields", toastOnClick(forget, R.id.update))
    }
}
