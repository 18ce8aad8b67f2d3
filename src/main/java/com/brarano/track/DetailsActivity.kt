package com.brarano.track

import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.ApiService
import app.auth.DetailAdapter
import app.auth.StatusListener
import app.auth.Waypoint
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.model.LatLng
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

class DetailsActivity : AppCompatActivity(), StatusListener {
    lateinit var apiService: ApiService
    var location = null as Waypoint?
    var productJson = ""

    override fun onDestroy() {
        super.onDestroy()
        apiService.httpClient.dispatcher.cancelAll()
    }

    override fun onResult(i: Int) {
        TODO("Not yet implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both this screen and the product list inflate the same layout, so the related-object and
        // input/output controls must be hidden here.
        this.setContentView(R.layout.activity_product_list_new)
        runOnUiThread {
                val progressBar = findViewById<ProgressBar>(R.id.progressSpinner)
                progressBar.visibility = View.VISIBLE
        }

        //buttons to navigate back and home

        findViewById<Button>(R.id.backButton).setOnClickListener(DetailsNavListener(0, this))
        findViewById<Button>(R.id.homeButton).setOnClickListener(DetailsNavListener(1, this))
        findViewById<View>(R.id.relatedObjectButtons).visibility = View.GONE
        findViewById<Button>(R.id.outputButton).visibility = View.GONE
        findViewById<Button>(R.id.inputButton).visibility = View.GONE

        apiService = ApiService(this)

        //get the JSON fields from the extras
        productJson = intent.getStringExtra("Product")
        // A missing "Position" extra falls back to 0, which selects the first entry of "data".
        val position = intent.getIntExtra("Position", 0)
        //create json object from string
        val json = JSONObject(productJson)

        //pick the selected entry from the data array
        val dataArray = json.getJSONArray("data")
        val dataObject = dataArray.getJSONObject(position)

        //this shows the page title in the top bar
        val title = findViewById<TextView>(R.id.titleTextView)
        title.text = dataObject.getString("label")

        //get the data groups out as a json array from the data object
        val dataGroups = dataObject.getJSONObject("action").getJSONArray("dataGroups")
        //initialize the detailAdapter data components
        val labels:ArrayList<String> = arrayListOf()
        // labels, contentData and linksEnabled get exactly one entry per data group, in the same
        // order, so index i of each describes the same row.
        val contentData:ArrayList<ArrayList<String>> = arrayListOf()
        val linksEnabled:ArrayList<Boolean> = arrayListOf()
        // The rows are built on a worker thread, because geocoding below blocks on the network;
        // the spinner shows until the adapter is attached on the UI thread.
        Thread {
            //iterate through the data groups each of which is a part of the list
            //each one has a name and a list of properties with label, type, value in each
            for (i in 0 until dataGroups.length()) {
                //links are always disabled here
                linksEnabled.add(false)
                //is this the location section?
                if (dataGroups.getJSONObject(i).getString("type") == "Satellite") {
                    // A "Satellite" group becomes a single "Location" row whose content is the "Map"
                    // marker instead of a property list.
                    labels.add("Location")
                    contentData.add(arrayListOf("Map"))

                    //get the location address and geocode it
                    val place = dataGroups.getJSONObject(i).getString("value")
                    // The address text is geocoded to at most one result. If nothing is found or an
                    // IOException occurs, location stays null. If several Satellite groups exist, the
                    // last one that resolves wins.
                    val geocoder = Geocoder(applicationContext)
                        var addresses = null as MutableList<Address>?
                        try {
                            addresses = geocoder.getFromLocationName(place, 1)
                            if (addresses != null && addresses.isNotEmpty()) {
                                val address = addresses[0]
                                val lng = LatLng(address.latitude, address.longitude)
                                this.location = Waypoint(place, lng)
                            }
                        } catch (e: IOException) {
                            //location stays unset when geocoding fails
                        }
                    }
                else {
                    val detailLabel = dataGroups.getJSONObject(i).getString("label")
                    val propertiesArray = dataGroups.getJSONObject(i).getJSONArray("properties")

                    labels.add(detailLabel)
                    val properties:ArrayList<String> = arrayListOf()
                    for(j in 0 until propertiesArray.length()){
                        val propertyObj = propertiesArray.getJSONObject(j)
                        val propertyType = propertyObj.getString("type")
                        val label = propertyObj.getString("label") + " : "

                        val value:String = when (propertyType) {
                            "Date" -> {
                                try {
                                    // The input pattern expects a literal T and a numeric offset, for
                                    // example "2021-03-04T10:15:30+0000", which is shown as
                                    // "04/03/2021".
                                    val inputFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                                    val date: Date = inputFormatter.parse(propertyObj.getString("value"))
                                    val outputFormat = SimpleDateFormat("dd/MM/yyyy")
                                    outputFormat.format(date)
                                } catch (e: ParseException) {
                                    //fall back to the raw value when parsing fails
                                    propertyObj.getString("value")
                                }
                            }

                            "DateTime" -> {
                                //parse the original string
                                //then format it as a date time
                                try {

                                    val inputFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                                    val date: Date = inputFormatter.parse(propertyObj.getString("value"))
                                    // The output uses the device's default time zone. In a UTC zone,
                                    // the example above becomes "04/03/2021 10:15 AM".
                                    val outputFormat = SimpleDateFormat("dd/MM/yyyy hh:mm a")
                                    outputFormat.format(date)
                                } catch (e: ParseException) {
                                    //see above
                                    propertyObj.getString("value")
                                }
                            }
                            else -> {
                                propertyObj.getString("value")
                            }
                        }
                        // Each row line is "label : value", for example "Weight : 12kg".
                        properties.add(label+value)
                    }
                    contentData.add(properties)
                }
            }

            val recyclerView = findViewById<View>(R.id.new_recycle_view) as RecyclerView

            // No journey is passed here. Only the geocoded location, which may be null, is passed, and
            // all links are disabled.
            val adapter = DetailAdapter(this, labels, contentData, linksEnabled, null, location, this)

            // The spinner is hidden only after the adapter and layout manager are attached.
            runOnUiThread {
                //set recycleradapter and layout manager
                recyclerView.adapter = adapter
                recyclerView.layoutManager = LinearLayoutManager(this)
                val progressBar = findViewById<ProgressBar>(R.id.progressSpinner)
                progressBar.visibility = View.GONE
            }
        }.start()
    }

}
