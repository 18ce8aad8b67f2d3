/*
 * Shows one of several lists in a single activity: departures, arrivals, live alerts with their
 * journey and product levels, and expiring goods with their supply chain, chosen by the
 * isOpenActivityFor intent extra. onCreate reads the extras and wires the list and nav buttons. It
 * then either enqueues one ApiService request for the mode or, for ExpiredSupplyChain, builds rows
 * at once from the row passed in. The add*Rows methods turn JSON results into elements of the
 * shared rows array and then call renderRows, which fills the adapter on the UI thread according
 * to openMode. The click handler indexes the same rows array by list position and opens the next
 * level, either this activity again or ProductListActivity, passing the needed values as extras.
 */
package com.brarano.track

import app.ui.dialog.alert.showAlert
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import app.auth.LiveEventsCallback
import app.auth.ShowDepartureSpinnerJob
import app.auth.LiveEventCallback
import app.auth.ShowDepartureSpinnerRunnable
import app.auth.LiveAlertCallback
import app.auth.ShowDepartureSpinnerTask
import app.auth.ApiService
import app.auth.ArrivalsCallback
import app.auth.ShowDepartureSpinnerCommand
import app.auth.DeparturesCallback
import app.auth.ShowDepartureSpinnerAction
import app.auth.ListDeparturesAdapter
import app.auth.ExpiredCallback
import app.auth.ShowDepartureSpinnerWork
import app.auth.ListItem
import androidx.appcompat.app.AppCompatActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

/**
 * The UNCHECKED_CAST suppression covers the cast of a stored value back to ArrayList<String> in
 * addBoxRows.
 */
@Suppress("SameParameterValue", "UNCHECKED_CAST")
class SupplyDeparturesActivity : AppCompatActivity() {

