/*
 * Runs the registration screen. It collects password, confirmation, name and email, adds the
 * mobile number from DemoClass and a fixed address, and POSTs them with Volley. Each sign-up tap
 * first opens a modal progress dialog. Every outcome then closes it: failed validation, each
 * server reply, a parse error and a network error. On a "success" of "1" the mobile is stored in
 * UserInfo and HomeAct opens. The back-to-login button opens HomeAct and finishes this screen,
 * while the back key only finishes it.
 */
package net.cyrimex.nedea

import android.content.Intent
import android.os.Bundle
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

class RegAct : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_reg)
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
        // The mobile number comes from DemoClass.mobile and is shown as is, not typed on this
        // screen.
        findViewById<TextView>(R.id.reg_mobile).text=DemoClass.mobile
        // The number is read once when the screen opens, and this copy is the one sent with the
        // request.
        var mobile:String=DemoClass.mobile
        findViewById<Button>(R.id.backlogin).setOnClickListener {
            val intent=Intent(this,HomeAct::class.java)
            startActivity(intent)
            finish()

        }
        findViewById<Button>(R.id.reg_signup).setOnClickListener {
            /////////////////////loading
            val dialogView = layoutInflater.inflate(R.layout.progress_dialog, null)
            val builder = AlertDialog.Builder(this)
                .setView(dialogView)
            dialogView.findViewById<TextView>(R.id.message).text="Please Wait"
            // Taps outside the dialog and the back key cannot close it. Only the dismiss calls in
            // the branches below remove it.
            builder.setCancelable(false)

            //show dialog
            val  dialog = builder.show()
            /////////////////////loading
                var pass=findViewById<EditText>(R.id.reg_password).text.toString()
                var confirm=findViewById<EditText>(R.id.reg_confirm).text.toString()
                var name=findViewById<EditText>(R.id.reg_name).text.toString()
                var email=findViewById<EditText>(R.id.reg_email).text.toString()
                // The address is a constant, so its blank check in the condition below always
                // passes.
                var address="NOT APPLICABLE"
            // The mobile and the confirmation are not checked here. The confirmation is only
            // compared with the password next.
            if(pass.isNotBlank() && name.isNotBlank() && email.isNotBlank() && address.isNotBlank()){
                if(pass==confirm){
            var url="https://app-server.example/NedEA/asd.php"
            // A new queue is built on each tap. The listener stops it once its single request
            // finishes, so no queue stays running between taps.
            val queue = Volley.newRequestQueue(this)
            queue.addRequestFinishedListener<Any> { queue.stop() }
            val request=object:StringRequest(Request.Method.POST,url,Response.Listener{
                try {
                    val jsonobj= JSONObject(it)
                    // getString throws JSONException when the key is missing, which sends a reply
                    // without "success" to the catch below.
                    val value=jsonobj.getString("success")
                    if(value=="1"){
                        UserInfo.mobile = mobile
                        val nextPage = Intent(this@RegAct, HomeAct::class.java)
                        startActivity(nextPage)
                        finish()
                        Toast.makeText(this,"User Successfully Registered!",Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                    }else if(value=="2"){
                        Toast.makeText(this,"User already exists",Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                    }else if(value=="0"){
                        Toast.makeText(this,"Please input valid info",Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                    }
                    else{
                        Toast.makeText(this@RegAct, "Ambiguity occurs while registering", Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                    }
                }catch (e:JSONException){
                    e.printStackTrace()
                    Toast.makeText(this,
                        "Registration Failed.$e", Toast.LENGTH_SHORT
                    ).show()
                    dialog.dismiss()
                }
            },Response.ErrorListener{
                Toast.makeText(
                    this@RegAct,
                    "Internet Connectivity Problem or Server is not responding",
                    Toast.LENGTH_SHORT
                ).show()
                dialog.dismiss()
            })
                {
                    // For a POST, StringRequest sends these pairs as a form-encoded body. The
                    // lambdas capture the values read before the request was built.
                    override fun getParams(): Map<String, String> {
                        val params = HashMap<String, String>()
                        params["mobile"] = mobile
                        params["pass"] = pass
                        params["name"] = name
                        params["email"] = email
                        params["address"] = address
                        return params
                    }

                }
            queue.add(request)

                }else{
                    Toast.makeText(this,"Password donot match",Toast.LENGTH_LONG).show()
                    dialog.dismiss()
                }

            }else{ Toast.makeText(this,"Please input All Fields",Toast.LENGTH_LONG).show()
                dialog.dismiss()}

        }
    }
    /**
     * Unlike the back-to-login button, this closes the screen without starting HomeAct.
     */
    override fun onBackPressed() {
        finish()
    }

}
