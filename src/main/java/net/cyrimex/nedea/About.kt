/*
 * Shows a progress dialog that Back cannot close, fetches the about text as one JSON object with
 * Volley, and fills four text views from it. On success the views take the values of the response
 * keys. On failure they get fixed fallback text and a toast appears. Both paths dismiss the
 * dialog, and the request queue stops itself once its one request ends.
 */
package net.cyrimex.nedea

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import kotlinx.android.synthetic.main.activity_about.*
import org.json.JSONObject

class About : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
val builder=AlertDialog.Builder(this)
val dialogView=layoutInflater.inflate(R.layout.progress_dialog,null)
val message=dialogView.findViewById<TextView>(R.id.message)
        message.text="Please Wait"
builder.setView(dialogView)
        // The dialog cannot be closed with Back, so both listeners below must call dialog.dismiss()
        // or it stays on screen.
        builder.setCancelable(false)
        val dialog=builder.create()
        dialog.show()
        val queue = Volley.newRequestQueue(this)
        // Stops the queue after a request completes; only one request is added, so the queue's
        // worker threads end with this fetch.
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val req =JsonObjectRequest(Request.Method.GET,"http://store.example/NedEA/content.php",null,object :Response.Listener<JSONObject>{


            // Volley delivers this on the main thread, so the views can be set here directly; each
            // of the four keys is read with getString and must be present.
            override fun onResponse(response: JSONObject) {
                about_app.text=response.getString("about_app")
                about_csrd.text=response.getString("about_csrd")
                developer.text=response.getString("developer")
                privacy.text=response.getString("privacy")
                dialog.dismiss()

            }


        },object :Response.ErrorListener{
            override fun onErrorResponse(error: VolleyError?) {
                // Three views get the same connectivity notice, while the developer line gets a
                // fixed credit instead.
                about_app.text="The content is updating in real time... Please ensure your Internet Connectivity"
                about_csrd.text="The content is updating in real time... Please ensure your Internet Connectivity"
                developer.text="Developed by Sam Rivera"
                privacy.text="The content is updating in real time... Please ensure your Internet Connectivity"
                dialog.dismiss()
                Toast.makeText(this@About,"Please Check your Internet Connection",Toast.LENGTH_LONG).show()
            }



        })
        queue.add(req)


    }
}