    /**
     * One listener class serves both nav buttons, and the mode passed in picks the action: 0 is
     * used for backBtn and 1 for homeBtn. Any other value is accepted when the listener is built
     * and only throws when the button is clicked.
     */
    class NavClickListener(private val mode: Int, private val target: SupplyDeparturesActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            when (mode) {
                0 -> {
                    target.onBackPressed()
                }

                1 -> {
                    // Goes back to MainActivity. FLAG_ACTIVITY_CLEAR_TOP closes the activities
                    // stacked above an existing MainActivity in the task, and the EXIT extra is
                    // left for MainActivity to read.
                    val intent = Intent(target, MainActivity::class.java)

                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra("EXIT", true)

                    target.startActivity(intent)
                }

                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Created in onCreate before any request is sent. onDestroy reads it, so it has to be set by
     * the time the activity is destroyed.
     */
    lateinit var apiService: ApiService
    
    /**
     * Only renderRows adds headers and items to it, and the list view in onCreate displays it.
     */
    lateinit var adapter: ListDeparturesAdapter

    /**
     * The shared model for every mode. Each element is an object whose type is "Header", with the
     * header text as data, or "Cell", with an object as data (a bare carton ID string in
     * ExpiredSupplyChain). The add methods append to it, renderRows reads all of it, and the click
     * handler indexes it by list position.
     */
    var rows = JSONArray()

    /**
     * Set once from the required isOpenActivityFor extra. Every branch in onCreate, the click
     * handler and renderRows compares against it.
     */
    var openMode: String = ""

    /**
     * Filled only when the launching intent carries them, as the AlertEvents click does. The id
     * feeds fetchEvent and the name becomes the header text in AlertJourneyEvent mode.
     */
    var alertJourneyId: String = ""
    var alertJourneyName: String = ""

    /**
     * Set by the AlertJourneyEvent click from an alert's alertId and affectedProductName. They are
     * used for fetchAlert and for the header in AlertJourneyProduct mode.
     */
    var journeyProductId: String = ""
    var journeyProductName: String = ""

    /**
     * Holds a whole ExpiredGoods row, type plus data, passed in as JSON text. ExpiredSupplyChain
     * mode builds all of its rows from this row's data object.
     */
    var expiredDepartureObj: JSONObject = JSONObject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supply_departures)

        // The mode extra is required. Casting a missing extra to String throws, so every launcher
        // of this activity must set isOpenActivityFor.
        openMode = intent.getStringExtra("isOpenActivityFor") as String

		
		// The optional extras are read only when present, so otherwise the fields keep their empty
		// defaults.
		if (intent.getStringExtra("alertJourneyId") != null) {
            alertJourneyId = intent.getStringExtra("alertJourneyId") as String
        }

        if (intent.getStringExtra("alertJourneyName") != null) {
            alertJourneyName = intent.getStringExtra("alertJourneyName") as String
        }

        if (intent.getStringExtra("journeyProductId") != null) {
            journeyProductId = intent.getStringExtra("journeyProductId") as String
        }

        if (intent.getStringExtra("journeyProductName") != null) {
            journeyProductName = intent.getStringExtra("journeyProductName") as String
        }


        // The key is spelled expiredDepatureObj both here and in the ExpiredGoods click, and the
        // two spellings must stay the same. The text is parsed back into a JSONObject, and
        // malformed text throws here.
        if (intent.getStringExtra("expiredDepatureObj") != null) {
            expiredDepartureObj = JSONObject(intent.getStringExtra("expiredDepatureObj") as String)
        }

        // Hides the no-data alert while the list loads. renderRows shows the alert again only if
        // rows ends up empty.
        setNoDataVisible(true)

        val backButton  = findViewById<Button>(R.id.backBtn)
        backButton.setOnClickListener(NavClickListener(0, this))

        val homeButton  = findViewById<Button>(R.id.homeBtn)
        homeButton.setOnClickListener(NavClickListener(1, this))

        // Headers and cells from rows appear in this list in rows order, which the click handler
        // depends on.
        val itemsListView = findViewById<ListView>(R.id.departureListView)

        adapter = ListDeparturesAdapter(this)
        itemsListView.adapter = adapter

        // The tapped position is used directly as an index into rows. It picks the right element
        // only while the adapter holds one entry per rows element in the same order. Each branch
        // checks the position against rows.length() before reading.
        itemsListView.onItemClickListener = object : AdapterView.OnItemClickListener {

            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Departures and Arrivals have no next level, so taps there do nothing.
                if (openMode == "Departures" || openMode == "Arrivals") {
                    return
                }

                val intent: Intent

                // A tapped alert event opens the journey level of this activity. The intent is
                // filled in here and started by the shared startActivity at the end of the method.
                if (openMode == "AlertEvents") {
                    if (rows.length() <= position) {
                        return
                    }

                    intent = Intent(this@SupplyDeparturesActivity, SupplyDeparturesActivity::class.java)
                    intent.putExtra("isOpenActivityFor", "AlertJourneyEvent")

                    // get is used rather than getJSONObject, so a header's string data reaches the
                    // as? check instead of throwing.
                    val data = rows.getJSONObject(position).get("data")

                    // A header row's data is not an object, and its tap is ignored.
                    val dataObj = data as? JSONObject ?: return

                    // getString throws if either key is absent. addSupplySideRows writes both keys
                    // for every event, with empty text when the source value was missing.
                    val eventId = dataObj?.getString("eventId").toString()
                    val orderNumber = dataObj?.getString("buyerOrderReference").toString()

                    // These become alertJourneyId and alertJourneyName in the new instance, which
                    // fetches that event by id and shows the order reference as its header.
                    intent.putExtra("alertJourneyId", eventId)
                    intent.putExtra("alertJourneyName", orderNumber)
                } else if (openMode == "AlertJourneyEvent") {
                    if (rows.length() <= position) {
                        return
                    }

                    val data = rows.getJSONObject(position).get("data")

                    val dataObj = data as? JSONObject

                    // Journey info rows (order, arrival, destination) carry both "id" and "name"
                    // and are not clickable, nor are header rows, whose data is not an object.
                    // Only product alert rows go on.
                    if (dataObj == null || dataObj.has("id") && dataObj.has("name")) {
                        return
                    }

                    // Opens the product level for one alert. alertId is written by addAlertRows
                    // into every alert cell.
                    intent = Intent(this@SupplyDeparturesActivity, SupplyDeparturesActivity::class.java)
                    intent.putExtra("isOpenActivityFor", "AlertJourneyProduct")

                    val productId = dataObj.getString("alertId").toString()
                    val productName = dataObj.getString("affectedProductName").toString()

                    intent.putExtra("journeyProductId", productId)
                    intent.putExtra("journeyProductName", productName)

                    // This branch starts its own activity and returns, so it skips the shared
                    // startActivity at the end.
                    this@SupplyDeparturesActivity.startActivity(intent)

                    return
                } else if (openMode == "AlertJourneyProduct") {
                    if (rows.length() <= position) {
                        return
                    }

                    val data = rows.getJSONObject(position).get("data")

                    val dataObj = data as? JSONObject

                    // The reverse of the previous mode applies here: only rows with both "id" and
                    // "name", which are the carton ID cells built by addExpiredStatusRows, open a
                    // product list. The status row and the headers are ignored.
                    if (dataObj == null || !dataObj.has("id") || !dataObj.has("name")) {
                        return
                    }

                    // In carton cells the "id" value is a fixed marker and "name" holds the carton
                    // ID, so ProductListActivity receives the carton ID as productList.
                    val productId = dataObj.getString("id").toString()
                    val productName = dataObj.getString("name").toString()

                    // A carton cell whose ID became empty through nullToEmpty is not opened.
                    if (productId.isNotEmpty() && productName.isNotEmpty()) {
                        intent = Intent(this@SupplyDeparturesActivity, ProductListActivity::class.java)
                        intent.putExtra("productList", productName)

                        this@SupplyDeparturesActivity.startActivity(intent);
                    }

                    return
                } else if (openMode == "ExpiredGoods") {
                    if (rows.length() <= position) {
                        return
                    }

                    // The whole row, with its type and data wrapper, is passed on as JSON text,
                    // and onCreate in the new instance reads data from it.
                    val rowObj = rows.getJSONObject(position)

                    intent = Intent(this@SupplyDeparturesActivity, SupplyDeparturesActivity::class.java)
                    intent.putExtra("isOpenActivityFor", "ExpiredSupplyChain")
                    intent.putExtra("expiredDepatureObj", rowObj.toString())

                    this@SupplyDeparturesActivity.startActivity(intent)

                    return
                } else if (openMode == "ExpiredSupplyChain") {
                    if (rows.length() <= position) {
                        return
                    }

                    val data = rows.getJSONObject(position).get("data")

                    // Only the carton ID rows lead on. The headers and the object cells, which
                    // describe the product, are not clickable.
                    if (data !is String || rows.getJSONObject(position).getString("type") == "Header") {
                        return
                    }

                    // The string cell is the carton ID itself, already trimmed when onCreate built
                    // the rows.
                    intent = Intent(this@SupplyDeparturesActivity, ProductListActivity::class.java)
                    intent.putExtra("productList", data)

                    this@SupplyDeparturesActivity.startActivity(intent);

                    return
                } else {
                    // Any other mode opens a fresh instance of this activity without extras.
                    intent = Intent(this@SupplyDeparturesActivity, SupplyDeparturesActivity::class.java)
                }

                // Only the AlertEvents branch and the fallback reach this point. Every other
                // branch either starts its own activity and returns, or returns without opening
                // anything.
                this@SupplyDeparturesActivity.startActivity(intent)
            }
        }
		
		val headerText = findViewById<TextView>(R.id.departureHeaderTF)

        // Has to exist before any of the fetch calls below and before onDestroy can run.
        apiService = ApiService(this)

