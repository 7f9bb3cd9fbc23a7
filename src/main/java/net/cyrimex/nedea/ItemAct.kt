/*
 * Fetches the items of one category from a server and shows them in a searchable list. onCreate
 * sends one Volley request built from the intent's "cat" extra. Its response listener turns each
 * JSON object into an Item, binds an ItemAdapter to item_rv and keeps it in adapter.
 * onCreateOptionsMenu passes each search text change to that adapter's filter, which does nothing
 * while adapter is still null before the first item arrives.
 */
package net.cyrimex.nedea

import android.net.Uri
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

class ItemAct : AppCompatActivity() {

    var adapter : ItemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item)
        pb4.visibility = View.VISIBLE
        toolbar1.setTitleTextColor(ContextCompat.getColor(this, R.color.white))
        setSupportActionBar(toolbar1)
        supportActionBar?.setTitle("Quick Search...")

        // The launching intent must carry a "cat" extra, because a missing one fails this non-null
        // assignment at run time.
        val cat: String = intent.getStringExtra("cat")
        // Uri.encode escapes the category, so spaces or & in it cannot split the query string.
        val url = "http://shop.example/NedEA/get_items.php?category=${Uri.encode(cat)}"

        val items : ArrayList<Item> = arrayListOf<Item>()

        val queue = Volley.newRequestQueue(this)
        // Stops the queue once its only request finishes, whether that request succeeded or
        // failed.
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val request = JsonArrayRequest(Request.Method.GET, url, null,
            Response.Listener {
                // An empty array gives the range 0..-1, so no adapter is set.
                pb4.visibility = View.GONE
                for (i in 0..it.length()-1){
                    // Each item takes the current shared count, which then goes up by one. With
                    // count at 5 and three objects, the items get 5, 6 and 7, and count ends at 8.
                    val cnt = UserInfo.count
                    // Every object must hold all seven keys, since a missing one makes org.json
                    // throw.
                    val id = it.getJSONObject(i).getInt("id")
                    val name = it.getJSONObject(i).getString("name")
                    val price = it.getJSONObject(i).getDouble("price")
                    val photo = it.getJSONObject(i).getString("photo")
                    val details = it.getJSONObject(i).getString("details")
                    val link = it.getJSONObject(i).getString("link")
                    val phno = it.getJSONObject(i).getString("phno")
                    items.add(Item(id, name, price, photo, details, link, phno, cnt))
                    // Each pass wraps the same growing list, so the last one kept in adapter covers
                    // every item.
                    val myadapter = ItemAdapter(this, items)
                    item_rv.layoutManager = LinearLayoutManager(this)
                    item_rv.adapter = myadapter
                    item_rv.setHasFixedSize(true)
                    UserInfo.count+=1
                    adapter = myadapter
                }
            },
            Response.ErrorListener {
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
                // Returning false lets the SearchView handle submit itself, because filtering
                // already happens on each text change.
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
