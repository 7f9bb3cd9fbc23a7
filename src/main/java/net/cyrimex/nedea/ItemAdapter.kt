/*
 * Shows a list of Item records in a RecyclerView and lets the user narrow it by name. The
 * secondary constructor points both list, which is what gets drawn, and listfull, which is what
 * the filter searches, at the same ArrayList. RecyclerFilter builds a new list from listfull and,
 * when it publishes, swaps it into list and redraws every row. onBindViewHolder passes the fields
 * of the item at each position to ItemHolder.bind, which fills the row's text views and loads its
 * photo with Picasso.
 */
package net.cyrimex.nedea

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.chrisbanes.photoview.PhotoView
import com.squareup.picasso.Picasso

class ItemAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    var listfull: ArrayList<Item>?=null
    var list: ArrayList<Item>?=null
    var context: Context?=null
    var recycleFilter: RecyclerFilter?=null

    /**
     * Both fields share one instance at first. Filtering builds new lists rather than editing this
     * one, so listfull keeps the full set.
     */
    constructor(context:Context,list:ArrayList<Item>):this(){
        this.context=context
        this.list=list
        this.listfull=list

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_row, parent, false)
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder=holder as ItemHolder
        viewHolder.bind(list!![position].name,list!![position].price,list!![position].photo,list!![position].details,list!![position].link,list!![position].phno,list!![position].count)

    }

    override fun getItemCount(): Int {
        return list!!.size
    }
    /**
     * The filter is created on first use and then reused for every later query.
     */
    override fun getFilter(): Filter {
        if (recycleFilter == null) {
            recycleFilter = RecyclerFilter()
        }
        return recycleFilter!!
    }
    inner class RecyclerFilter : Filter() {
        /**
         * Matching ignores case and looks for a substring anywhere in the name, so "pu" keeps
         * "Pump". A null or empty constraint returns listfull itself, which restores the full
         * list.
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults = FilterResults()
            if (constraint != null && constraint.isNotEmpty()) {
                val filteredList = ArrayList<Item>()
                for (i in 0..listfull!!.size - 1) {
                    if (listfull!![i].name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredList.add(listfull!![i])
                    }
                }
                filterResults.values = filteredList
                filterResults.count = filteredList.size
            } else {
                filterResults.values = listfull
                filterResults.count = listfull!!.size
            }
            return filterResults
        }
        /**
         * The whole list reference is replaced here, so the adapter is told that everything
         * changed rather than which rows did.
         */
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            list = results?.values as ArrayList<Item>
            notifyDataSetChanged()
        }
    }
    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(name: String, price: Double, photo: String, details:String, link:String, phno:String, count:Int) {

                // For count = 3 and name = "Pump" this shows "Project No: 3" and "Title: Pump" on
                // two lines.
                itemView.findViewById<TextView>(R.id.item_name).text="Project No: $count\nTitle: $name"
                // The price is printed with Kotlin's default Double text, so 12.5 shows as "$:
                // 12.5".
                itemView.findViewById<TextView>(R.id.item_price).text="\$: $price"
                itemView.findViewById<TextView>(R.id.details).text=details
                itemView.findViewById<TextView>(R.id.link).text=link
                itemView.findViewById<TextView>(R.id.phno).text=phno
                // The photo name is appended to a fixed image path. centerInside with a 1200 by
                // 1200 resize fits the image within those bounds without cropping. The loading
                // drawable shows until the load ends, and ic_error replaces it on failure.
                Picasso.get().load("http://app-server.example/AdminApp/images/$photo").resize(1200,1200).centerInside().error(
                    R.drawable.ic_error
                ).placeholder(
                    R.drawable.loading).into(itemView.findViewById<PhotoView>(R.id.item_photo))
                // taps on the photo are consumed without further action
                itemView.findViewById<PhotoView>(R.id.item_photo).setOnClickListener {
            }
        }
    }
}
