/*
 * Lets the user set a new password for the mobile number read from DemoClass.mobile. Tapping the
 * update button shows a progress dialog that cannot be cancelled, checks the two password fields,
 * and then posts the mobile number and new password to the server through Volley. The server's
 * JSON "success" value picks the outcome: "1" opens HomeAct, and every other value, a parse
 * failure or a network error shows a toast. Every branch, including the failed checks, dismisses
 * the dialog it opened.
 */
package net.cyrimex.nedea

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONException
import org.json.JSONObject

class ForgetAct : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget)
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
        // Read once at creation, so the number sent is whatever DemoClass held when this screen
        // opened, not when the button is tapped.
        val mobile = DemoClass.mobile
        val button: Button = findViewById(R.id.update)
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val builder = AlertDialog.Builder(this@ForgetAct)
                val dialogView = layoutInflater.inflate(R.layout.progress_dialog, null)
                val message = dialogView.findViewById<TextView>(R.id.message)
                message.text = "Please Wait"
                builder.setView(dialogView)
                builder.setCancelable(false)
                val dialog: AlertDialog = builder.create()
                // The dialog is shown before any check and cannot be cancelled, so each path below
                // must call dismiss itself or the screen stays blocked.
                dialog.show()

                val password = findViewById<EditText>(R.id.forget_pass).text.toString()

                val cpassword = findViewById<EditText>(R.id.forget_confirm).text.toString()

                // isNotBlank rejects empty and whitespace-only input, but the typed text is
                // compared and sent untrimmed, so "ab " and "ab" do not match.
                if (password.isNotBlank() && cpassword.isNotBlank()){
                    if(password == cpassword)
                    {
                        val url = "https://store-server.example/api/forget.php"
                        val queue = Volley.newRequestQueue(this@ForgetAct)
                        // A new queue is made for each tap, and this listener stops it once its
                        // single request finishes, whether that request succeeded or failed.
                        queue.addRequestFinishedListener<Any> { queue.stop() }

                        val request: StringRequest = object : StringRequest(Request.Method.POST, url,
                            Response.Listener<String> { response -> // response
                                try {
                                    // The body must be a JSON object with a "success" key. A
                                    // non-JSON body or a missing key throws JSONException and ends
                                    // in the catch below. getString coerces values, so a numeric 1
                                    // still compares equal to "1".
                                    val data = JSONObject(response)
                                    val success = data.getString("success")
                                    if (success == "1") {
                                        dialog.dismiss()
                                        // HomeAct is started without finishing this activity, so
                                        // this screen stays on the back stack beneath it.
                                        val intent = Intent(this@ForgetAct, HomeAct::class.java)
                                        startActivity(intent)
                                        Toast.makeText(this@ForgetAct, "Password Updated..!!", Toast.LENGTH_SHORT).show()
                                    }

                                    else if(success == "2")
                                    {
                                        dialog.dismiss()
                                        Toast.makeText(this@ForgetAct, "No phone number exists", Toast.LENGTH_SHORT).show()
                                    }
                                    else if(success == "0")
                                    {
                                        dialog.dismiss()
                                        Toast.makeText(this@ForgetAct, "Error Occurs... Please try again", Toast.LENGTH_SHORT).show()
                                    }
                                    else{
                                        // Reached for any "success" value other than "0", "1" or
                                        // "2".
                                        dialog.dismiss()
                                        Toast.makeText(this@ForgetAct, "Ambiguity occurs while registering", Toast.LENGTH_SHORT).show()
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    Toast.makeText(this@ForgetAct, e.toString(), Toast.LENGTH_SHORT).show()
                                    dialog.dismiss()

                                }
                            },
                            Response.ErrorListener  // error
                            {
                                Toast.makeText(
                                    this@ForgetAct,
                                    "Internet Connectivity Problem or Server is not responding",
                                    Toast.LENGTH_SHORT
                                ).show()
                                dialog.dismiss()
                            }) {
                            // Volley calls this when it builds the POST body and form-encodes the
                            // map. It sends the mobile captured at creation and the password read
                            // on this tap.
                            override fun getParams(): Map<String, String>? {
                                val params: MutableMap<String, String> =
                                    HashMap()
                                params["mobile"] = mobile
                                params["pass"] = password
                                return params
                            }
                        }
                        // The request runs asynchronously, so onClick returns here while the
                        // dialog stays up until a listener dismisses it.
                        queue.add(request)
                    }
                    else
                    {
                        Toast.makeText(
                            this@ForgetAct, "Password do not match", Toast.LENGTH_LONG).show()
                        dialog.dismiss()
                    }
                }
                    else if (password.isNullOrBlank() || cpassword.isNullOrBlank())
                {
                    // Reached when either field is empty or whitespace-only. The dialog opened
                    // above is closed straight away.
                    Toast.makeText(this@ForgetAct, "Please input All Fields", Toast.LENGTH_LONG).show()
                    dialog.dismiss()
                }
            }
        }
        )
    }
}
