/*
 * Fetches one object's details from the server, turns the returned JSON into rows and shows them
 * in a RecyclerView through DetailAdapter. onCreate takes the lookup key from the launching intent
 * and enqueues the request. On success it stores the body in productJson and calls
 * populateProductList on the OkHttp callback thread. populateProductList fills three parallel
 * lists, shows the input and output buttons for non-empty product tables, and builds a Journey
 * from the first journey entry. If a journey exists, a directions request is handed to
 * RouteCallback; otherwise setupRecyclerView attaches the adapter at once.
 */
package com.brarano.track

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.ApiService
import app.auth.DetailAdapter
import app.auth.InputButtonUpdater
import app.auth.Journey
import app.auth.RouteCallback
import app.auth.OutputButtonUpdater
import app.auth.ServerSetting
import app.auth.StatusListener
import app.auth.Waypoint
import app.ui.dialog.alert.showAlert
import com.google.gson.Gson
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.model.LatLng
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * Acts as the StatusListener given to DetailAdapter, so row taps arrive in onResult as positions.
 */
class ProductListActivity : AppCompatActivity(), StatusListener {

    init {
        //created together with the activity
        Gson()
    }

    /**
     * Assigned only in setupRecyclerView; reading it before that throws because it is lateinit.
     */
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    /**
     * labels, details and actionArray are parallel lists: index i of each describes list row i,
     * and every branch below that adds a row appends to all three.
     */
    private val labels: ArrayList<String> = arrayListOf()
    private val details: ArrayList<ArrayList<String>> = arrayListOf()
    private val actionArray: ArrayList<Boolean> = arrayListOf()
    /**
     * Stays null unless the response has a non-empty journeys array, and that nullness decides
     * between the directions request and building the list at once.
     */
    @JvmField var journey = null as Journey?
    lateinit var buttonContainer:View
    /**
     * Created in onCreate; onDestroy cancels every call queued or running on its client, including
     * the directions request.
     */
    lateinit var apiService: ApiService
    /**
     * Raw response body, parsed again by populateProductList and forwarded whole to
     * DetailsActivity.
     */
    var productJson =""
    var ingredientJson:String?=null
    /**
     * The key sent to fetchObjectDetails; null if the intent carried neither extra.
     */
    var productListId : String? = null
    override fun onDestroy() {
        super.onDestroy()
        apiService.httpClient.dispatcher.cancelAll()
    }

    /**
     * A lookup that finds nothing stores null, and the elvis falls through on a null entry, so
     * that id is looked up again on the next call.
     */
    private val viewCache = HashMap<Int, View?>()

    // Caches each view by id, as the Java activities do.
    fun findCachedView(id: Int): View? = viewCache[id] ?: findViewById<View>(id).also { viewCache[id] = it }

