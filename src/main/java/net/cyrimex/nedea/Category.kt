/*
 * Lists the categories fetched from the server and opens item screens for them. A JSON array
 * request fills two parallel lists of raw and display names and binds the display names to the
 * list view, with a progress bar shown until the first row arrives. A tapped row sends its raw
 * name to ItemAct, and the all button opens ItemActAll and closes this screen; both set
 * UserInfo.count to 1 first.
 */
package net.cyrimex.nedea

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import kotlinx.android.synthetic.main.activity_category.*
import org.json.JSONArray

class Category : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        pb3.visibility=ProgressBar.VISIBLE
        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        // list keeps the raw names sent onward and shownList the display names; both grow at the
        // same index, so a list position maps back to its raw name.
        val list=ArrayList<String>()
        val shownList=ArrayList<String>()




        val req = JsonArrayRequest(Request.Method.GET, "http://store.example/NedEA/get_cat.php", null, object : Response.Listener<JSONArray> {
            override fun onResponse(response: JSONArray?) {

                // An empty array skips the loop, so no adapter is set and the progress bar stays
                // visible. Index i in list is the entry added just above, which list[i] below
                // relies on.
                for (i in 0..response!!.length() - 1) {

                    list.add(response.getJSONObject(i).getString("category"))

                    // shown names use spaces in place of underscores
                    shownList.add(list[i].replace('_',' '))
                    // Each pass sets a new adapter over the same shownList, so rows appear as they
                    // are added and the last adapter holds them all.
                    val adapter = ArrayAdapter<String>(this@Category,android.R.layout.simple_list_item_1,shownList)


                    home_cat.adapter = adapter
                    pb3.visibility=ProgressBar.GONE

                }
            }


        },object :Response.ErrorListener{
            // On failure the progress bar stays visible and the list stays empty.
            override fun onErrorResponse(error: VolleyError?) {
                Toast.makeText(this@Category,"Internet Connectivity Problem or Server is not responding",Toast.LENGTH_LONG).show()
            }
        })
        queue.add(req)
        home_cat.setOnItemClickListener(object :AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                UserInfo.count=1
                // The raw name with underscores is passed, not the display text from shownList.
                val cat_name=list[position]

                val intent=Intent(this@Category,ItemAct::class.java)
                intent.putExtra("cat",cat_name)
                startActivity(intent)

            }

        })
       all.setOnClickListener(object:View.OnClickListener{
           override fun onClick(v: View?) {
               UserInfo.count=1
               val intent=Intent(this@Category,ItemActAll::class.java)
               startActivity(intent)
               // finish() removes this screen from the back stack on this path, while row clicks
               // keep it.
               finish()
           }
       })
    }
}
