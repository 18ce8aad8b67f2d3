/*
 * Shows departure entries mixed with section headers in an Android list view. Callers append rows
 * through addItem or addHeader. Each call stores the item and, for a header, also records its
 * index in headerPositions before notifying the list. getItemViewType and getView both read
 * headerPositions, so header rows get the header layout and recycled views keep their ViewHolder
 * in the view's tag. Descriptions starting with the shelf-life text get a coloured first line and
 * a white remainder.
 */
package app.auth

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.brarano.track.R
import java.util.ArrayList
import java.util.TreeSet

class ListDeparturesAdapter(context: Context) : BaseAdapter() {
    val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val items = ArrayList<ListItem>()
    /**
     * Holds the indices in items that are headers. Only addHeader fills it, so the order of
     * addItem and addHeader calls fixes which rows are headers.
     */
    val headerPositions = TreeSet<Int>()

    /**
     * There are two view types, 0 for entries and 1 for headers, matching getItemViewType so that
     * a recycled view always has the same layout as the row it is reused for.
     */
    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        var holder: ViewHolder? = null
        var isHeader:Boolean = headerPositions.contains(position)
        // A view is inflated only when none is recycled, and its holder caches the child views it
        // looked up in the tag.
        if (convertView == null) {
            holder = ViewHolder()
            if (isHeader) {
                convertView = null
                if (isHeader) {
                    convertView = inflater.inflate(R.layout.row_header_item, null)
                    holder!!.nameText = (convertView!!.findViewById<View>(R.id.txtHeader) as TextView)
                }
            } else {
                convertView = inflater.inflate(R.layout.row_departures, null)
                holder!!.nameText = (convertView!!.findViewById<View>(R.id.txtName) as TextView)
                holder!!.descText = (convertView!!.findViewById<View>(R.id.txtDesc) as TextView)
                holder!!.nextIcon = (convertView!!.findViewById<View>(R.id.depatureNextImg) as ImageView)
            }
            convertView!!.tag = holder
        } else {
            // A recycled view comes from a row of the same view type, so its holder already has
            // the fields that row kind uses.
            holder = convertView.tag as ViewHolder
        }
        if (!isHeader) {
            // An empty title or description hides that view. The else branches restore visibility
            // because a recycled view keeps the previous row's state.
            if(items[position].title == "")
                holder!!.nameText?.visibility = View.GONE
            else
                holder!!.nameText?.visibility = View.VISIBLE

            if(items[position].description == "")
                holder!!.descText?.visibility = View.GONE
            else
                holder!!.descText?.visibility = View.VISIBLE

            holder!!.nameText!!.setText(items[position].title)
            if(items[position].description.startsWith("Shelf life on arrival", true)){
                // First line is highlighted in orange, the remainder is shown in white
                var entry = items[position].description
                var remarkVal = ""
                // Only the text up to the first newline is coloured. With no newline, remarkVal
                // stays empty and the whole description is appended in white.
                var indexFrom = entry.indexOf ("\n");
                if (indexFrom != -1) {
                    remarkVal = entry.substring(0, indexFrom);
                }
                var spannable = SpannableStringBuilder()
                var spannableString = SpannableString(remarkVal)
                val span = ForegroundColorSpan(Color.rgb(208, 102, 27))
                spannableString.setSpan(span, 0, remarkVal.length, 0)
                spannable.append(spannableString)
                // This removes each occurrence of the first line, so "Shelf life on arrival: 3
                // days\nChecked" leaves "\nChecked" for the white part.
                var clerkVal = entry.replace(remarkVal, "")
                spannableString = SpannableString(clerkVal)
                val spanClerk = ForegroundColorSpan(Color.WHITE)
                spannableString.setSpan(spanClerk, 0, clerkVal.length, 0)
                spannable.append(spannableString)
                holder!!.descText!!.setText(spannable)
            }else{
                holder!!.descText!!.setText(items[position].description)

            }

            // The next icon is set both ways for the same recycled-view reason as the text
            // visibility.
            if (items[position].hasNext)
                holder!!.nextIcon!!.visibility = View.VISIBLE
            else
                holder!!.nextIcon!!.visibility = View.GONE

        } else {
            if (isHeader) {
                holder!!.nameText!!.setText(items[position].title)
            }
        }
        return convertView
    }


    fun addItem(item: ListItem) {
        items.add(item)
        notifyDataSetChanged()
    }

    fun addHeader(item: ListItem) {
        items.add(item)
        // The header's index is read after the add, so with three items already present the header
        // lands at index 3 and 3 is recorded.
        headerPositions.add(items.size - 1)
        notifyDataSetChanged()
    }

    class ViewHolder constructor() {
        var nameText: TextView? = null
        var descText: TextView? = null
        var nextIcon: ImageView? = null
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return if (headerPositions.contains(position)) {
            1
        } else {
            0
        }
    }
}
