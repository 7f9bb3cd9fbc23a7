/*
 * Acts as the entry screen: a non-blank "name" in the "my_data" preferences sends it straight on
 * to Category1, and otherwise it asks for a mobile number. A non-blank number goes into
 * DemoClass.mobile, not into the Intent, before HomeAct opens.
 */
package net.cyrimex.nedea

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A stored sign-in goes straight to the main screen, which checks the session itself.
        val sp = getSharedPreferences("my_data", Context.MODE_PRIVATE)
        if (!sp.getString("name", "").isNullOrBlank()) {
            startActivity(Intent(this, Category1::class.java))
            // finish() drops this screen so Back from Category1 does not return to it, and return
            // skips inflating a layout that would never show.
            finish()
            return
        }
        setContentView(R.layout.activity_main)
        findViewById<Button>(R.id.next).setOnClickListener {
            val mobile = findViewById<EditText>(R.id.mobile).text.toString()
            // isBlank also catches whitespace, so "  " raises the toast and no screen is started.
            if (mobile.isBlank()) {
                Toast.makeText(this, "Please input All Fields", Toast.LENGTH_LONG).show()
            } else {
                DemoClass.mobile = mobile
                startActivity(Intent(this, HomeAct::class.java))
            }
        }
    }
}
