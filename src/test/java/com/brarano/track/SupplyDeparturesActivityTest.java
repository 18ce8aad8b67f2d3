/*
 * Robolectric tests for SupplyDeparturesActivity in each mode chosen by the isOpenActivityFor
 * extra: departures, arrivals, alert events, one alert event, one alert product, expired goods and
 * one expired supply chain. open() creates the activity, which calls the server with its spinner
 * shown, and waits for the spinner to hide. rows() flattens the adapter into strings so a whole
 * screen is compared at once, and tap() clicks a row and returns what it started, or null.
 * Expected dates come from day() because the server's data is relative to today. Failures are
 * forced with server.failNext, dropNext, empty and stop from TrackTestBase.
 */
package com.brarano.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.auth.ListItem;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SupplyDeparturesActivityTest extends TrackTestBase {

    private static Intent mode(String mode) {
        // Only the mode is set here; withIds adds the id extras that the single-event and
        // single-product modes read.
        return new Intent(RuntimeEnvironment.getApplication(), SupplyDeparturesActivity.class)
                .putExtra("isOpenActivityFor", mode);
    }

    /** Creates the screen, which shows its spinner while it calls, and waits until the answer hides it. */
    private static SupplyDeparturesActivity open(Intent intent) {
        // Only create() runs, and the spinner must already be visible, so the call has to begin
        // during creation.
        SupplyDeparturesActivity activity = Robolectric.buildActivity(SupplyDeparturesActivity.class, intent).create().get();
        View spinner = activity.findViewById(R.id.departureSpinner);
        // If the spinner never hides, await does not return normally, so open() fails for a call
        // that never finishes.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        await(() -> spinner.getVisibility() == View.GONE);
        return activity;
    }

    private static String text(SupplyDeparturesActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows shown: "# " marks a header, " | " the description, " >" a row that leads on. */
    private static List<String> rows(SupplyDeparturesActivity activity) {
        // Every listing first requires the no-data view to be hidden, so an empty answer fails
        // here instead of comparing an empty list.
        assertEquals(View.GONE, activity.findViewById(R.id.noDataAlert).getVisibility());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            ListItem item = activity.adapter.getItems().get(i);
            // View type 1 counts as a header. An empty description adds no separator, and hasNext
            // adds the marker, giving rows such as "# Carton IDs" or "PRODUCT-1 >".
            rows.add((activity.adapter.getItemViewType(i) == 1 ? "# " : "") + item.title
                    + (item.description.isEmpty() ? "" : " | " + item.description) + (item.hasNext ? " >" : ""));
        }
        return rows;
    }

    private static Intent tap(SupplyDeparturesActivity activity, int position) {
        ListView list = activity.findViewById(R.id.departureListView);
        // A fresh view from the adapter is clicked, with the id equal to the position; nextStarted
        // yields null when the click started nothing.
        list.performItemClick(activity.adapter.getView(position, null, list), position, position);
        return nextStarted(activity);
    }

    /** A day of the stand-in's data ("-2d" is day(-2)) as the app shows it. */
    private static String day(int fromToday) {
        // Takes 10:00 UTC on the day that is fromToday days from today's UTC date, and formats it
        // as MMM dd in the default locale and time zone.
        return new SimpleDateFormat("MMM dd").format(Date.from(
                LocalDate.now(ZoneOffset.UTC).plusDays(fromToday).atTime(10, 0).toInstant(ZoneOffset.UTC)));
    }

    @Test
    public void departuresAndArrivalsListTheRecentJourneys() {
        SupplyDeparturesActivity departures = open(mode("Departures"));
        assertEquals("Departures", text(departures, R.id.departureHeaderTF));
        assertEquals(Arrays.asList("# Packing Departures",
                "Missing order number | Departed: " + day(-2) + "\nCartons: 1\nDeparted from:  Te Kuiti\nSupplier:  Hill Country Farms",
                "PO-1001 | Departed: " + day(-6) + "\nCartons: 2\nDeparted from:  Hamilton\nSupplier:  Green Valley Meats",
                "# Port Departures",
                "PO-1002 | Departed: " + day(-4) + "\nCartons: 1\nDeparted from:  Port of Tauranga\nSupplier:  Green Valley Meats"),
                rows(departures));
        // Departure rows carry no next marker, and tapping one starts nothing.
        assertNull(tap(departures, 1));

        SupplyDeparturesActivity arrivals = open(mode("Arrivals"));
        assertEquals("Arrivals", text(arrivals, R.id.departureHeaderTF));
        assertEquals(Arrays.asList(
                "PO-1002 | Arrived: " + day(-1) + "\nCartons: 1\nArrived at:  Port of Singapore\nSupplier:  Green Valley Meats",
                "PO-1001 | Arrived: " + day(-5) + "\nCartons: 2\nArrived at:  Port of Tauranga\nSupplier:  Green Valley Meats"),
                rows(arrivals));
        assertNull(tap(arrivals, 0));

        // a window with nothing in it shows the no-data view
        server.empty("journeys");
        // The same Arrivals mode now gets an empty journeys list, so the no-data alert shows
        // instead of rows.
        SupplyDeparturesActivity none = open(mode("Arrivals"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.noDataAlert).getVisibility());
    }

    @Test
    public void alertEventsLeadToTheEventItsProductsAndTheirCartons() {
        SupplyDeparturesActivity events = open(mode("AlertEvents"));
        assertEquals("Orders containing items projected to arrive shortly before Best Before Date", text(events, R.id.helperTF));
        assertEquals(Arrays.asList("# Supply Side Shipments",
                "PO-1002 | Departed: " + day(-4) + "\nCartons at risk: 5 >",
                "PO-1001 | Departed: " + day(-10) + "\nCartons at risk: 1 >"), rows(events));
        // Position 1 is the first event after the header; its id and order number travel as
        // extras.
        Intent eventIntent = tap(events, 1);
        assertEquals("AlertJourneyEvent", eventIntent.getStringExtra("isOpenActivityFor"));
        assertEquals("EVENT-1", eventIntent.getStringExtra("alertJourneyId"));
        assertEquals("PO-1002", eventIntent.getStringExtra("alertJourneyName"));

        // The event screen lists products in the order Expired, <5 Days, 5-10 Days and 10+ Days,
        // followed by a journey section.
        SupplyDeparturesActivity event = open(eventIntent);
        assertEquals("PO-1002", text(event, R.id.departureHeaderTF));
        assertEquals(Arrays.asList("# Products at risk",
                "Beef Striploin | Shelf life on arrival: Expired\nCartons at risk: 2 >",
                "Lamb Rack | Shelf life on arrival: <5 Days\nCartons at risk: 1 >",
                "Beef trim | Shelf life on arrival: 5-10 Days\nCartons at risk: 1 >",
                "Beef Striploin 1kg | Shelf life on arrival: 10+ Days\nCartons at risk: 1 >",
                "# Journey", "Order Number | #PO-1002", "Projected Arrival | " + day(3), "Destination | Port of Singapore"),
                rows(event));
        // the product row's first line is highlighted
        ListView list = event.findViewById(R.id.departureListView);
        // Row 1 is the first product; its description must be a Spanned for the span checks below.
        Spanned description = (Spanned) ((TextView) event.adapter.getView(1, null, list).findViewById(R.id.txtDesc)).getText();
        ForegroundColorSpan[] firstLine = description.getSpans(0, 1, ForegroundColorSpan.class);
        assertEquals(1, firstLine.length);
        assertEquals(Color.rgb(208, 102, 27), firstLine[0].getForegroundColor());
        // The single span covers exactly the first line, 30 characters for "Shelf life on arrival:
        // Expired", so the carton line after it keeps its default color.
        assertEquals("Shelf life on arrival: Expired".length(), description.getSpanEnd(firstLine[0]));
        // Header rows start nothing when tapped.
        assertNull(tap(event, 0));
        Intent productIntent = tap(event, 1);
        assertEquals("AlertJourneyProduct", productIntent.getStringExtra("isOpenActivityFor"));
        assertEquals("ALERT-1", productIntent.getStringExtra("journeyProductId"));
        assertEquals("Beef Striploin", productIntent.getStringExtra("journeyProductName"));

        // The status is one row that holds every field, separated by blank lines and indents. Its
        // -2 days before expiry fits a best-before date of day(1) and an arrival on day(3), since
        // 1 - 3 = -2.
        SupplyDeparturesActivity product = open(productIntent);
        assertEquals("Beef Striploin", text(product, R.id.departureHeaderTF));
        assertEquals(Arrays.asList("# Current Status",
                "Projected days before expiry:\n\n    -2\n\nBest Before Date:\n\n    " + day(1)
                        + "\n\nCurrent Projected Arrival:\n\n     " + day(3) + "\n\nNumber of Cartons:\n\n     2\n",
                "# Carton IDs", "PRODUCT-1 >", "PRODUCT-3 >"), rows(product));
        assertNull(tap(product, 0));
        // Row 1 is the status row, which also starts nothing when tapped.
        assertNull(tap(product, 1));
        // Position 4 comes after a header, the status row, a header and the first carton, so it is
        // PRODUCT-3, whose key becomes the productList extra.
        Intent carton = tap(product, 4);
        assertEquals(ProductListActivity.class.getName(), carton.getComponent().getClassName());
        assertEquals("PRODUCT-3", carton.getStringExtra("productList"));
    }

    @Test
    public void expiredGoodsGroupByProductAndLeadToTheirCartons() throws Exception {
        SupplyDeparturesActivity expired = open(mode("ExpiredGoods"));
        assertEquals("Products in transit that were packaged 50+ days ago", text(expired, R.id.helperTF));
        assertEquals(Arrays.asList("Beef Striploin | Order: PO-0991\nCartons: 2\nSupplier: Hill Country Farms >",
                "Lamb Rack | Order: PO-0990\nCartons: 1\nSupplier: Green Valley Meats >"), rows(expired));
        Intent chainIntent = tap(expired, 0);
        assertEquals("ExpiredSupplyChain", chainIntent.getStringExtra("isOpenActivityFor"));

        // setup() is used instead of open() because the spinner is already GONE right after setup,
        // and open() requires it to be visible first.
        SupplyDeparturesActivity chain = Robolectric.buildActivity(SupplyDeparturesActivity.class, chainIntent).setup().get();
        assertEquals("Supply Chain", text(chain, R.id.departureHeaderTF));
        assertEquals(View.GONE, chain.findViewById(R.id.departureSpinner).getVisibility());
        assertEquals(Arrays.asList("# Product Info", "Product Type | Beef Striploin", "Current Status | Expired",
                "Order Number | PO-0991", "Number of Cartons | 2", "Supplier Name | Hill Country Farms",
                "# Carton IDs", "PRODUCT-3 >", "PRODUCT-1 >"), rows(chain));
        assertNull(tap(chain, 1));
        // Position 8 is the last carton row, PRODUCT-1.
        Intent carton = tap(chain, 8);
        assertEquals(ProductListActivity.class.getName(), carton.getComponent().getClassName());
        assertEquals("PRODUCT-1", carton.getStringExtra("productList"));

        // twelve products show as ten groups
        server.failNext(500, 1);
        SupplyDeparturesActivity capped = open(mode("ExpiredGoods"));
        StringBuilder boxes = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            boxes.append(i == 0 ? "" : ",").append("{\"primaryBusinessKey\":\"K").append(i)
                    .append("\",\"rawData\":{\"INVENTORY-CONTENT-PRODUCTNAME\":\"P").append(i).append("\"}}");
        }
        // One order with twelve boxes is passed in, each with its own product name, so each would
        // form its own group. Only ten rows result, and the last is P9, so P10 and P11 are not
        // shown.
        capped.addBoxRows(new JSONArray("[{\"buyerOrderNumber\":\"PO\",\"supplierName\":\"S\",\"departureLocation\":\"L\","
                + "\"departureDate\":\"2024-01-01T10:00:00+0000\",\"boxes\":[" + boxes + "]}]"));
        assertEquals(10, capped.adapter.getCount());
        assertEquals("P9", capped.adapter.getItems().get(9).title);
    }

    @Test
    public void unsuccessfulAndFailedCallsHideTheSpinnerAndTellWhy() throws Exception {
        // Each pair is a mode and the label its failure message begins with; for example,
        // AlertEvents gives "Live Events Data didn't get.".
        String[][] modes = {{"Departures", "Departures"}, {"Arrivals", "Arrivals"}, {"AlertEvents", "Live Events"},
                {"AlertJourneyEvent", "Live Event"}, {"AlertJourneyProduct", "Live Event"}, {"ExpiredGoods", "Expired"}};
        for (String[] mode : modes) {
            // One 500 answer per mode, reported with that mode's label.
            server.failNext(500, 1);
            fails(mode[0], mode[1] + " Data didn't get.");
        }
        // a connection dropped while the body is read still hides the spinner
        for (String[] mode : modes) {
            // The next response is cut off while its body is read. No dialog is awaited; the check
            // is that the spinner hides and the adapter stays empty.
            server.dropNext(1);
            assertEquals(mode[0], 0, open(withIds(mode[0])).adapter.getCount());
        }
        // With the server stopped, every mode reports the connection message.
        server.stop();
        for (String[] mode : modes) {
            fails(mode[0], "Please check your connection and try again");
        }
    }

    private static Intent withIds(String mode) {
        // Both id extras are set for every mode, so the single-event and single-product modes have
        // ids to request.
        return mode(mode).putExtra("alertJourneyId", "EVENT-1").putExtra("journeyProductId", "ALERT-1");
    }

    private static void fails(String mode, String message) {
        SupplyDeparturesActivity activity = open(withIds(mode));
        // The mode name labels any failure. The dialog is dismissed at the end so the next mode's
        // dialog becomes the latest.
        assertEquals(mode, message, awaitDialog());
        assertEquals(0, activity.adapter.getCount());
        ShadowDialog.getLatestDialog().dismiss();
    }
}
