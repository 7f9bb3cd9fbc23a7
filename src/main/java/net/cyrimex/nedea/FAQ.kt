/*
 * Shows the static FAQ layout and enters with the slide_in and slide_out animations instead of the
 * default transition.
 */
package net.cyrimex.nedea

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class FAQ : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
    }
}
