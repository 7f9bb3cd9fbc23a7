/*
 * Collects a name and feedback text and posts them, with the mobile number stored under "name" in
 * "my_data", as form fields. The submit button shows a modal wait dialog, checks the fields, then
 * sends one Volley POST. A response of "0" keeps the form open for a retry. Any other response
 * opens Category1 and closes this screen.
 */
package net.cyrimex.nedea

import android.annotation.SuppressLint
import android.content.Context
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
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import java.util.HashMap

class Feedback : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
        val sp = getSharedPreferences("my_data", Context.MODE_PRIVATE)
        // Read once at creation, so a mobile number changed later in preferences is not picked up
        // by this instance.
        val phone = sp.getString("name", "")
        findViewById<Button>(R.id.f_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
               // The dialog is shown before validation, so the blank-field branch must dismiss it
               // too.
               val builder = AlertDialog.Builder(this@Feedback)
                @SuppressLint("InflateParams") val dialogView = layoutInflater.inflate(R.layout.progress_dialog, null)
                val message = dialogView.findViewById<TextView>(R.id.message)
                message.text = "Please Wait"
                builder.setView(dialogView)
                builder.setCancelable(false)
                val dialog = builder.create()
                dialog.show()
                val name = findViewById<EditText>(R.id.f_name).text.toString()
                val feed = findViewById<EditText>(R.id.f_feedback).text.toString()

                // isBlank also rejects whitespace-only input, such as "   ".
                if(name.isBlank() || feed.isBlank()){
                    Toast.makeText( this@Feedback, "Please input All Fields", Toast.LENGTH_LONG).show()
                    dialog.dismiss()
                }
                else{

                    val urll = "http://backend-two.example/NedEA/feedback.php"

                    // An anonymous subclass overrides getParams so that Volley sends the three
                    // values as a form-encoded POST body.
                    val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, urll,
                            { response ->
                                if (response == "0") {
                                    Toast.makeText(this@Feedback, "Please Try Again", Toast.LENGTH_LONG).show()
                                    dialog.dismiss()
                                } else {
                                    Toast.makeText(this@Feedback, "Thanks for your Feedback", Toast.LENGTH_LONG).show()
                                    // Starting Category1 and then calling finish removes the form
                                    // from the back stack, so Back does not return to the sent
                                    // feedback.
                                    val intent = Intent(this@Feedback, Category1::class.java)
                                    startActivity(intent)
                                    finish()
                                    dialog.dismiss()
                                }
                            },
                            {
                                Toast.makeText(
                                        this@Feedback, "Internet Connectivity Problem or Server is not responding", Toast.LENGTH_SHORT).show()
                                dialog.dismiss()
                            }){
                        // Volley calls this when it builds the request body; name and feed hold
                        // the text captured at the moment of the tap.
                        override fun getParams(): Map<String, String> {
                            val map: MutableMap<String, String> = HashMap()
                            map["phone"] = phone!!
                            map["name"] = name
                            map["feedback"] = feed

                            return map
                        }
                    }
                    // A fresh queue is made for every submit and stops itself once its single
                    // request finishes.
                    val requestQueue = Volley.newRequestQueue(this@Feedback)
                    requestQueue.addRequestFinishedListener<Any> { requestQueue.stop() }
                    requestQueue.add(stringRequest)
                }
            }
        })
    }
}