        // Each network mode first posts a spinner runnable to the UI thread, then enqueues one
        // request with a callback built from this activity. The reply arrives asynchronously, so
        // rows stays empty until one of the add methods runs.
        if (openMode == "Departures") {
            headerText.text = "Departures"
            runOnUiThread(ShowDepartureSpinnerAction(this))

            getPreferences(Context.MODE_PRIVATE)

            try {
                // The window starts 23 calendar days before the current moment, counted in the
                // device's default calendar, and ends now.
                val calendar = Calendar.getInstance()
                calendar.time = Date()
                calendar.add(Calendar.DAY_OF_YEAR, -23)
                val thirtyDaysAgo = calendar.time

                // Both bounds are printed in UTC with a literal Z, so the server gets the same
                // instants whatever the device's time zone is.
                val tz = TimeZone.getTimeZone("UTC")
                val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'") // Quoted "Z" to indicate UTC, no timezone offset
                dateFormat.timeZone = tz

                val today = Date()
                val endDate = dateFormat.format(today)
                val start30DaysAgo = dateFormat.format(thirtyDaysAgo)
                
                // The end date comes before the start date in the argument list. The leading
                // number is 5 here and for arrivals and 120 for expired boxes; its meaning belongs
                // to ApiService.
                val call = apiService.fetchRecentDepartures(5, endDate, start30DaysAgo)
                call.enqueue(DeparturesCallback(this))
            } catch (e: Exception) {
                // Only exceptions thrown while building or enqueuing the request reach this alert.
                showAlert(this, "Something went wrong", e.localizedMessage, "Ok",false)
            }
        } else if (openMode == "Arrivals") {
            headerText.text = "Arrivals"
            runOnUiThread(ShowDepartureSpinnerCommand(this))

            getPreferences(Context.MODE_PRIVATE)

            try {
                val calendar = Calendar.getInstance()
                calendar.time = Date()
                calendar.add(Calendar.DAY_OF_YEAR, -23)
                val thirtyDaysAgo = calendar.time

                val tz = TimeZone.getTimeZone("UTC")
                val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'") // Quoted "Z" to indicate UTC, no timezone offset
                dateFormat.timeZone = tz

                val today = Date()
                val endDate = dateFormat.format(today)
                val start30DaysAgo = dateFormat.format(thirtyDaysAgo)
                
                // The same window and leading number as departures, sent to the arrivals request
                // with its own callback.
                val call = apiService.fetchRecentArrivals(5, endDate, start30DaysAgo)
                call.enqueue(ArrivalsCallback(this))
            } catch (e: Exception) {
                showAlert(this, "Something went wrong", e.localizedMessage, "Ok",false)
            }
        } else if (openMode == "AlertEvents") {
            headerText.text = "Live Alerts"
            runOnUiThread(ShowDepartureSpinnerJob(this))

            getPreferences(Context.MODE_PRIVATE)

            try {
                val calendar = Calendar.getInstance()
                calendar.time = Date()
                calendar.add(Calendar.DAY_OF_YEAR, -23)
                val thirtyDaysAgo = calendar.time

                val tz = TimeZone.getTimeZone("UTC")
                val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'") // Quoted "Z" to indicate UTC, no timezone offset
                dateFormat.timeZone = tz

                val today = Date()
                val endDate = dateFormat.format(today)
                val start30DaysAgo = dateFormat.format(thirtyDaysAgo)

                // The events request takes only the two date bounds.
                val call = apiService.fetchEvents(endDate, start30DaysAgo)
                call.enqueue(LiveEventsCallback(this))
            } catch (e: Exception) {
                showAlert(this, "Something went wrong", e.localizedMessage, "Ok",false)
            }
        } else if (openMode == "AlertJourneyEvent") {
            // The header shows the order reference passed by the AlertEvents click. No date window
            // is built; the request uses only the event id.
            headerText.text = alertJourneyName
            runOnUiThread(ShowDepartureSpinnerRunnable(this))

            getPreferences(Context.MODE_PRIVATE)

            try {
                val call = apiService.fetchEvent(alertJourneyId)

                call.enqueue(LiveEventCallback(this))
            } catch (e: Exception) {
                showAlert(this, "Something went wrong", e.localizedMessage, "Ok",false)
            }
        } else if (openMode == "AlertJourneyProduct") {
            // The header is the product name from the AlertJourneyEvent click, and the request
            // uses only the alert id.
            headerText.text = journeyProductName
            runOnUiThread(ShowDepartureSpinnerTask(this))

            getPreferences(Context.MODE_PRIVATE)

            try {
                val call = apiService.fetchAlert(journeyProductId)

                call.enqueue(LiveAlertCallback(this))
            } catch (e: Exception) {
                showAlert(this, "Something went wrong", e.localizedMessage, "Ok",false)
            }
        } else if (openMode == "ExpiredGoods") {
            headerText.text = "Expiries"
            runOnUiThread(ShowDepartureSpinnerWork(this))

            getPreferences(Context.MODE_PRIVATE)

            try {
                val calendar = Calendar.getInstance()

                calendar.time = Date()
                calendar.add(Calendar.DAY_OF_YEAR, -23)

                val thirtyDaysAgo = calendar.time

                val tz = TimeZone.getTimeZone("UTC")
                val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")

                dateFormat.timeZone = tz

                val today = Date()
                val endDate = dateFormat.format(today)
                val start30DaysAgo = dateFormat.format(thirtyDaysAgo)

                // 120 is passed here where the departures and arrivals requests pass 5.
                val call = apiService.fetchExpiredBoxes(120, endDate, start30DaysAgo)

                call.enqueue(ExpiredCallback(this))
            } catch (e: Exception) {
                showAlert(this, "Something went wrong", e.localizedMessage, "Ok",false)
            }
        } else if (openMode == "ExpiredSupplyChain") {
            // No request is sent in this mode. Rows are built from the passed row and rendered at
            // once. The order of the info cells matters, because renderRows labels each cell by
            // the first known key it holds.
            headerText.text = "Supply Chain"

            val rowObj = expiredDepartureObj
            // If data is a JSON null or not an object, dataObj is null, and the ?. chains below
            // yield the text "null".
            val dataObj = rowObj.get("data") as? JSONObject

            val infoHeader = JSONObject()

            infoHeader.put("type", "Header")
            infoHeader.put("data", "Product Info")

            rows.put(infoHeader)

            val typeData = JSONObject()
            // The type field carries the product name, which addBoxRows stores as type. The same
            // value is also the key of that product's ID list, read further down.
            val productName = dataObj?.getString("type").toString()

            typeData.put("type", nullToEmpty(productName))

            val typeRow = JSONObject()

            typeRow.put("type", "Cell")
            typeRow.put("data", typeData)

            rows.put(typeRow)
            
            // The status is fixed to Expired for every row opened from the expiries list.
            val statusData = JSONObject()
            statusData.put("status", "Expired")

            val statusRow = JSONObject()

            statusRow.put("type", "Cell")
            statusRow.put("data", statusData)

            rows.put(statusRow)

            val orderNumberData = JSONObject()
            val orderNumber = dataObj?.getString("buyerOrderNumber").toString()

            orderNumberData.put("orderNo", orderNumber)
            
            val orderNumberRow = JSONObject()

            orderNumberRow.put("type", "Cell")
            orderNumberRow.put("data", orderNumberData)

            rows.put(orderNumberRow)

            val idCountData = JSONObject()
            // getString returns the count as text whether it was stored as a number or as a
            // string.
            val totalItems = dataObj?.getString("idCount").toString()
            
            idCountData.put("idCount", totalItems)
            
            val idCountRow = JSONObject()

            idCountRow.put("type", "Cell")
            idCountRow.put("data", idCountData)

            rows.put(idCountRow)

            val supplierNameData = JSONObject()
            val supplierName = dataObj?.getString("supplierName").toString()
            
            supplierNameData.put("supplierName", supplierName)
            
            val supplierRow = JSONObject()

            supplierRow.put("type", "Cell")
            supplierRow.put("data", supplierNameData)

            rows.put(supplierRow)

            val identifiersHeaderRow = JSONObject()

            identifiersHeaderRow.put("type", "Header")
            identifiersHeaderRow.put("data", "Carton IDs")

            rows.put(identifiersHeaderRow)

            // The ID list is read here as a String. The brackets are stripped and the rest is
            // split on commas, so "[A1, B2]" gives the cells "A1" and "B2". The cast throws if
            // dataObj is null or the value is not a string, and get throws if the key is missing.
            val identifiersJSArray = dataObj?.get(productName) as String
            val idsText = identifiersJSArray.replace("[", "").replace("]", "")
            val idsArray = idsText.split(",")

            // split always returns at least one piece, so "[]" yields a single cell holding an
            // empty string.
            if (idsArray.isNotEmpty()) {
                for (idx in idsArray) {
                    val identifierRow = JSONObject()
                    identifierRow.put("type", "Cell")
                    // A plain string, not an object, is what marks these cells as carton IDs for
                    // renderRows and for the click handler.
                    identifierRow.put("data", idx.trim().toString())

                    rows.put(identifierRow)
                }
            }

            // Rendered directly, since no request is enqueued in this mode.
            renderRows()
        }

    }
	
	/**
	 * Cancels the client's queued and running requests when the activity goes away. This reads
	 * apiService, which onCreate sets only after the extras and views have been handled.
	 */
	override fun onDestroy() {
        super.onDestroy()
		
        apiService.httpClient.dispatcher.cancelAll()
    }

    /**
     * Maps view ids to the views found for them, filled lazily by findCachedView. A stored null
     * counts as a miss, so an id with no view is looked up again on every call.
     */
    private val viewCache = HashMap<Int, View?>()

    // Caches each view by id, as the Java activities do.
    fun findCachedView(id: Int): View? = viewCache[id] ?: findViewById<View>(id).also { viewCache[id] = it }
	
	/**
	 * Turns departure events into rows. Events whose container is SHIP go under a "Port
	 * Departures" header and all others under "Packing Departures", with the packing group first.
	 * A header is added only when its group is non-empty. For example, two non-SHIP events and one
	 * SHIP event give: Packing header, two cells, Port header, one cell. Rows are appended to
	 * rows, never replaced.
	 */
	fun addPackingAndPortRows(jsArray: JSONArray) {
        var portRows = JSONArray()
        var packingRows = JSONArray()

        for (idx in 0 until jsArray.length()) {
            val jsRow = jsArray.getJSONObject(idx)

            // as? turns a JSON null or any non-object value into null, and the ?.toString() chain
            // then gives "null", which nullToEmpty below turns into empty text. A missing key
            // still throws from get.
            val supplierObj = jsRow.get("originSupplier") as? JSONObject

            val label = supplierObj?.getString("label").toString()

            val orderNumber = jsRow.getString("buyerOrderNumber").toString()

            // startTime must match yyyy-MM-dd'T'HH:mm:ssZ and comes out as a short month and day.
            // A value that does not parse throws out of this method before renderRows runs.
            val eventDate = formatDate(jsRow.getString("startTime").toString(), "yyyy-MM-dd'T'HH:mm:ssZ", "MMM dd")

            val originObj = jsRow.get("origin") as? JSONObject

            val origin = originObj?.getString("label").toString()

            val objectIdentifiers = jsRow.get("objectIdentifiers") as? JSONArray

            // The carton count is the length of the objectIdentifiers array, as text. Without an
            // array it becomes "null" and then empty text.
            val totalItems = objectIdentifiers?.length().toString()
            val type = jsRow.getString("container").toString()

            // Only an exact, case-sensitive "SHIP" counts as a port departure.
            if (type == "SHIP") {
                val destinationObj = jsRow.get("destination") as? JSONObject

                val destination = destinationObj?.getString("label").toString()

                val portRow = JSONObject()

                portRow.put("supplierName", nullToEmpty(label))
                portRow.put("buyerOrderNumber", nullToEmpty(orderNumber))
                portRow.put("startTime", nullToEmpty(eventDate))
                portRow.put("location", nullToEmpty(origin))
                portRow.put("objectIdentifiers", nullToEmpty(totalItems))
                portRow.put("destination", nullToEmpty(destination))

                portRows.put(portRow)
            } else {
                val packingRow = JSONObject()

                packingRow.put("supplierName", nullToEmpty(label))
                packingRow.put("buyerOrderNumber", nullToEmpty(orderNumber))
                packingRow.put("startTime", nullToEmpty(eventDate))
                packingRow.put("location", nullToEmpty(origin))
                packingRow.put("objectIdentifiers", nullToEmpty(totalItems))
                // Packing cells get an empty destination so both groups carry the same set of
                // keys.
                packingRow.put("destination", "")

                packingRows.put(packingRow)
            }
        }

        if (packingRows.length() > 0) {
            val packingRow = JSONObject()

            packingRow.put("type", "Header")
            packingRow.put("data", "Packing Departures")

            rows.put(packingRow)

            for (idx in 0 until packingRows.length()) {
                val jsRow = packingRows.getJSONObject(idx)
                val dataRow = JSONObject()

                dataRow.put("type", "Cell")
                dataRow.put("data", jsRow)

                rows.put(dataRow)
            }
        }

        if (portRows.length() > 0) {
            val portRow = JSONObject()

            portRow.put("type", "Header")
            portRow.put("data", "Port Departures")

            rows.put(portRow)

            for (idx in 0 until portRows.length()) {
                val jsRow = portRows.getJSONObject(idx)
                val dataRow = JSONObject()

                dataRow.put("type", "Cell")
                dataRow.put("data", jsRow)

                rows.put(dataRow)
            }
        }

        // renderRows is called even when no event was added, so that the no-data alert can show.
        renderRows()
    }

    /**
     * Groups the boxes of all departures by product name. Each product gets one object whose key
     * is the product name itself, holding an ArrayList of box keys, plus idCount and the details
     * of the departure where it was first seen. Only the first ten groups, in first-seen order,
     * become cells, and no header is added. For example, boxes of products P, Q, P give two
     * groups: P with two IDs and Q with one.
     */
    fun addBoxRows(jsArray: JSONArray) {
        var itemRows = JSONArray()

        for (idx in 0 until jsArray.length()) {
            val jsRow = jsArray.getJSONObject(idx)

            val buyerOrderNumber = jsRow.getString("buyerOrderNumber").toString()

            val supplierName = jsRow.getString("supplierName").toString()

            val departureLocation = jsRow.getString("departureLocation").toString()

            val departureDate = formatDate(jsRow.getString("departureDate").toString(), "yyyy-MM-dd'T'HH:mm:ssZ", "MMM dd")

            // getJSONArray and getJSONObject throw if boxes or rawData is missing, so one
            // malformed departure ends the method before rendering.
            val boxes = jsRow.getJSONArray("boxes")

            for (jdx in 0 until boxes.length()) {
                val box = boxes.getJSONObject(jdx)
                val rawData = box.getJSONObject("rawData")
                // The product name is both the grouping key and a property name in the group
                // object, so it shares a namespace with idCount, type and the other fixed keys.
                val productName = rawData.getString("INVENTORY-CONTENT-PRODUCTNAME").toString() 
                val id = box.getString("primaryBusinessKey")
                
                // The search below is a linear scan over the groups built so far. A group matches
                // when it has a property named after this product.
                var hasKey = false

                // boxes of the same product are grouped into one row
                for (kdx in 0 until itemRows.length()) {
                    val rowObj = itemRows.getJSONObject(kdx)

                    val keysArray = rowObj.keys()

                    if (! rowObj.has(productName)) {
                        continue
                    }

                    hasKey = true

                    // The stored list is cast back and extended with this box's key.
                    val jsIds = rowObj.get(productName) as ArrayList<String>
                    jsIds.add(id)

                    val previousIdCount = rowObj.getString("idCount").toString()

                    // idCount is rewritten as text from the list size, while a new group starts
                    // with the number 1. renderRows reads either form with getString. For example,
                    // a third box of a product sets idCount to "3".
                    rowObj.put("idCount", jsIds.size.toString())

                    // put at an existing index replaces the group in place, keeping the group
                    // order.
                    itemRows.put(kdx, rowObj)

                    break
                }

                if (!hasKey) {
                    val rowObj = JSONObject()

                    val jsIds = ArrayList<String>()
                    jsIds.add(id)

                    rowObj.put(productName, jsIds)
                    rowObj.put("idCount", jsIds.size)
                    rowObj.put("buyerOrderNumber", nullToEmpty(buyerOrderNumber))
                    rowObj.put("supplierName", nullToEmpty(supplierName))
                    rowObj.put("departureLocation", nullToEmpty(departureLocation))
                    rowObj.put("departureDate", nullToEmpty(departureDate))
                    // type repeats the product name. renderRows uses it as the item title, and
                    // ExpiredSupplyChain uses it to find the ID list.
                    rowObj.put("type", productName)

                    itemRows.put(rowObj)
                }
            }
        }

        if (itemRows.length() > 0) {
            // Caps the output at ten groups: 14 groups show 10, and 4 groups show all 4.
            var numRows = 10

            if (itemRows.length() < 10) {
                numRows = itemRows.length()
            }

            for (idx in 0 until numRows) {
                val jsRow = itemRows.getJSONObject(idx)
                val dataRow = JSONObject()

                dataRow.put("type", "Cell")
                dataRow.put("data", jsRow)

                rows.put(dataRow)
            }
        }

        renderRows()
    }

    /**
     * Posts one runnable to the UI thread. It walks the whole rows array and adds one adapter
     * header or item for each element, formatted according to openMode.
     */
    fun renderRows() {
        runOnUiThread(object : Runnable {
            override fun run() {
                // The helper text is cleared first and set again only by the AlertEvents and
                // ExpiredGoods branches, and only when there are rows.
                setHelperText("")

                // A non-empty rows hides the no-data alert, and an empty one shows it.
                if (rows.length() > 0) {
                    setNoDataVisible(true)
                } else {
                    setNoDataVisible(false)
                }

                if (openMode == "Departures") {
                    for (index in 0 until rows.length()) {
                        val row = rows.getJSONObject(index)
                        val type = row.getString("type").toString()

                        // In every mode, a header row becomes an adapter header titled with its
                        // data string and with no content.
                        if (type == "Header") {
                            adapter.addHeader(
                                ListItem(
                                    row.getString("data").toString(),
                                    "", false
                                )
                            )

                            continue
                        }

                        // The data is read with as?, so for a non-object the chains give "null"
                        // text. An empty order number gets a fallback title below.
                        val rowData = row.get("data") as? JSONObject
                        var buyerOrderNumber = rowData?.getString("buyerOrderNumber").toString()

                        // Only the departures list replaces an empty order number, which is what
                        // nullToEmpty leaves when the value was missing.
                        if (buyerOrderNumber.isEmpty()) {
                            buyerOrderNumber = "Missing order number"
                        }
                        
                        val content = "Departed: " + rowData?.getString("startTime").toString() +
                                "\nCartons: " + rowData?.getString("objectIdentifiers").toString() +
                                "\nDeparted from:  " + rowData?.getString("location").toString() +
                                "\nSupplier:  " + rowData?.getString("supplierName").toString()

                        // Departure and arrival items all pass false as the third argument, and
                        // taps are ignored in those modes.
                        adapter.addItem(
                            ListItem(buyerOrderNumber, content, false)
                        )
                    }
                } else if (openMode == "Arrivals") {
                    for (index in 0 until rows.length()) {
                        val row = rows.getJSONObject(index)
                        val type = row.getString("type").toString()

                        if (type == "Header") {
                            adapter.addHeader(
                                ListItem(
                                    row.getString("data").toString(),
                                    "", false
                                )
                            )

                            continue
                        }

                        val rowData = row.get("data") as? JSONObject
                        val buyerOrderNumber = rowData?.getString("buyerOrderNumber").toString()
                        
                        // Arrivals show endTime and location, both written by addArrivalRows from
                        // the event's end time and destination label.
                        val content = "Arrived: " + rowData?.getString("endTime").toString() +
                                "\nCartons: " + rowData?.getString("objectIdentifiers").toString() +
                                "\nArrived at:  " + rowData?.getString("location").toString() +
                                "\nSupplier:  " + rowData?.getString("supplierName").toString()

                        adapter.addItem(
                            ListItem(buyerOrderNumber, content, false)
                        )
                    }
                } else if (openMode == "AlertEvents") {
                    if (rows.length() > 0) {
                        setHelperText("Orders containing items projected to arrive shortly before Best Before Date")
                    }

                    for (index in 0 until rows.length()) {
                        val row = rows.getJSONObject(index)
                        val type = row.getString("type").toString()

                        if (type == "Header") {
                            adapter.addHeader(
                                ListItem(
                                    row.getString("data").toString(),
                                    "", false
                                )
                            )

                            continue
                        }

                        val rowData = row.get("data") as? JSONObject
                        val orderNumber = rowData?.getString("buyerOrderReference").toString()
                        
                        // eventDateTime is already the short month-day text made by
                        // addSupplySideRows.
                        val content = "Departed: " + rowData?.getString("eventDateTime").toString() +
                                "\nCartons at risk: " + rowData?.getString("affectedObjectsCount").toString()

                        // Every alert event item passes true as the third argument, and the click
                        // handler opens each of them.
                        adapter.addItem(
                            ListItem(orderNumber, content, true)
                        )
                    }
                } else if (openMode == "AlertJourneyEvent") {
                    for (index in 0 until rows.length()) {
                        val row = rows.getJSONObject(index)
                        val type = row.getString("type").toString()

                        if (type == "Header") {
                            adapter.addHeader(
                                ListItem(
                                    row.getString("data").toString(),
                                    "", false
                                )
                            )

                            continue
                        }

                        val rowData = row.get("data") as? JSONObject
                        val productName: String
                        val content: String

                        // Headers were skipped above, so data is an object here and the !! holds.
                        // Journey info cells show their label as title and their value as content,
                        // and a cell with an empty label or value is left out of the adapter.
                        if (rowData?.has("id")!! && rowData.has("name")) {
                            val id = rowData.getString("id").toString()
                            val value = rowData.getString("name").toString()

                            if (id.isNotEmpty() && value.isNotEmpty()) {
                                adapter.addItem(
                                    ListItem(id, value, false)
                                )
                            }

                            continue
                        } else {
                            // Alert cells show the bucket text made by addAlertRows, such as "<5
                            // Days", not the raw number of days.
                            productName = rowData.getString("affectedProductName").toString()
                            content = "Shelf life on arrival: " + rowData.getString("minimumDaysRemainingOnArrival").toString() +
                                "\nCartons at risk: " + rowData.getString("affectedObjectsCount").toString()
                        }

                        adapter.addItem(
                            ListItem(productName, content, true)
                        )
                    }
                } else if (openMode == "AlertJourneyProduct") {
                    for (index in 0 until rows.length()) {
                        val row = rows.getJSONObject(index)
                        val type = row.getString("type").toString()

                        if (type == "Header") {
                            adapter.addHeader(
                                ListItem(
                                    row.getString("data").toString(),
                                    "", false
                                )
                            )

                            continue
                        }

                        val rowData = row.get("data") as? JSONObject
                        val content: String

                        // Carton cells show only the carton ID and pass true as the third
                        // argument; these are the rows the click handler opens in this mode.
                        if (rowData?.has("id")!! && rowData.has("name")) {
                            val id = rowData.getString("id").toString()
                            val value = rowData.getString("name").toString()

                            if (id.isNotEmpty() && value.isNotEmpty()) {
                                adapter.addItem(
                                    ListItem(value, "", true)
                                )
                            }

                            continue
                        } else {
                            // The single status cell becomes one multi-line item with four
                            // labelled values, placed in the title slot with empty content.
                            content = "Projected days before expiry:\n\n    " + rowData.getString("minimumDaysRemainingOnArrival").toString() +
                                "\n\nBest Before Date:\n\n    " + rowData.getString("minimumExpiryDateTime").toString() +
                                "\n\nCurrent Projected Arrival:\n\n     " + rowData.getString("projectedArrivalDate").toString() +
                                "\n\nNumber of Cartons:\n\n     " + rowData.getString("affectedObjectsCount").toString() + "\n"
                        }

                        adapter.addItem(
                            ListItem(content, "", false)
                        )
                    }
                } else if (openMode == "ExpiredGoods") {
                    if (rows.length() > 0) {
                        setHelperText("Products in transit that were packaged 50+ days ago")
                    }

                    for (index in 0 until rows.length()) {
                        val row = rows.getJSONObject(index)
                        val type = row.getString("type").toString()

                        if (type == "Header") {
                            adapter.addHeader(
                                ListItem(
                                    row.getString("data").toString(),
                                    "", false
                                )
                            )

                            continue
                        }

                        val rowData = row.get("data") as? JSONObject
                        // addBoxRows stores the product name under type, so it becomes the item
                        // title.
                        val productName = rowData?.getString("type").toString()
                        
                        val content = "Order: " + rowData?.getString("buyerOrderNumber").toString() +
                                "\nCartons: " + rowData?.getString("idCount").toString() +
                                "\nSupplier: " + rowData?.getString("supplierName").toString()

                        adapter.addItem(
                            ListItem(productName, content, true)
                        )
                    }
                } else if (openMode == "ExpiredSupplyChain") {
                    for (index in 0 until rows.length()) {
                        val row = rows.getJSONObject(index)
                        val type = row.getString("type")

                        if (type == "Header") {
                            adapter.addHeader(
                                ListItem(
                                    row.getString("data").toString(),
                                    "", false
                                )
                            )

                            continue
                        }

                        // Cells here hold either an object with one info key or a carton ID string
                        // built in onCreate.
                        val rowData: Any = row.get("data")

                        if (rowData is JSONObject) {
                            val dataJs = row.get("data") as? JSONObject

                            var label = "Product Type"
                            var value = " "

                            // The label is chosen by the first key found, in the order onCreate
                            // built the cells: type, status, orderNo, idCount, supplierName. An
                            // empty value is shown as a single space, and an object with none of
                            // these keys is skipped.
                            if (dataJs?.has("type")!!) {
                                if (dataJs.getString("type").toString().isNotEmpty())
                                    value = dataJs.getString("type").toString()
                            } else if (dataJs.has("status")) {
                                label = "Current Status"
                                if (dataJs.getString("status").toString().isNotEmpty())
                                    value = dataJs.getString("status").toString()
                            } else if (dataJs.has("orderNo")) {
                                label = "Order Number"
                                if (dataJs.getString("orderNo").toString().isNotEmpty())
                                    value = dataJs.getString("orderNo").toString()
                            } else if (dataJs.has("idCount")) {
                                label = "Number of Cartons"
                                if (dataJs.getString("idCount").toString().isNotEmpty())
                                    value = dataJs.getString("idCount").toString()
                            } else if (dataJs.has("supplierName")) {
                                label = "Supplier Name"
                                if (dataJs.getString("supplierName").toString().isNotEmpty())
                                    value = dataJs.getString("supplierName").toString()
                            } else {
                                continue
                            }

                            adapter.addItem(
                                ListItem(label, value, false)
                            )
                        } else if (rowData is String) {
                            // Carton ID cells become items with the ID as title and true as the
                            // third argument. These are the only cells the click handler opens in
                            // this mode.
                            adapter.addItem(
                                ListItem(rowData.toString(), "", true)
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * Flattens live alert events into cells under one "Supply Side Shipments" header, which is
     * added only when there is at least one event. Each cell keeps the eventId that the click
     * handler passes on, the order reference used as the item title, a short event date and the
     * affected count.
     */
    fun addSupplySideRows(jsArray: JSONArray) {
        var itemRows = JSONArray()

        for (idx in 0 until jsArray.length()) {
            val jsRow = jsArray.getJSONObject(idx)

            val eventId = jsRow.getString("eventId").toString()

            val orderReference = jsRow.getString("buyerOrderReference").toString()

            val eventDate = formatDate(jsRow.getString("eventDateTime").toString(), "yyyy-MM-dd'T'HH:mm:ssZ", "MMM dd")

            // getString returns a numeric count as text, so either form of the value works.
            val count = jsRow.getString("affectedObjectsCount").toString()
            val dataRow = JSONObject()

            dataRow.put("eventId", nullToEmpty(eventId))
            // The supplier name is a fixed value, the same for every event, and renderRows does
            // not display it in this mode.
            dataRow.put("supplierName", nullToEmpty("Acme Foods"))
            dataRow.put("buyerOrderReference", nullToEmpty(orderReference))
            dataRow.put("eventDateTime", nullToEmpty(eventDate))
            dataRow.put("affectedObjectsCount", nullToEmpty(count))

            itemRows.put(dataRow)
        }

        if (itemRows.length() > 0) {
            val itemRow = JSONObject()

            itemRow.put("type", "Header")
            itemRow.put("data", "Supply Side Shipments")

            rows.put(itemRow)

            for (idx in 0 until itemRows.length()) {
                val jsRow = itemRows.getJSONObject(idx)
                val dataRow = JSONObject()

                dataRow.put("type", "Cell")
                dataRow.put("data", jsRow)

                rows.put(dataRow)
            }
        }

        renderRows()
    }

    /**
     * Builds the journey level for one event. First comes a "Products at risk" header with one
     * cell per alert, then a "Journey" header with three info cells. The info cells hold id and
     * name keys, which is how renderRows and the click handler tell them apart from alert cells.
     */
    fun addAlertRows(jsObj: JSONObject) {
        val itemRows = JSONArray()
        val alerts = jsObj.getJSONArray("alerts")

        for (idx in 0 until alerts.length()) {
            val alert = alerts.getJSONObject(idx)

            // getInt accepts a number or numeric text, and anything else throws.
            val duration = alert.getInt("minimumDaysRemainingOnArrival")
            var description = "10+ Days"

            // Buckets: below 0 is Expired, 0 to 4 is "<5 Days", 5 to 9 is "5-10 Days", and 10 and
            // above keep the default. For example, 7 gives "5-10 Days", 12 gives "10+ Days" and -1
            // gives Expired.
            if (duration < 0) {
                description = "Expired"
            } else if (duration < 5) {
                description = "<5 Days"
            } else if (duration >= 5 && duration <= 9) {
                description = "5-10 Days"
            }

            val alertId = alert.getString("alertId").toString()
            val name = alert.getString("affectedProductName").toString()
            val count = alert.getString("affectedObjectsCount").toString()
            val dataRow = JSONObject()

            dataRow.put("alertId", nullToEmpty(alertId))
            dataRow.put("affectedProductName", nullToEmpty(name))
            // The bucket text is stored under the number's key, so later readers only see text.
            dataRow.put("minimumDaysRemainingOnArrival", nullToEmpty(description))
            dataRow.put("affectedObjectsCount", nullToEmpty(count))

            itemRows.put(dataRow)
        }
        
        if (itemRows.length() > 0) {
            val itemRow = JSONObject()

            itemRow.put("type", "Header")
            itemRow.put("data", "Products at risk")

            rows.put(itemRow)

            for (idx in 0 until itemRows.length()) {
                val jsRow = itemRows.getJSONObject(idx)
                val dataRow = JSONObject()

                dataRow.put("type", "Cell")
                dataRow.put("data", jsRow)

                rows.put(dataRow)
            }
        }

        // The # is added to the reference for display. A date that fails to parse on the next line
        // throws after the alert rows are already in rows but before any journey rows are added.
        val buyerOrderReference = "#" + jsObj.getString("buyerOrderReference").toString()
        val projectedArrivalDate = formatDate(jsObj.getString("projectedArrivalDate").toString(), "yyyy-MM-dd'T'HH:mm:ssZ", "MMM dd")
        val arrivalLocationName = jsObj.getString("arrivalLocationName").toString()

        val infoHeader = JSONObject()

        infoHeader.put("type", "Header")
        infoHeader.put("data", "Journey")

        rows.put(infoHeader)

        val orderData = JSONObject()

        // The id values are fixed labels and the name values carry the data. They are shown as the
        // title and the content.
        orderData.put("id", nullToEmpty("Order Number"))
        orderData.put("name", nullToEmpty(buyerOrderReference))

        val orderRow = JSONObject()

        orderRow.put("type", "Cell")
        orderRow.put("data", orderData)

        rows.put(orderRow)

        val arrivalData = JSONObject()
        
        arrivalData.put("id", nullToEmpty("Projected Arrival"))
        arrivalData.put("name", nullToEmpty(projectedArrivalDate))

        val arrivalRow = JSONObject()
        
        arrivalRow.put("type", "Cell")
        arrivalRow.put("data", arrivalData)
        
        rows.put(arrivalRow)

        val locationData = JSONObject()
        
        locationData.put("id", nullToEmpty("Destination"))
        locationData.put("name", nullToEmpty(arrivalLocationName))

        val locationRow = JSONObject()
        
        locationRow.put("type", "Cell")
        locationRow.put("data", locationData)
        
        rows.put(locationRow)

        renderRows()
    }

    /**
     * Builds the product level for one alert: a "Current Status" header with one cell of the
     * alert's figures, then a "Carton IDs" header with one id/name cell per carton key. The carton
     * cells carry both id and name, which renderRows and the click handler use to single them out.
     */
    fun addExpiredStatusRows(jsObj: JSONObject) {
        val itemRows = JSONArray()

        val alertId = jsObj.getString("alertId").toString()

        val affectedProductName = jsObj.getString("affectedProductName").toString()

        val minimumExpiryDateTime = formatDate(jsObj.getString("minimumExpiryDateTime").toString(), "yyyy-MM-dd'T'HH:mm:ssZ", "MMM dd")

        // Here the days remaining stay the raw value, not a bucket as in addAlertRows.
        val minimumDaysRemainingOnArrival = jsObj.getString("minimumDaysRemainingOnArrival").toString()

        val projectedArrivalDate = formatDate(jsObj.getString("projectedArrivalDate").toString(), "yyyy-MM-dd'T'HH:mm:ssZ", "MMM dd")

        val totalItems = jsObj.getString("affectedObjectsCount").toString()
        val dataRow = JSONObject()

        dataRow.put("affectedProductName", nullToEmpty(affectedProductName))
        dataRow.put("minimumExpiryDateTime", nullToEmpty(minimumExpiryDateTime))
        dataRow.put("minimumDaysRemainingOnArrival", nullToEmpty(minimumDaysRemainingOnArrival))
        dataRow.put("projectedArrivalDate", nullToEmpty(projectedArrivalDate))
        dataRow.put("affectedObjectsCount", nullToEmpty(totalItems))

        itemRows.put(dataRow)

        if (itemRows.length() > 0) {
            val itemRow = JSONObject()

            itemRow.put("type", "Header")
            itemRow.put("data", "Current Status")

            rows.put(itemRow)

            for (idx in 0 until itemRows.length()) {
                val jsRow = itemRows.getJSONObject(idx)
                val dRow = JSONObject()

                dRow.put("type", "Cell")
                dRow.put("data", jsRow)

                rows.put(dRow)
            }
        }

        // getJSONArray throws if the key is missing. An empty array adds neither the header nor
        // any carton cell.
        val pKeysArray = jsObj.getJSONArray("primaryBusinessKeys")

        // One "Carton IDs" header goes before the first key. For example, 3 keys produce 4 rows.
        for (kdx in 0 until pKeysArray.length()) {
            // getString returns a non-string key as its text form.
            val cartonId = pKeysArray.getString(kdx)

            val pRow = JSONObject()
            
            pRow.put("type", "Header")
            pRow.put("data", "Carton IDs")

            if (kdx == 0) rows.put(pRow)
            
            val cRowData = JSONObject()
            
            // The id is a fixed marker, and only name carries the carton ID.
            cRowData.put("id", nullToEmpty("primaryBusinessKeys"))
            cRowData.put("name", nullToEmpty(cartonId))

            val cRow = JSONObject()
            
            cRow.put("type", "Cell")
            cRow.put("data", cRowData)
            
            rows.put(cRow)
        }

        renderRows()
    }

    /**
     * Flattens arrival events into cells, one per event in input order, with no header. It reads
     * endTime instead of startTime and takes the location from the destination label.
     */
    fun addArrivalRows(jsArray: JSONArray) {
        var itemRows = JSONArray()

        for (idx in 0 until jsArray.length()) {
            val jsRow = jsArray.getJSONObject(idx)
            val supplierObj = jsRow.get("originSupplier") as? JSONObject

            val label = supplierObj?.getString("label").toString()
            val orderNumber = jsRow.getString("buyerOrderNumber").toString()

            val eventDate = formatDate(jsRow.getString("endTime").toString(), "yyyy-MM-dd'T'HH:mm:ssZ", "MMM dd")

            val destObj = jsRow.get("destination") as? JSONObject

            val destination = destObj?.getString("label").toString()

            val objectIdentifiers = jsRow.get("objectIdentifiers") as? JSONArray

            val totalItems = objectIdentifiers?.length().toString()

            // The destination label is read a second time into nearestCity, so location and
            // destination hold the same text.
            val destinationLabel = jsRow.get("destination") as? JSONObject

            val nearestCity = destinationLabel?.getString("label").toString()

            val dataRow = JSONObject()

            dataRow.put("supplierName", nullToEmpty(label))
            dataRow.put("buyerOrderNumber", nullToEmpty(orderNumber))
            dataRow.put("endTime", nullToEmpty(eventDate))
            dataRow.put("location", nullToEmpty(destination))
            dataRow.put("objectIdentifiers", nullToEmpty(totalItems))
            dataRow.put("destination", nullToEmpty(nearestCity))

            itemRows.put(dataRow)
        }

        if (itemRows.length() > 0) {
            for (idx in 0 until itemRows.length()) {
                val jsRow = itemRows.getJSONObject(idx)
                val dataRow = JSONObject()

                dataRow.put("type", "Cell")
                dataRow.put("data", jsRow)

                rows.put(dataRow)
            }
        }

        renderRows()
    }

    /**
     * Parses date with dateFormatPattern and prints it again with format, both in the device's
     * default locale and time zone. A string that does not match the pattern throws ParseException
     * to the caller.
     */
    @SuppressLint("SimpleDateFormat")
    fun formatDate(date: String, dateFormatPattern: String, format: String): String {
        // Formatters are created on every call, so no instance is shared between calls or threads.
        val formatter = SimpleDateFormat(dateFormatPattern)
        val dateObject = formatter.parse(date)
        val dateFormat = SimpleDateFormat(format)
        val tempDate = dateFormat.format(dateObject)

        Log.e("==>>>", "getShortDate: ")

        return dateFormat.format(dateObject)
    }

    /**
     * Maps "" and "null" in any letter case to "", and returns everything else unchanged. It
     * matters because calling toString() on a null value in Kotlin yields "null", as the ?. chains
     * in this class do. For example, "NULL" gives "" and "N/A" stays "N/A".
     */
    fun nullToEmpty(value: String): String {
        if (value.isEmpty() || value.lowercase(Locale.getDefault()) == "null") {
            return ""
        }
        return value
    }

    // true hides the no-data alert, false shows it
    fun setNoDataVisible(show: Boolean) {
        val noDataView = findViewById<RelativeLayout>(R.id.noDataAlert)
        noDataView.visibility = if (show) RelativeLayout.GONE else RelativeLayout.VISIBLE
    }

    /**
     * An empty text hides the helper view, so passing "" clears and hides it in one call.
     */
    fun setHelperText(text: String) {
        val helper = findViewById<TextView>(R.id.helperTF)
        helper.visibility = if (text.isNotEmpty()) TextView.VISIBLE else TextView.GONE
        helper.text = text
    }
}
