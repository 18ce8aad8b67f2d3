/*
 * Backs a ListView of ListItem titles with two row kinds, header and chain row, chosen by whether
 * a position is in headerPositions. addItem appends an item, records its index in headerPositions
 * and notifies the list, so every item added through it is shown as a header. getView reuses a
 * recycled row when given one and reaches its TextView through the RowHolder stored in the row's
 * tag.
 */
package app.auth

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.brarano.track.R
import java.util.ArrayList
import java.util.TreeSet

class HeaderListAdapter(context: Context) : BaseAdapter() {


    @JvmField val items = ArrayList<ListItem>()
    /**
     * Sorted set of indices drawn with the header layout; positions not in it use the chain
     * layout.
     */
    private val headerPositions = TreeSet<Int>()
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return this.items.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItem(position: Int): Any {
        return this.items[position]

    }

    override fun getItemViewType(position: Int): Int {
        return if (this.headerPositions.contains(position)) 1 else 0
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    /**
     * Because getViewTypeCount returns 2, the ListView only passes back a convertView inflated for
     * the same type, so the cast tag holds the matching text view.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {

        val type: Int = getItemViewType(position)
        val holder: RowHolder
        var _view: View? = convertView
        if (convertView == null) {
            holder = RowHolder()

            when (type) {
                1 -> {
                    // Inflated without a parent, so the row layout's root layout params are not
                    // applied here.
                    _view = this.inflater.inflate(R.layout.row_header_item, null)
                    holder.textView = _view?.findViewById(R.id.txtHeader)!!
                    _view.tag = holder
                }
                else -> {
                    _view = this.inflater.inflate(R.layout.row_chain, null)
                    holder.textView = _view?.findViewById(R.id.txtChainName)!!
                    _view.tag = holder
                }
            }
        }
        else {
            holder = _view?.tag as RowHolder
        }


        when (type) {
            1 -> holder.textView.text = this.items[position].title
            else -> holder.textView.text = items[position].title
        }

        return _view
    }

    fun addItem(item: ListItem) {
        this.items.add(item)
        // The new item's index is size minus one, so the third item added is recorded as header
        // position 2.
        this.headerPositions.add(this.items.size-1)
        notifyDataSetChanged()
    }

    class RowHolder {
        lateinit var textView: TextView
    }

}
