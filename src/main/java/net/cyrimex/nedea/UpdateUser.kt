/*
 * Lets the user edit their name, email and address and send them to a server. Pressing the update
 * button opens a progress dialog that cannot be cancelled and reads the three fields. If all three
 * are non-blank, a Volley POST sends them along with a value kept in shared preferences. The
 * "success" field of the JSON reply chooses the result: "1" opens Category1 and closes this
 * screen, while "0" or any other value shows a message. Every path, including network and parse
 * errors, dismisses the dialog.
 */
package net.cyrimex.nedea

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
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONException
import org.json.JSONObject

class UpdateUser : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_user)

        // Plays the slide animations as this screen opens.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out)

        val pref =
            this.getSharedPreferences("my_data", Context.MODE_PRIVATE) // 0 - for private mode
        // The value stored under "name" is read once here and later sent as the "mobile"
        // parameter; it defaults to an empty string when nothing is stored.
        val phone = pref.getString("name", "")

        findViewById<Button>(R.id.update).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog is built and shown before validation, so every branch below must
                // dismiss it, because setCancelable(false) stops the user from closing it.
                val builder: AlertDialog.Builder = AlertDialog.Builder(this@UpdateUser)
                val dialogView: View = this@UpdateUser.layoutInflater.inflate(R.layout.progress_dialog, null)
                val message : TextView = dialogView.findViewById(R.id.message)
                message.text = "Please Wait"
                builder.setView(dialogView)
                builder.setCancelable(false)
                val dialog = builder.create()


                dialog.show()
                // The field values are captured at click time, and these are what getParams sends,
                // so edits made while the request is running are not sent.
                val name = findViewById<EditText>(R.id.name).text.toString()
                val email = findViewById<EditText>(R.id.email).text.toString()
                val address = findViewById<EditText>(R.id.address).text.toString()



                // Whitespace-only input counts as missing; for example, a name of "  " fails
                // isNotBlank.
                if (name.isNotBlank() && email.isNotBlank() && address.isNotBlank()) {
                    val updateUrl = "https://shop.example/NedEA/updateUser.php"

                    // A new queue is made on each click, and the finished listener stops it once
                    // this single request completes.
                    val queue = Volley.newRequestQueue(this@UpdateUser)
                    queue.addRequestFinishedListener<Any> { queue.stop() }


                    val request: StringRequest = object : StringRequest(Request.Method.POST, updateUrl,
                        object : Response.Listener<String?> {


                            override fun onResponse(response: String?) {
                                try {

                                    // A reply that is not a JSON object, or has no "success" key,
                                    // throws JSONException and ends up in the catch below.
                                    val jsonObject = JSONObject(response)
                                    val success: String = jsonObject.getString("success")
                                    // The value is compared as a string; getString turns a numeric
                                    // 1 in the JSON into "1", so it still matches.
                                    if (success == "1") {
                                        val intent = Intent(this@UpdateUser, Category1::class.java)
                                        startActivity(intent)
                                        // finish removes this screen, so pressing back from
                                        // Category1 does not return here.
                                        finish()
                                        Toast.makeText(this@UpdateUser,
                                            "User Updated..!!",
                                            Toast.LENGTH_SHORT).show()
                                        dialog.dismiss()

                                    } else if (success == "0") {
                                        Toast.makeText(this@UpdateUser, "Please input valid info... Try again", Toast.LENGTH_SHORT)
                                            .show()
                                        dialog.dismiss()
                                    } else {
                                        Toast.makeText(this@UpdateUser,
                                            "Ambiguity occurs while updating",
                                            Toast.LENGTH_SHORT)
                                            .show()
                                        dialog.dismiss()
                                    }


                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    Toast.makeText(this@UpdateUser,
                                        e.toString(),
                                        Toast.LENGTH_SHORT)
                                        .show()
                                    dialog.dismiss()
                                }
                            }

                        }, object : Response.ErrorListener {


                            // Any Volley failure, such as a timeout or an error status, ends here
                            // with one generic message.
                            override fun onErrorResponse(error: VolleyError?) {
                                Toast.makeText(this@UpdateUser, "Internet Connectivity Problem or Server is not responding", Toast.LENGTH_SHORT).show()
                                dialog.dismiss()
                            }

                        }) {

                        // Volley calls this when it builds the POST body and form-encodes these
                        // four pairs.
                        override fun getParams(): Map<String, String> {
                            val param: MutableMap<String, String> = HashMap()
                            param["mobile"] = phone!!
                            param["name"] = name
                            param["email"] = email
                            param["address"] = address
                            return param
                        }
                    }
                    queue.add(request)
                } else {
                    Toast.makeText(this@UpdateUser, "Please input All Fields", Toast.LENGTH_LONG).show()
                    dialog.dismiss()
                }

            }


        })

    }

    /**
     * Back closes this screen directly with finish.
     */
    override fun onBackPressed() {
        finish()
    }
}
