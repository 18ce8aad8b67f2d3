/*
 * Checks the product list, related-objects and details screens against the server's backend and
 * directions answers. productList builds ProductListActivity from one optional extra. rows waits
 * for a screen's RecyclerView adapter and forces a layout tall enough to bind every row. The tests
 * then compare the shown text, map markers and polylines with what was served. The default time
 * zone and locale are fixed to UTC and US around each test, and FoundPlaces replaces Geocoder's
 * lookup with a result the test sets.
 */
package com.brarano.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** ProductListActivity, RelatedObjects and DetailsActivity against the backend and directions stand-ins. */
public class ProductScreensTest extends TrackTestBase {
    /**
     * A minimal Ingredient extra holding only the business key; the screen loads the product from
     * it.
     */
    private static final String PRODUCT_1 = "{\"primaryBusinessKey\":\"PRODUCT-1\"}";
    private TimeZone zone;
    private Locale locale;

    /**
     * Robolectric's ShadowGeocoder cannot answer the app's call: it keeps results per Geocoder
     * object (DetailsActivity makes its own) and shadows only the listener form of
     * getFromLocationName, not the blocking one the app uses.
     */
    @Implements(Geocoder.class)
    public static class FoundPlaces {
        /**
         * The list returned for any name. Tests set it before the details screen is built, and
         * being static it applies to every Geocoder instance.
         */
        static List<Address> found = Collections.emptyList();
        /**
         * The thread of the last lookup, so a test can check that the lookup ran off the test
         * thread.
         */
        static Thread caller;

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            caller = Thread.currentThread();
            return found;
        }
    }

    @Before
    public void fixZone() {
        // The previous zone and locale are kept for restoreZone; the US locale gives the AM and PM
        // markers the assertions expect.
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void productListShowsRowsButtonsAndJourneyAndOpensDetails() throws Exception {
        ProductListActivity list = productList("Ingredient", PRODUCT_1);
        List<View> rows = rows(list);
        assertEquals("Carton", text(list.getWindow().getDecorView(), R.id.titleTextView));
        // Rows 0 to 2 are data sections, the second showing only an image, and row 3 is the
        // journey.
        assertEquals(4, rows.size());
        assertEquals("Product", text(rows.get(0), R.id.title));
        assertEquals("Product Name: Beef Striploin\nWeight: 12kg", text(rows.get(0), R.id.value));
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.title).getVisibility());
        assertEquals("Country: New Zealand", text(rows.get(2), R.id.value));
        assertEquals(View.VISIBLE, list.findViewById(R.id.relatedObjectButtons).getVisibility());
        // The two labels differ in spacing: Input has two spaces before its count and Output has
        // one.
        assertEquals("Input Materials  (3)", text(list.getWindow().getDecorView(), R.id.inputButton));
        assertEquals("Output Materials (1)", text(list.getWindow().getDecorView(), R.id.outputButton));

        View journey = rows.get(3);
        JSONObject served = new JSONObject(list.getProductJson()).getJSONArray("journeys").getJSONObject(0);
        assertEquals("Road", text(journey, R.id.journeyTitle));
        assertEquals("Container: TRUCK", text(journey, R.id.container));
        assertEquals("Origin: Hamilton", text(journey, R.id.origin));
        assertEquals("Destination: Port of Tauranga", text(journey, R.id.destination));
        // Only the day comes from the served start time; the 10:00 AM time of day holds only
        // because fixZone sets UTC.
        assertEquals("Start Time: " + day(served.getString("startTime")) + " 10:00 AM", text(journey, R.id.startTime));
        assertEquals("End Time: " + day(served.getString("endTime")) + " 10:00 AM", text(journey, R.id.endTime));
        GoogleMap map = map(journey);
        LatLng origin = new LatLng(-37.787, 175.279);
        LatLng destination = new LatLng(-37.655, 176.185);
        List<Marker> markers = map.getMarkers();
        // The origin marker is added before the destination marker.
        assertEquals(2, markers.size());
        assertEquals(origin, markers.get(0).getPosition());
        assertEquals(destination, markers.get(1).getPosition());
        assertEquals(1, map.getPolylines().size());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // More than two points means the directions answer was drawn; its ends must lie within
        // 1e-5 degrees of the two markers.
        assertTrue(route.size() > 2);
        assertNear(origin, route.get(0));
        assertNear(destination, route.get(route.size() - 1));
        // The solid route has no pattern; the fallback tested below sets a dash and a gap.
        assertNull(map.getPolylines().get(0).getPattern());

        // Tapping the first row starts DetailsActivity with the whole product, five data entries,
        // and the tapped position.
        rows.get(0).performClick();
        Intent details = nextStarted(list);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        JSONObject product = new JSONObject(details.getStringExtra("Product"));
        assertEquals("PRODUCT-1", product.getString("primaryBusinessKey"));
        assertEquals(5, product.getJSONArray("data").length());
        assertEquals(0, details.getIntExtra("Position", -1));
        // Tapping the country row starts no screen.
        rows.get(2).performClick();
        assertNull(nextStarted(list));
    }

    @Test
    public void journeyWithoutRouteIsDashedStraightLineWithRawEndTime() {
        // PRODUCT-3's journey is its second row. Its origin and destination are the same port, so
        // the straight line has two equal points.
        View journey = rows(productList("productList", "PRODUCT-3")).get(1);
        assertEquals("Start Time: 04/03/2026 12:15 PM", text(journey, R.id.startTime));
        // An end time that is not a date is shown as served, here "pending".
        assertEquals("End Time: pending", text(journey, R.id.endTime));
        LatLng port = new LatLng(-37.655, 176.185);
        assertEquals(Arrays.asList(port, port), map(journey).getPolylines().get(0).getPoints());
        // The fallback line is drawn with 30-pixel dashes and 20-pixel gaps.
        assertEquals(Arrays.asList(new Dash(30), new Gap(20)), map(journey).getPolylines().get(0).getPattern());
    }

    @Test
    public void refusedOrFailedDirectionsDrawDashedStraightLine() {
        // Both a 200 answer with status REQUEST_DENIED and a 503 with no status fall back to the
        // dashed straight line.
        server.refuseDirections(200, "REQUEST_DENIED");
        View journey = rows(productList("Ingredient", PRODUCT_1)).get(3);
        assertEquals(Arrays.asList(new Dash(30), new Gap(20)), map(journey).getPolylines().get(0).getPattern());
        server.refuseDirections(503, null);
        journey = rows(productList("Ingredient", PRODUCT_1)).get(3);
        assertEquals(Arrays.asList(new Dash(30), new Gap(20)), map(journey).getPolylines().get(0).getPattern());
    }

    @Test
    public void sectionWithoutPropertiesKeepsItsTitleInStep() {
        // PRODUCT-2's first section has a title but no properties, so its row keeps the title with
        // an empty value and the next section follows in order.
        List<View> rows = rows(productList("productList", "PRODUCT-2"));
        assertEquals("Certificates", text(rows.get(0), R.id.title));
        assertEquals("", text(rows.get(0), R.id.value));
        assertEquals("Product", text(rows.get(1), R.id.title));
        assertEquals("Product Name: Lamb Rack", text(rows.get(1), R.id.value));
    }

    @Test
    public void unsuccessfulAnswerAndMissingExtraShowAlerts() {
        ProductListActivity unknown = productList("productList", "UNKNOWN-1");
        // The screen reports an unknown key's answer as Client Error, and the dialog's neutral
        // button finishes the activity.
        assertEquals("Client Error", awaitDialog());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The main looper is idled so that work queued by the click has run before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unknown.isFinishing());

        // With no extra at all, the "Something went wrong" dialog is already showing right after
        // setup and the screen stays open.
        ProductListActivity missing = productList(null, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Something went wrong", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        assertFalse(missing.isFinishing());
    }

    @Test
    public void relatedObjectsFromInputButtonNameRowsAndOpenTheirProductList() throws Exception {
        ProductListActivity list = productList("Ingredient", PRODUCT_1);
        // rows is called only to wait until the list has loaded before the input button is
        // clicked.
        rows(list);
        list.findViewById(R.id.inputButton).performClick();
        Intent inputs = nextStarted(list);
        RelatedObjects related = Robolectric.buildActivity(RelatedObjects.class, inputs).setup().get();
        assertEquals("Input Materials", text(related.getWindow().getDecorView(), R.id.titleTextView));
        List<View> rows = rows(related);
        assertEquals(3, rows.size());
        assertEquals("Beef trim", text(rows.get(0), R.id.title));
        assertEquals("Side", text(rows.get(1), R.id.title));
        assertEquals("Animal", text(rows.get(2), R.id.title));
        // A related row shows a name as its title and the object's key as its value.
        assertEquals("SIDE-001L", text(rows.get(1), R.id.value));

        rows.get(1).performClick();
        Intent open = nextStarted(related);
        assertEquals(ProductListActivity.class.getName(), open.getComponent().getClassName());
        // The tapped row passes on the matching element of the data array, as JSON text, as the
        // Ingredient extra of a new product list.
        assertEquals(new JSONArray(inputs.getStringExtra("data")).getJSONObject(1).toString(), open.getStringExtra("Ingredient"));
    }

    @Test
    @Config(shadows = FoundPlaces.class)
    public void detailsOfTappedRowFormatDatesAndGeocodeLocation() throws Exception {
        ProductListActivity list = productList("Ingredient", PRODUCT_1);
        rows(list).get(0).performClick();
        Intent intent = nextStarted(list);
        Address farm = new Address(Locale.US);
        farm.setLatitude(-37.8);
        farm.setLongitude(175.3);
        // The geocoder result is set before the details screen is built so that its lookup finds
        // this address.
        FoundPlaces.found = Collections.singletonList(farm);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        assertEquals("Product", text(details.getWindow().getDecorView(), R.id.titleTextView));
        List<View> rows = rows(details);
        // served is the properties array of the first data group in the first data entry's action.
        JSONArray served = new JSONObject(list.getProductJson()).getJSONArray("data").getJSONObject(0)
                .getJSONObject("action").getJSONArray("dataGroups").getJSONObject(0).getJSONArray("properties");
        // the address is geocoded off the main thread, which the network call would block
        assertNotSame(Thread.currentThread(), FoundPlaces.caller);
        assertEquals("Processing", text(rows.get(0), R.id.title));
        // Each property is one "name : value" line; only Packed's day is derived from the served
        // value.
        assertEquals("Packed : " + day(served.getJSONObject(0).getString("value"))
                + "\nChilled : 04/03/2026 12:15 PM"
                + "\nFrozen : not recorded\nPlant : Plant 12", text(rows.get(0), R.id.value));
        assertEquals("Location", text(rows.get(1), R.id.mapTitleTextView));
        List<Marker> markers = map(rows.get(1)).getMarkers();
        assertEquals(1, markers.size());
        // The single marker sits at the geocoded point and takes the location text as its title.
        assertEquals(new LatLng(-37.8, 175.3), markers.get(0).getPosition());
        assertEquals("Hamilton, New Zealand", markers.get(0).getTitle());

        // With no geocoder result the map gets no marker.
        FoundPlaces.found = Collections.emptyList();
        details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        assertTrue(map(rows(details).get(1)).getMarkers().isEmpty());
    }

    private static ProductListActivity productList(String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class);
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        return Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
    }

    /** Waits for the list's adapter, lays the list out tall enough for every row to bind, and returns the rows. */
    private static List<View> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.new_recycle_view);
        await(() -> list.getAdapter() != null);
        // Without an explicit measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition returns null. A 20000-pixel height at 1080 wide leaves
        // room for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows are returned in adapter order, so index i is adapter position i.
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static GoogleMap map(View row) {
        return ((CustomMapView) row.findViewById(R.id.map)).getMap();
    }

    /** dd/MM/yyyy of a served date such as 2026-12-10T10:00:00+0000. */
    private static String day(String served) {
        // Characters 8-10, 5-7 and 0-4 of a yyyy-MM-dd prefix give the day, month and year.
        return served.substring(8, 10) + "/" + served.substring(5, 7) + "/" + served.substring(0, 4);
    }

    private static void assertNear(LatLng expected, LatLng actual) {
        // A tolerance of 1e-5 degrees allows small differences between a route's ends and the
        // marker positions.
        assertEquals(expected.latitude, actual.latitude, 1e-5);
        assertEquals(expected.longitude, actual.longitude, 1e-5);
    }
}
