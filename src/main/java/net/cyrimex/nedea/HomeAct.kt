/*
 * Runs the login screen. It shows the mobile number from DemoClass.mobile, opens ForgetAct or
 * RegAct from their buttons, and posts the mobile number and typed password to the server on
 * login. The reply is plain text, not JSON. "0" and "2" are failures, and any other body is taken
 * as an access token. The token is saved to the "my_data" preferences and to UserInfo before
 * Category1 opens and this task's activities are finished.
 */
package net.cyrimex.nedea

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

class HomeAct : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
        findViewById<TextView>(R.id.login_mobile).text = DemoClass.mobile
        // The number posted at login is this value captured at creation. UserInfo.mobile, set
        // further down, is instead read back from the login_mobile view.
        val mobile = DemoClass.mobile

        val forgetButton: Button = findViewById(R.id.forget)
        forgetButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent (this@HomeAct, ForgetAct::class.java)
                startActivity(intent)
            }
        }
        )

        val signButton : Button= findViewById(R.id.signButton)
        signButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@HomeAct, RegAct::class.java)
                startActivity(intent)
            }
        })

        val loginButton: Button = findViewById(R.id.loginButton)
        loginButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                val editText : EditText = findViewById(R.id.login_password)
                // Fires the field's done action as though the keyboard key had been pressed,
                // before the password text is read.
                editText.onEditorAction(EditorInfo.IME_ACTION_DONE)

                val builder = AlertDialog.Builder(this@HomeAct)
                val dialogView = layoutInflater.inflate(R.layout.progress_dialog, null)
                val message = dialogView.findViewById<TextView>(R.id.message)
                message.text = "Please Wait"
                builder.setView(dialogView)
                builder.setCancelable(false)
                val dialog: AlertDialog = builder.create()
                dialog.show()

                val pass = editText.text.toString()

                val mob = findViewById<TextView>(R.id.login_mobile).text.toString()

                // Trimming only affects this check: whitespace-only input is rejected, but pass is
                // sent untrimmed. mob is checked here, yet the request sends the captured mobile
                // instead.
                if(mob.trim().isNotBlank() && pass.trim().isNotBlank()) {
                    val url = "https://store-server.example/api/login.php"
                    val queue = Volley.newRequestQueue(this@HomeAct)
                    // One queue per tap, stopped after its single request finishes either way.
                    queue.addRequestFinishedListener<Any> { queue.stop() }

                    val request = object : StringRequest(
                        Method.POST, url,
                        { response ->
                            if (response == "0") {
                                Toast.makeText(
                                    this@HomeAct,
                                    "Username/Password is incorrect",
                                    Toast.LENGTH_SHORT
                                ).show()
                                dialog.dismiss()
                            } else if (response == "2") {
                                Toast.makeText(
                                    this@HomeAct,
                                    "No Phone no. exists",
                                    Toast.LENGTH_SHORT
                                ).show()
                                dialog.dismiss()
                            } else {

                                // commit writes synchronously, so "name" (the mobile) and
                                // "nameact" (the raw response body) are stored before Category1
                                // starts.
                                val preferences: SharedPreferences = getSharedPreferences("my_data", MODE_PRIVATE)
                                val editor: SharedPreferences.Editor = preferences.edit()
                                editor.putString("name", mobile)
                                editor.putString("nameact", response)
                                editor.commit()

                                Toast.makeText(
                                    this@HomeAct,
                                    "Logging in...",
                                    Toast.LENGTH_SHORT
                                ).show()
                                dialog.dismiss()
                                UserInfo.mobile = findViewById<TextView>(R.id.login_mobile).text.toString()
                                // The whole response body becomes the token, unparsed.
                                UserInfo.actoken = response
                                val intent = Intent(this@HomeAct, Category1::class.java)
                                startActivity(intent)
                                // Finishes this activity and those below it with the same
                                // affinity, so pressing Back in Category1 does not return to
                                // login.
                                finishAffinity()
                            }
                        },
                        {
                            Toast.makeText(
                                this@HomeAct,
                                "Internet Connectivity Problem or Server is not responding",
                                Toast.LENGTH_SHORT
                            ).show()
                            dialog.dismiss()
                        }
                    ) {
                        // Volley form-encodes this map as the POST body when it builds the
                        // request.
                        override fun getParams(): MutableMap<String, String> {
                            val params: MutableMap<String, String> = HashMap()
                            params["mobile"] = mobile
                            params["pass"] = pass
                            return params
                        }
                    }

                    queue.add(request)
                }
                else{
                    Toast.makeText(this@HomeAct, "Please input All Fields", Toast.LENGTH_LONG).show()
                    dialog.dismiss()

                }
            }
        })
    }

    override fun onBackPressed() {
        // Back finishes only this screen and does nothing else first.
        finish()
    }
}