    //when an entry is selected from the product list
    override fun onResult(position: Int) {
        // Only rows whose data entry had a non-empty action.dataGroups, plus the journey row, are
        // true, so taps on other rows do nothing.
        if(actionArray[position]) {
            val intent = Intent(this, DetailsActivity::class.java)
            // DetailsActivity parses this string again and reads data[position], so the tapped
            // position is used as an index into the data array.
            intent.putExtra("Product", productJson)
            intent.putExtra("Position", position)
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_product_list_new)
        // onCreate already runs on the UI thread, so this block runs at once; the spinner stays
        // visible until setupRecyclerView hides it.
        runOnUiThread {
            val progressBar = findViewById<ProgressBar>(R.id.progressSpinner)
            progressBar.visibility = View.VISIBLE
        }

        // Hidden at start; populateProductList later passes non-empty product tables to
        // InputButtonUpdater and OutputButtonUpdater on the UI thread.
        buttonContainer = findViewById(R.id.relatedObjectButtons)
        buttonContainer.visibility = View.GONE
        val outputButton = findViewById<Button>(R.id.outputButton)
        outputButton.visibility = View.GONE
        val inputButton = findViewById<Button>(R.id.inputButton)
        inputButton.visibility = View.GONE

        apiService = ApiService(this)

        // With an Ingredient extra such as {"primaryBusinessKey":"K1"}, the key is "K1". Otherwise
        // the productList extra is itself the key, and ingredientJson holds the same string.
        val listKey  = if(intent.getStringExtra("Ingredient")!=null) {
            ingredientJson=intent.getStringExtra("Ingredient")
            JSONObject(ingredientJson!!).getString("primaryBusinessKey")}
        else{val productList = intent.getStringExtra("productList")
            ingredientJson = productList
            productList
        }
        productListId = listKey


        //buttons to navigate back and home

        findViewById<Button>(R.id.backButton).setOnClickListener(ProductListNavListener(0, this))
        findViewById<Button>(R.id.homeButton).setOnClickListener(ProductListNavListener(1, this))


        try {
            // If neither extra was present, productListId is null and the !! throws here, which
            // the catch below turns into an alert.
            val call =
                apiService.fetchObjectDetails(productListId!!)

            // OkHttp runs these callbacks on a background thread, which is why populateProductList
            // moves all view changes onto the UI thread.
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    showAlert(
                        this@ProductListActivity,
                        "Something went wrong",
                        "Please check your connection and try again",
                        "Ok",
                        false
                    )
                }

                @SuppressLint("SetTextI18n", "RestrictedApi")
                override fun onResponse(call: Call, response: Response){
                    // use closes the response and its body when the block ends, on both the
                    // success and the failure branch.
                    response.use {
                        if(!response.isSuccessful){
                            showAlert(
                                this@ProductListActivity,
                                "Something went wrong",
                                response.message,
                                "Ok",
                                true
                            )
                        }
                        else{
                            // The body can be read only once, so it is kept in productJson. A null
                            // body throws here on the callback thread, outside the try in
                            // onCreate.
                            productJson = response.body?.string() ?: throw NullPointerException()
                            ProductListActivity.populateProductList(this@ProductListActivity)
                        }

                    }

                }
            })
        }
        catch (e: Exception){
            showAlert(
                this@ProductListActivity,
                "Something went wrong",
                e.localizedMessage,
                "Ok",
                true
            )
        }

    }

    companion object {
        /**
         * Runs on the network callback thread. It parses productJson three times, once each for
         * type, data and journeys, and appends rows in data-array order, with the journey row
         * last.
         */
        fun populateProductList(productListActivity: ProductListActivity){

            //get the product type and display it
            val productType = JSONObject(productListActivity.productJson).getString("type")
            // The view is looked up on the calling thread, but its text is set only on the UI
            // thread.
            val titleView = productListActivity.findViewById<TextView>(R.id.titleTextView)
            productListActivity.runOnUiThread { titleView.text = productType }


            //iterate through each data object to see what the contents are
            val dataArray = JSONObject(productListActivity.productJson).getJSONArray( "data")


            // InputsTable and OutputsTable entries add no list row; every other entry type adds
            // exactly one row.
            for(i in 0 until dataArray.length()) {

                // switch on type of data
                when (val datarepType =
                    dataArray.getJSONObject(i).getString("type")) {
                    "InputsTable" -> {
                        //check if the array is not zero
                        val products = dataArray.getJSONObject(i).getJSONArray("products")

                        if (products.length() > 0)
                            productListActivity.runOnUiThread(
                                InputButtonUpdater(
                                    productListActivity,
                                    products
                                )
                            )
                    }
                    "OutputsTable" -> {
                        val products = dataArray.getJSONObject(i).getJSONArray("products")
                        if (products.length() > 0)
                            productListActivity.runOnUiThread(
                                OutputButtonUpdater(
                                    productListActivity,
                                    products
                                )
                            )

                    }
                    else -> {
                        //set link available boolean
                        productListActivity.actionArray.add(
                            !dataArray.getJSONObject(i).isNull("action") &&
                                    dataArray.getJSONObject(i).getJSONObject("action").getJSONArray(
                                        "dataGroups"
                                    ).length() != 0
                        )

                        // An image row stores the two-element list ["Image", url], with the
                        // entry's label as the section title.
                        if (dataArray.getJSONObject(i).getString("type") == "Image") {
                            //image entries hold the image URL
                            val imageURL = dataArray.getJSONObject(i).getString("value")

                            productListActivity.details.add(arrayListOf("Image", imageURL))
                            val imageLabel = dataArray.getJSONObject(i).getString("label")
                            productListActivity.labels.add(imageLabel)
                            continue
                        }

                        //properties of this section
                        val properties = dataArray.getJSONObject(i).getJSONArray(
                            "properties"
                        )
                        // An entry with an empty properties array still adds its label and an
                        // empty detail list, keeping the three lists the same length.
                        if (properties.length() == 0) {
                            //add empty list under the section's title, keeping labels in step
                            productListActivity.labels.add(dataArray.getJSONObject(i).getString("label"))
                            productListActivity.details.add(arrayListOf())
                            continue
                        }

                        //get title
                        val sectionLabel = dataArray.getJSONObject(i).getString("label")
                        productListActivity.labels.add(sectionLabel)
                        //construct list
                        val propertyList: ArrayList<String> = arrayListOf()
                        // Each property becomes "label: value", for example "Weight: 5 kg".
                        for (j in 0 until properties.length()) {
                            if (properties.length() > j)
                                propertyList.add(
                                    properties.getJSONObject(j).getString("label") + ": " + properties.getJSONObject(
                                        j
                                    ).getString("value")
                                )
                        }
                        productListActivity.details.add(propertyList)

                    }
                }
            }

            //get the journeys from the JSON data
            val journeys = JSONObject(productListActivity.productJson).getJSONArray("journeys")
            // Only the first journey is used; any others are ignored.
            if(journeys.length()!=0) {
                val journey = journeys.getJSONObject(0)
                // magic value
                productListActivity.labels.add("Journey")
                // The journey row is always linkable and its detail list holds the single marker
                // "Journey".
                productListActivity.details.add(arrayListOf("Journey"))
                productListActivity.actionArray.add(true)
                val type = journey.getString("type")
                val container = journey.getString("container")
                val originName = journey.getJSONObject("origin").getString("label")
                val originLat =
                    journey.getJSONObject("origin").getJSONObject("coordinates").getDouble("latitude")
                val originLng =
                    journey.getJSONObject("origin").getJSONObject("coordinates").getDouble("longitude")
                val destinationName = journey.getJSONObject("destination").getString("label")
                val destinationLat =
                    journey.getJSONObject("destination").getJSONObject("coordinates").getDouble("latitude")
                val destinationLng =
                    journey.getJSONObject("destination").getJSONObject("coordinates").getDouble("longitude")
                val startTime = journey.getString("startTime")
                val endTime = journey.getString("endTime")

                val originLatLng = LatLng(originLat, originLng)
                val destinationLatLng = LatLng(destinationLat, destinationLng)
                val origin = Waypoint(originName, originLatLng)
                val destination = Waypoint(destinationName, destinationLatLng)
                // The last Journey argument starts as null.
                productListActivity.journey = Journey(
                    type,
                    container,
                    origin,
                    destination,
                    startTime,
                    endTime,
                    null
                )
            }

            //fetch directions for the journey, otherwise show the list right away

            if(productListActivity.journey!=null){
                val originPoint = productListActivity.journey!!.origin.location!!
                val destinationPoint = productListActivity.journey!!.destination.location!!
                // Each point becomes "latitude,longitude", for example 51.5 and -0.12 give
                // "51.5,-0.12", for the origin and destination query parameters.
                val originString = "${originPoint.latitude},${originPoint.longitude}"
                val destinationString = "${destinationPoint.latitude},${destinationPoint.longitude}"
                val googleString =
                    "https://maps.googleapis.com/maps/api/directions/json?origin=$originString&destination=$destinationString&key=YOUR_GOOGLE_MAPS_API_KEY"
                    // The directions URL goes through ServerSetting.address before the request is
                    // built.
                    val request = Request.Builder().url(ServerSetting.address(googleString)).build()

                    // Uses the activity's shared client, so the cancelAll in onDestroy also covers
                    // this call.
                    val call = productListActivity.apiService.httpClient.newCall(request)

                // When a journey exists, the list is not built here. The RouteCallback receives
                // the directions response.
                call.enqueue(RouteCallback(productListActivity))

            }
            else {
                // Runs on the callback thread as well; setupRecyclerView posts its view changes to
                // the UI thread.
                productListActivity.setupRecyclerView()
            }
        }
        const val DEFAULT_VALUE = 0
    }

    @SuppressLint("SetTextI18n", "RestrictedApi")
    fun setupRecyclerView(){
        // init recycler view

        val recyclerView = findViewById<View>(R.id.new_recycle_view) as RecyclerView

        // The adapter receives the three parallel lists, the journey (which may be null), null in
        // place of a location, and this activity as its listener.
        viewAdapter = DetailAdapter(
            this,
            labels,
            details,
            actionArray,
            journey,
            null,
            this
        )

        // Callers reach this method from the network thread, so attaching the adapter and hiding
        // the spinner shown in onCreate have to happen on the UI thread.
        runOnUiThread {
            //set recycleradapter and layout manager
            recyclerView.adapter = viewAdapter
            recyclerView.layoutManager = LinearLayoutManager(this)
            val progressBar = findViewById<ProgressBar>(R.id.progressSpinner)
            progressBar.visibility = View.GONE
        }
    }

}
