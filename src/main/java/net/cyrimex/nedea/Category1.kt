/*
 * Shows a screen with a navigation drawer, a share button and a scrollable text panel, and checks
 * the stored login each time it becomes visible. The check chains three Volley requests: the first
 * confirms the stored mobile number still exists, the second fetches the account token and
 * profile, and the third loads the panel text once the token matches the stored one. The "my_data"
 * preferences are shared state: "name" holds the mobile number and "nameact" the token. Any failed
 * check clears "name" and sends the user to MainActivity, as signing out does.
 */
package net.cyrimex.nedea

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Serves as its own drawer listener, so every menu tap goes to onNavigationItemSelected.
 */
class Category1 : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category1)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
        val fab = findViewById<FloatingActionButton>(R.id.fab)
        // Sends the store link as plain text through the system chooser, the same way as the
        // drawer's share item.
        fab.setOnClickListener {
            val share = Intent()
            share.action = Intent.ACTION_SEND
            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=net.cyrimex.nedea")
            share.type = "text/plain"
            startActivity(Intent.createChooser(share, "Share NedEA via"))
        }
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        // Ties the drawer to the toolbar's hamburger icon; syncState makes the icon match the
        // drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        navigationView.setNavigationItemSelectedListener(this)
        // Subscribes this device to the "explore" messaging topic; the completion result is
        // ignored whether it succeeds or fails.
        FirebaseMessaging.getInstance().subscribeToTopic("explore").addOnCompleteListener { task -> if (task.isSuccessful) {}}
    }

    /**
     * Runs every time the activity becomes visible, so the whole session check repeats when
     * returning from any screen opened here.
     */
    override fun onStart() {
        super.onStart()
        // The spinner stays visible until the token matches; the failure paths never hide it.
        findViewById<ProgressBar>(R.id.pb5).setVisibility(View.VISIBLE)
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
        val sp = getSharedPreferences("my_data", Context.MODE_PRIVATE)
        val mobile = sp.getString("name", "")
        val act = sp.getString("nameact", "")
        val context = this@Category1
        val builder = AlertDialog.Builder(context)
        // The dialog cannot be cancelled by the user, so every success and error branch below has
        // to call dismiss itself.
        @SuppressLint("InflateParams") val dialogView = layoutInflater.inflate(R.layout.progress_dialog, null)
        val message = dialogView.findViewById<TextView>(R.id.message)
        message.text = "Please Wait"
        builder.setView(dialogView)
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
        val url = "http://backend-two.example/NedEA/getMobile.php?mobile=$mobile"
        val stringRequest = StringRequest(Request.Method.GET, url, { response ->
            if (response == "0") {
                val editor = sp.edit()
                editor.putString("name", "")
                // commit writes synchronously, so the cleared value is already stored before
                // MainActivity is started.
                editor.commit()
                val intent = Intent(this@Category1, MainActivity::class.java)
                startActivity(intent)
                Toast.makeText(this@Category1, "User Truncated..PLease SignUP Again", Toast.LENGTH_LONG).show()
                dialog.dismiss()
            } else {
                val tokenUrl = "https://backend-two.example/NedEA/actoken.php?mobile=$mobile"
                // Runs only after the first request succeeds; getString throws if the JSON lacks
                // any of the four keys.
                val tokenRequest = JsonObjectRequest(Request.Method.GET, tokenUrl, null, { response ->
                    val actoken = response.getString("actoken")
                    val mobile = response.getString("mobile")
                    val name = response.getString("name")
                    val email = response.getString("email")
                    // The drawer header is filled before the token check, so the name and email
                    // appear even when the session is then ended.
                    findViewById<TextView>(R.id.name).text = name
                    findViewById<TextView>(R.id.email).text = email
                    // A token that differs from the stored one means the session is no longer valid
                    if (actoken != act) {
                        val editor = sp.edit()
                        editor.putString("name", "")
                        editor.commit()
                        Toast.makeText(this@Category1, "Session END.. PLEASE SIGN IN AGAIN", Toast.LENGTH_LONG).show()
                        val intent = Intent(this@Category1, MainActivity::class.java)
                        startActivity(intent)
                        dialog.dismiss()
                    } else {
                        // The panel text is fetched only when the server token equals the stored
                        // "nameact".
                        val contentUrl = "http://backend-two.example/NedEA/content.php"
                        val contentRequest = JsonObjectRequest(Request.Method.GET, contentUrl, null, { response ->
                            findViewById<TextView>(R.id.aboutUS).movementMethod = ScrollingMovementMethod()
                            findViewById<TextView>(R.id.aboutUS).text = response.getString("about_us")
                            dialog.dismiss()
                        }, {
                            findViewById<TextView>(R.id.aboutUS).text = "The content is updating in real time... Please ensure your Internet Connectivity"
                            Toast.makeText(this@Category1, "Please Check your Internet Connection", Toast.LENGTH_LONG).show()
                            dialog.dismiss()
                        })
                        // Each request gets its own queue; the finished listener fires after
                        // success or error and stops that queue once its single request is done.
                        val contentQueue = Volley.newRequestQueue(this@Category1)
                        contentQueue.addRequestFinishedListener<Any> { contentQueue.stop() }
                        contentQueue.add(contentRequest)

                        // The spinner is hidden and the button shown right after the token
                        // matches, without waiting for the content request to finish.
                        findViewById<ProgressBar>(R.id.pb5).setVisibility(View.GONE)
                        findViewById<Button>(R.id.GoCat).setVisibility(View.VISIBLE)
                        findViewById<Button>(R.id.GoCat).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                val intent = Intent(this@Category1, Category::class.java)
                                startActivity(intent)
                            }
                        })
                    }
                }) {
                    // The token request failed or returned no usable response; the user stays on
                    // this screen with the spinner still showing.
                    Toast.makeText(this@Category1, "Internet Connectivity Problem or Server is not responding", Toast.LENGTH_LONG).show()
                    dialog.dismiss()
                }
                val tokenQueue = Volley.newRequestQueue(this@Category1)
                tokenQueue.addRequestFinishedListener<Any> { tokenQueue.stop() }
                tokenQueue.add(tokenRequest)
            }
        }, {
            Toast.makeText(this@Category1, "Internet Connectivity Problem or Server is not responding", Toast.LENGTH_LONG).show()
            dialog.dismiss()
        })
        // Same one-request-per-queue pattern as the nested requests: the queue stops itself after
        // the check finishes.
        val requestQueue = Volley.newRequestQueue(context)
        requestQueue.addRequestFinishedListener<Any> { requestQueue.stop() }
        requestQueue.add(stringRequest)
    }

    /**
     * Back closes an open drawer first; otherwise the activity finishes.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            finish()
        }
    }

    /**
     * Each item except sign-out opens another screen; the drawer is then closed and true is
     * returned for every item, including unmatched ones.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.nav_sign -> signout()
            R.id.faq -> {
                val intent = Intent(this, FAQ::class.java)
                startActivity(intent)
            }
            R.id.nav_about -> {
                val intent = Intent(this, About::class.java)
                startActivity(intent)
            }
            R.id.nav_feedback -> {
                val intent = Intent(this, Feedback::class.java)
                startActivity(intent)
            }
            R.id.nav_user -> {
                val intent = Intent(this, UpdateUser::class.java)
                startActivity(intent)
            }
            R.id.nav_share -> {
                val share = Intent()
                share.action = Intent.ACTION_SEND
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=net.cyrimex.nedea")
                share.type = "text/plain"
                startActivity(Intent.createChooser(share, "Share NedEA via"))
            }
        }
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Clears both the mobile number and the token, signs out of Firebase Auth and returns to
     * MainActivity.
     */
    private fun signout() {
        val sp = getSharedPreferences("my_data", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString("name", "")
        editor.putString("nameact", "")
        editor.commit()
        val firebaseAuth = FirebaseAuth.getInstance()
        firebaseAuth.signOut()
        val signin = Intent(this, MainActivity::class.java)
        // finishAffinity closes this activity and the ones below it in the task first, so Back
        // from MainActivity cannot return to a signed-in screen.
        finishAffinity()
        startActivity(signin)
        Toast.makeText(this, "Thankyou for using App.... Signing Out", Toast.LENGTH_SHORT).show()
    }
}
