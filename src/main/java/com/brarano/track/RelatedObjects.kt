/*
 * Lists the related objects passed in as a JSON array and opens the chosen one in
 * ProductListActivity. onCreate takes the title from the objectsType extra and the array from the
 * data extra. It then builds three lists kept in step by index: a display name, a one-item group
 * holding the business key, and an action flag per object. These lists go to DetailAdapter with
 * this activity as its StatusListener. onResult maps a position back to the same index of
 * productArray, so the lists and the array must keep the same order and length.
 */
package com.brarano.track

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.auth.AdapterAttachRunnable
import app.auth.DetailAdapter
import app.auth.StatusListener
import androidx.fragment.app.FragmentActivity
import org.json.JSONArray

class RelatedObjects: FragmentActivity(), StatusListener {
    lateinit var adapter: RecyclerView.Adapter<*>
    val productNames = ArrayList<String>()
    val nameGroups = ArrayList<ArrayList<String>>()
    val actionArray = ArrayList<Boolean>()
    var productArray = JSONArray()
    /**
     * Back (0) pops this screen. Home (1) starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which
     * clears the activities above an existing MainActivity in the task, and passes EXIT=true for
     * that activity to read.
     */
    private class NavButtonListener(private val action: Int, private val activity: RelatedObjects): View.OnClickListener {
        override fun onClick(view: View?) {
            when (action) {
                0 -> activity.onBackPressed()
                1 -> {
                    val intent = Intent(activity, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra("EXIT", true)
                    activity.startActivity(intent)
                }
                else -> throw NullPointerException()
            }
            
        }
    }

    private val viewCache = HashMap<Int, View?>()

    // Caches each view by id, as the Java activities do.
    fun findCachedView(id: Int): View? = viewCache[id] ?: findViewById<View>(id).also { viewCache[id] = it }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_list_new)
        // onCreate already runs on the UI thread, so this block runs at once instead of being
        // queued.
        runOnUiThread {
            // Find the ProgressBar
            val progressBar = findViewById<ProgressBar>(R.id.progressSpinner)
        
            // Show the spinner
            progressBar.visibility = View.VISIBLE
        }
        val relatedObjectsType = intent.getStringExtra("objectsType")
        val titleTextView = findViewById<TextView>(R.id.titleTextView)
        titleTextView.text = relatedObjectsType
        val backButton = findViewById<Button>(R.id.backButton)
        backButton.setOnClickListener(NavButtonListener(0, this))
        val homeButton = findViewById<Button>(R.id.homeButton)
        homeButton.setOnClickListener(NavButtonListener(1, this))
        val buttons = findViewById<View>(R.id.relatedObjectButtons)
        val outputButton = findViewById<Button>(R.id.outputButton)
        val inputButton = findViewById<Button>(R.id.inputButton)
        // This screen shows neither the related-object button bar nor the output and input
        // buttons.
        buttons.visibility = View.GONE
        outputButton.visibility = View.GONE
        inputButton.visibility = View.GONE
        val productStr = intent.getStringExtra("data")
        // Each element must be an object with a primaryBusinessKey string and a properties array
        // of objects holding label and value. The org.json getters throw JSONException when any of
        // these is missing.
        productArray = JSONArray(productStr)

        for (j in 0 until productArray.length()) {
            val ingredient = productArray.getJSONObject(j)
            val businessKey = ingredient.getString("primaryBusinessKey")
            
            // Tracks whether this entry already got a name, so that each object adds exactly one
            // entry to productNames.
            var hasName = false
            val properties = ingredient.getJSONArray("properties")
            for (i in 0 until properties.length()) {
                val property = properties.getJSONObject(i)
                // The first property labelled "Product Name" gives the entry's one name, so names
                // stay in step with the groups and actions.
                if(property.getString("label") == "Product Name"){
                    val value = property.getString("value")
                    productNames.add(value)
                    hasName = true
                    break
                }
            }
            // Without a name, the label is "Side" when takeLast(1) gives "L" or "R" for the business
            // key, else "Animal".
            if(!hasName) {
                // For example, a key "A12L" gives "Side", while "A12", or an empty key whose
                // takeLast(1) is "", gives "Animal".
                val animalSide = businessKey.takeLast(1)
                if(animalSide == "L" || animalSide == "R"){
                    productNames.add("Side")
                } else {
                    productNames.add("Animal")
                }
            }
            // Each group holds only the business key, and each entry appended here is flagged as
            // actionable.
            nameGroups.add(arrayListOf(businessKey))
            actionArray.add(true)
        }
        
        val recyclerView = findViewById<RecyclerView>(R.id.new_recycle_view)
        adapter = DetailAdapter(this, productNames, nameGroups, actionArray, null, null, this)
        runOnUiThread(AdapterAttachRunnable(this, recyclerView))
        
    }
    
    /**
     * Opens ProductListActivity with the JSON of the object at this position under the Ingredient
     * extra, but only if that entry's flag is set. The index lines up with productArray because
     * onCreate appended once to every list per element.
     */
    override fun onResult(position: Int) {
        if(actionArray[position]){
            val intent = Intent(this, ProductListActivity::class.java)
            val productData = productArray.getJSONObject(position).toString()
            intent.putExtra("Ingredient", productData)
            startActivity(intent)
        }
    }

}
