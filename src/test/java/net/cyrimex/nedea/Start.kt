/*
 * Builds each screen from the intent the previous one started and gives it time to load, until a
 * screen starts nothing more. It then draws that last screen into target/screen.png and prints its
 * class and visible texts.
 */
package net.cyrimex.nedea

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * README's start command, not a test: with Robolectric as the host and the backend stand-in started, launches
 * the manifest's launcher activity as Android would, follows the screens it opens, and writes a picture of the last
 * one to target/. -Dsignin=MOBILE:PASSWORD first stores a sign-in, as the sign-in screen does.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start : AppTest() {

    /**
     * Walks the views depth-first and keeps each non-empty TextView text, EditText included.
     */
    private fun texts(view: View): List<String> = when {
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    @Test
    fun start() {
        // Destructuring takes the first two pieces of the split. Without a ":", it throws.
        System.getProperty("signin")?.split(":")?.let { (mobile, pass) -> storeSignIn(mobile, pass) }
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen: Activity? = null
        while (intent != null) {
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            screen = Robolectric.buildActivity(type, intent).setup().get()
            // 200 rounds of idle and a 10 ms sleep give each screen about two seconds for backend
            // answers.
            repeat(200) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            // Null ends the loop, and screen is left holding the last one built.
            intent = shadowOf(screen).nextStartedActivity
        }
        val view = screen!!.window.decorView
        // GraphicsMode NATIVE on the class makes this draw produce real pixels.
        val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(picture))
        val file = File("target/screen.png")
        // PNG is lossless, so the quality of 100 is ignored.
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${screen.javaClass.name}: ${file.absolutePath}\n${texts(view).joinToString("\n")}")
    }
}
