/*
 * Feeds a RecyclerView of detail rows built from parallel lists, where the first string of each
 * row's detail list picks one of four holders: a text row, an image row, a single-location map or
 * a journey map. getItemViewType picks the type, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills text and image rows by position. The two map holders ignore the
 * position: they start their MapView when constructed and draw the adapter-wide location or
 * journey once the map is ready. titles sets the row count, so details and actions are read at the
 * same indices.
 */
package app.auth

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.brarano.track.CustomMapView
import com.brarano.track.R
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * titles, details and actions are indexed by the same adapter position; journey and location are
 * shared by every journey or map row, and either may be null, in which case those rows keep their
 * layout defaults.
 */
class DetailAdapter (private val activity: Activity, private val titles: ArrayList<String>, private val details: ArrayList<ArrayList<String>>, private val actions: ArrayList<Boolean>, private val journey: Journey?, private val location: Waypoint?, @JvmField val callbacks: StatusListener?)
    : RecyclerView.Adapter<DetailAdapter.BaseHolder<*>>() {
 
    /**
     * Plain text row with a title, a newline-joined value and an optional chevron; adapter exposes
     * the owning DetailAdapter to code that only holds this holder.
     */
    inner class DetailHolder(view: View): BaseHolder<View>(view) {
        @JvmField val adapter = this@DetailAdapter
        val title: TextView = itemView.findViewById(R.id.title)
        val value: TextView = itemView.findViewById(R.id.value)
        val iconView: ImageView = itemView.findViewById(R.id.iconView)
    } 

    /**
     * Image row inflated from the same layout as DetailHolder, so that layout must contain the
     * image view as well as the text and icon views.
     */
    inner class ImageHolder(view: View): BaseHolder<View>(view) {
        var image: ImageView = itemView.findViewById(R.id.image)
        val title: TextView = itemView.findViewById(R.id.title)
        val value: TextView = itemView.findViewById(R.id.value)
        val iconView: ImageView = itemView.findViewById(R.id.iconView)
    }  

    /**
     * Single-location map row; the MapView is created and resumed in init because nothing else in
     * the adapter drives its lifecycle, and getMapAsync calls onMapReady once the map is
     * available.
     */
    inner class MapHolder(view: View): BaseHolder<View>(view), OnMapReadyCallback {
        val layout: View = view
        val map = view.findViewById<CustomMapView>(R.id.map)
        val mapTitle = view.findViewById<TextView>(R.id.mapTitleTextView)
        lateinit var googleMap: GoogleMap

        init{
          map.onCreate(null)
          map.onResume()
          map.getMapAsync(this)
        }

        override fun onMapReady(_googleMap: GoogleMap) {
          googleMap = _googleMap
          // Tagging the map view with this holder lets code that only has the view get back to the
          // holder and its GoogleMap.
          map.tag = this
          val loc = location
          if (loc != null){
            mapTitle.text = "Location"
          }
          
          // With no waypoint the map keeps its default camera, gets no marker, and the title text
          // is left unchanged.
          val l = location ?: return 
          
          val lat = l.location      
          // Centres on the waypoint at zoom 8 and marks it with the waypoint's name.
          googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lat, 8F))
          val options = MarkerOptions()
          options.position(lat)
          options.title(l.name)
          googleMap.addMarker(options) 

          googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        } 

    }

    /**
     * Journey row whose header text and map, with origin and destination markers joined by a line,
     * are all filled in onMapReady from the shared journey rather than in onBindViewHolder.
     */
    inner class JourneyHolder(view: View): BaseHolder<View>(view), OnMapReadyCallback {
        val layout: View = view
        val journeyTitle: TextView = view.findViewById(R.id.journeyTitle)
        val map = view.findViewById<CustomMapView>(R.id.map)
        val container: TextView = view.findViewById(R.id.container)
        val origin: TextView = view.findViewById(R.id.origin)
        val destination: TextView = view.findViewById(R.id.destination)
        val startTime: TextView = view.findViewById(R.id.startTime)
        val endTime: TextView = view.findViewById(R.id.endTime)

        lateinit var googleMap: GoogleMap

        init{
          map.onCreate(null)
          map.onResume()
          map.getMapAsync(this)
        }

        override fun onMapReady(readyMap: GoogleMap) {
          googleMap = readyMap
          map.tag = this
          
          val j = journey 
          if (j != null) {

            // update journey header info
            journeyTitle.text = j.type
            container.text = "Container: ${j.container}"

            origin.text = "Origin: ${j.origin.name}"
            destination.text = "Destination: ${j.destination.name}"

            // format times
            var startT = "Start Time: " 
            var endT = "End Time: " 

            // A start time equal to the text "null" counts as absent and shows only the label.
            if (j.startTime != "null") {
              try {
                // Parses a date, a literal 'T', a time to seconds and a numeric zone offset, then
                // shows day/month/year with a 12-hour clock and AM/PM marker in the device's
                // default time zone; text that fails to parse is shown raw after the label.
                val date: Date? = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(j.startTime)
                val displayFormat = SimpleDateFormat("dd/MM/yyyy hh:mm a")
                val dateString: String = displayFormat.format(date)
                startT += "$dateString"
                startTime.text = startT
              } catch (ignored: ParseException) {
                startTime.text = "Start Time : ${j.startTime}"
              }
            }
            else {
              startTime.text = startT
            }

            // Same conversion for the end time; a null end time leaves only the label.
            if (j.endTime != null) {
              try {
                val date: Date? = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(j.endTime)
                val displayFormat = SimpleDateFormat("dd/MM/yyyy hh:mm a")
                val dateString: String = displayFormat.format(date)
                endT += dateString
                endTime.text = endT
              } catch (ignored: ParseException) {
                endT += j.endTime
                endTime.text = endT
              }

            }
            else {
              endTime.text = endT
            }

            val originMarker = MarkerOptions()
            originMarker.position(j.origin.location)
            originMarker.title(j.origin.name)
            googleMap.addMarker(originMarker)

            val destinationMarker = MarkerOptions()
            destinationMarker.position(j.destination.location)
            destinationMarker.title(j.destination.name)
            googleMap.addMarker(destinationMarker)

            // The decoded route and the fallback straight line share this style: primary colour,
            // 4px width, round caps and round joints.
            val polylineOptions = PolylineOptions()
            polylineOptions.color(activity.getColor(R.color.colorPrimary))
            polylineOptions.startCap(RoundCap())
            polylineOptions.endCap(RoundCap())
            polylineOptions.jointType(JointType.ROUND)
            polylineOptions.width(4F)

            // Draw the encoded route if there is one, else a dashed straight line.
            if (!j.routePoly.isNullOrEmpty()) {
              // Points are added in decoded order, so the line runs from the first encoded point
              // to the last.
              val poly = decodePoly(j.routePoly) 
              for (latLng in poly) {
                  polylineOptions.add(latLng)
              }
            }
            else {
              // Only two points: with geodesic off the segment is drawn as a straight line, and
              // the 30/20 dash-gap pattern sets it apart from a decoded route.
              polylineOptions.geodesic(false)
              polylineOptions.pattern(listOf(Dash(30F), Gap(20F)))
              polylineOptions.add(j.origin.location)
              polylineOptions.add(j.destination.location)
            }

            googleMap.addPolyline(polylineOptions)

            // The camera is framed on the two endpoints only, with 70px padding, not on the
            // decoded route points.
            val builder = LatLngBounds.Builder()
            builder.include(j.origin.location)
            builder.include(j.destination.location)
            val bounds = builder.build()
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 70))

            // Close endpoints would fit at a very high zoom, so the zoom is eased back to at most
            // 9; endpoints a few hundred metres apart, for example, fit well above 9 and end up at
            // 9.
            val cameraPosition = googleMap.cameraPosition
            if (cameraPosition.zoom > 9F) {
              googleMap.animateCamera(CameraUpdateFactory.zoomTo(9F))
            }

            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL

          }
        }

    }
 
    /**
     * Only text and image rows are filled here; map and journey rows draw themselves from shared
     * state when their map becomes ready, so their branches only cast the holder.
     */
    override fun onBindViewHolder(holder: BaseHolder<*>, position: Int) {

        if (getItemViewType(position) == 0) {

          // Detail strings are joined with newlines and no trailing newline, so ["A", "B", "C"]
          // gives "A\nB\nC" and an empty list gives an empty value.
          val title: String = titles[position]
          var value: String = ""

          val num: Int = details[position].size

          for(j in 0 until num) {
            if(j == details[position].size-1) {
              value += details[position][j]
            } else {
              value += "${details[position][j]}\n"
            }
          }

          // actions is read only for text rows, but it must have an entry at each of their
          // positions.
          val action = actions[position] 

          val vh = holder as DetailHolder
  
          vh.title.text = title
          vh.value.text = value
          
          // Rows marked as actionable show a chevron; non-actionable rows clear the icon, so a
          // recycled holder does not keep an earlier row's chevron.
          if (action){
            vh.iconView.setImageResource(R.drawable.right_chevron)
            vh.iconView.visibility = View.VISIBLE
            // Each bind attaches a new ItemClickListener wrapping this holder.
            vh.itemView.setOnClickListener(ItemClickListener(vh))
            } else {
            vh.iconView.setImageDrawable(null)
            }
        } 
        else if (getItemViewType(position) == 1) {

          // Image rows use the second detail entry as the image source, so their list needs at
          // least two entries, the first being "Image".
          val value: String = details[position][1]

          val vh = holder as ImageHolder

          // Glide loads in the background and caches both the source and the transformed result on
          // disk; the fallback image is used only if this call itself throws IOException.
          try {
            Glide.with(activity).load(value).diskCacheStrategy(
                    DiskCacheStrategy.ALL).into(vh.image)
          } catch (ignored: IOException) {

            vh.image.setImageResource(R.drawable.background)
          }
          // The shared layout's text views are hidden and the image is raised above its siblings,
          // so only the picture shows.
          vh.title.visibility = View.GONE
          vh.value.visibility = View.GONE
          vh.image.bringToFront()
          vh.image.visibility = View.VISIBLE
         
        }
        else if (getItemViewType(position) == 2) {

          val vh = holder as MapHolder

        }
        else if (getItemViewType(position) == 3) {

            val vh = holder as JourneyHolder
        }
    }
 
    /**
     * Types 0 and 1 inflate the same row layout, and map and journey rows get their own; inflating
     * against the parent without attaching gives the row the parent's layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<*> {
        return when (viewType) {
            0 -> {
            val layoutInflater = LayoutInflater.from(parent.context)
            DetailHolder(layoutInflater.inflate(R.layout.raw_main, parent, false))
            }
            1 -> {
            val layoutInflater = LayoutInflater.from(parent.context)
            ImageHolder(layoutInflater.inflate(R.layout.raw_main, parent, false))
            }
            2 -> { 
            val layoutInflater = LayoutInflater.from(parent.context)
            MapHolder(layoutInflater.inflate(R.layout.raw_map, parent, false))
            }
            3 -> { 
            val layoutInflater = LayoutInflater.from(parent.context)
            JourneyHolder(layoutInflater.inflate(R.layout.raw_journey, parent, false))
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }
    
    /**
     * The row count comes from titles alone, so details must have at least as many entries, since
     * getItemViewType reads it at every position.
     */
    override fun getItemCount(): Int {
        return titles.size
    }

    override fun getItemViewType(position: Int): Int {
      
      // The first entry of a row's detail list selects its view type: "Map", "Image" or "Journey"
      // pick a special holder, anything else (or an empty list) is a plain detail row.
      val rowDetails = details[position]

      when (rowDetails.firstOrNull()) {
        "Map" -> {
          return 2
        }
        "Image" -> {
          return 1
        }
        "Journey" -> {
          return 3
        }
        else -> {
          return 0
        }
      }
       
    }

    // Decodes an encoded polyline string into its points.
    private fun decodePoly(encoded: String): List<LatLng> {
        val poly = ArrayList<LatLng>()
        // Each point is read as a latitude group and then a longitude group; both are running
        // totals of per-point deltas, so every point depends on all earlier ones.
        var index = 0
        val len = encoded.length
        var lat = 0
        var lng = 0

        // Each character adds 5 bits, lowest first, and reading goes on while the chunk is at
        // least 0x1f; a string that ends in the middle of a value throws
        // StringIndexOutOfBoundsException.
        while (index < len) {
            var b: Int
            var shift = 0
            var result = 1
            do {
                b = encoded[index++].toInt() - 63 - 1
                result += b shl shift
                shift += 5
            } while (b >= 0x1f)
            // The low bit of result carries the sign: when it is set, the remaining bits are
            // inverted to give a negative delta.
            lat += if ((result and 1) != 0) (result shr 1).inv() else result shr 1

            shift = 0
            result = 1
            do {
                b = encoded[index++].toInt() - 63 - 1
                result += b shl shift
                shift += 5
            } while (b >= 0x1f)
            lng += if ((result and 1) != 0) (result shr 1).inv() else result shr 1

            // Totals are integers in units of 1e-5 degrees, so 3850000 becomes 38.5.
            poly.add(LatLng(lat * 1e-5, lng * 1e-5))
        }
        return poly
    }

    /**
     * Common base that lets onCreateViewHolder and onBindViewHolder handle all four holder kinds
     * through one type.
     */
    abstract class BaseHolder<in T>(itemView: View): RecyclerView.ViewHolder(itemView)
}
