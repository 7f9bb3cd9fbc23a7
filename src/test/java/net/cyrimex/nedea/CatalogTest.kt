/*
 * Checks the category list and the item lists against the data Backend serves. It covers the names
 * shown, the category passed on a click, the texts bound into each item row, and filtering through
 * the toolbar's search view.
 */
package net.cyrimex.nedea

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class CatalogTest : AppTest() {

    @Test
    fun categoriesAreListedAndOpened() {
        val categories = start(Category::class.java)
        val list = categories.findViewById<ListView>(R.id.home_cat)
        // Categories arrive on Volley's threads, hence the wait until the adapter holds all three.
        waitFor { list.adapter?.count == 3 }
        assertEquals(listOf("Water Pumps", "Home Lighting", "Robotics"), (0 until 3).map { list.adapter.getItem(it) })
        // Position 1 is "Home Lighting", which reaches ItemAct as the extra "Home_Lighting".
        list.performItemClick(null, 1, 0)
        assertEquals("Home_Lighting", opened(categories, ItemAct::class.java).intent.getStringExtra("cat"))
        openOnClick(categories, R.id.all, ItemActAll::class.java)
        // The all-items button also finishes the category screen.
        assertTrue(categories.isFinishing)
    }

    /** The rows as the list makes them, once the items are in. */
    private fun rows(screen: Activity, count: Int): List<View> {
        val list = screen.findViewById<RecyclerView>(R.id.item_rv)
        waitFor { list.adapter?.itemCount == count }
        val adapter = list.adapter as ItemAdapter
        return (0 until count).map { adapter.createViewHolder(list, 0).also { row -> adapter.bindViewHolder(row, it) }.itemView }
    }

    private fun names(screen: Activity, count: Int) = rows(screen, count).map { it.findViewById<TextView>(R.id.item_name).text.toString() }

    private fun search(screen: Activity, text: String) {
        val menu = screen.findViewById<Toolbar>(R.id.toolbar1).menu
        (menu.findItem(R.id.action_search).actionView as SearchView).setQuery(text, false)
    }

    @Test
    fun itemsOfOneCategoryAreShownAndSearched() {
        UserInfo.count = 1
        val intent = Intent(RuntimeEnvironment.getApplication(), ItemAct::class.java).putExtra("cat", "Water_Pumps")
        val items = Robolectric.buildActivity(ItemAct::class.java, intent).setup().get()
        // Each name joins the project number and title on two lines.
        assertEquals(listOf("Project No: 1\nTitle: Solar Water Pump", "Project No: 2\nTitle: Hand Pump Repair Kit"), names(items, 2))
        val row = rows(items, 2)[0]
        // The price is shown after "$: ", and the details, link and phone number as they are.
        assertEquals(listOf("\$: 120.5", "A pump for small farms that runs on one solar panel.",
                "https://example.org/projects/solar-pump", "555-0101"),
            listOf(R.id.item_price, R.id.details, R.id.link, R.id.phno).map { row.findViewById<TextView>(it).text.toString() })
        // "KIT" finds "Hand Pump Repair Kit", so the search ignores case.
        search(items, "KIT")
        assertEquals(listOf("Project No: 2\nTitle: Hand Pump Repair Kit"), names(items, 1))
        search(items, "")
        // names() waits for two rows, so the test fails unless clearing the query brings both
        // back.
        names(items, 2)
    }

    @Test
    fun allItemsAreShownAndSearched() {
        UserInfo.count = 1
        val items = start(ItemActAll::class.java)
        // The unfiltered list holds five items across all categories, and the fifth is Line
        // Follower.
        assertEquals("Project No: 5\nTitle: Line Follower", names(items, 5)[4])
        search(items, "pump")
        assertEquals(listOf("Project No: 1\nTitle: Solar Water Pump", "Project No: 2\nTitle: Hand Pump Repair Kit"), names(items, 2))
    }
}
