/*
 * Fetches every item from a server and shows them in a searchable list. onCreate sends a single
 * Volley request. Its response listener converts each JSON object into an Item numbered from
 * UserInfo.count, binds an ItemAdapter to item_rv and stores it in adapter. onCreateOptionsMenu
 * then forwards each search text change to that adapter's filter.
 */
package net.cyrimex.nedea

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import kotlinx.android.synthetic.main.activity_item.*

class ItemActAll : AppCompatActivity() {

    var adapter : ItemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item)
        pb4.visibility = View.VISIBLE
        toolbar1.setTitleTextColor(ContextCompat.getColor(this, R.color.white))
        setSupportActionBar(toolbar1)
        supportActionBar?.setTitle("Quick Search...")
        // No category parameter is sent, so every item the endpoint returns is listed.
        val url = "http://shop.example/NedEA/get_items_all.php"

        val items : ArrayList<Item> = arrayListOf<Item>()

        val queue = Volley.newRequestQueue(this)
        // Stopping the queue after its single request finishes ends its work for success and error
        // alike.
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val request = JsonArrayRequest(Request.Method.GET, url, null,
            Response.Listener {
                // For an empty response no adapter is attached.
                pb4.visibility = View.GONE
                for (i in 0..it.length()-1){
                    // UserInfo.count is never reset here, so numbering continues from the previous
                    // load. Two loads of four items starting at 0 give 0 to 3, then 4 to 7.
                    val cnt = UserInfo.count
                    val id = it.getJSONObject(i).getInt("id")
                    val name = it.getJSONObject(i).getString("name")
                    val price = it.getJSONObject(i).getDouble("price")
                    val photo = it.getJSONObject(i).getString("photo")
                    val details = it.getJSONObject(i).getString("details")
                    val link = it.getJSONObject(i).getString("link")
                    val phno = it.getJSONObject(i).getString("phno")
                    items.add(Item(id, name, price, photo, details, link, phno, cnt))

                    val myadapter = ItemAdapter(this, items)
                    item_rv.layoutManager = LinearLayoutManager(this)
                    // Replacing the adapter on every pass leaves item_rv showing the newest
                    // wrapper over the same list.
                    item_rv.adapter = myadapter
                    item_rv.setHasFixedSize(true)
                    UserInfo.count +=1
                    adapter = myadapter
                }
            }, Response.ErrorListener {
                // On error only the progress bar and a toast change, so the list stays empty and
                // adapter stays null.
                Toast.makeText(this, "Internet Connectivity Problem or Server is not responding", Toast.LENGTH_LONG).show()
                pb4.visibility = View.GONE
            })
        queue.add(request)
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_main_munu, menu)
        val item: MenuItem? = menu?.findItem(R.id.action_search)
        val searchView = MenuItemCompat.getActionView(item) as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?): Boolean {
                // False hands submission back to the SearchView, because results already follow
                // each keystroke through onQueryTextChange.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                adapter?.filter?.filter(newText)
                return false
            }

        })
        return super.onCreateOptionsMenu(menu)
    }
}
