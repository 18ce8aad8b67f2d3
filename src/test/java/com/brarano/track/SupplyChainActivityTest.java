/*
 * A Robolectric test for SupplyChainActivity's list. It checks each row's title in order and which
 * rows start SupplyDeparturesActivity, with the mode string in the isOpenActivityFor extra.
 */
package com.brarano.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SupplyChainActivityTest extends TrackTestBase {

    @Test
    public void listsTheCategoriesAndOpensTheModeEachRowNames() {
        SupplyChainActivity activity = Robolectric.buildActivity(SupplyChainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.chainListView);
        String[] titles = {"Product Data", "Delay Alerts", "Shipping Events", "Departures", "Arrivals", "Expired Goods"};
        // A null entry marks a header row, which starts nothing when tapped; every other entry is
        // the mode expected in the started intent.
        String[] modes = {null, "AlertEvents", null, "Departures", "Arrivals", "ExpiredGoods"};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            // A null convertView makes the adapter produce a fresh row, so each row is checked
            // independently of view recycling.
            View row = list.getAdapter().getView(i, null, list);
            // the two headers use the header row, the others the chain row
            TextView title = row.findViewById(modes[i] == null ? R.id.txtHeader : R.id.txtChainName);
            assertEquals(titles[i], title.getText().toString());

            // The click passes i as both position and id.
            list.performItemClick(row, i, i);
            Intent started = nextStarted(activity);
            if (modes[i] == null) {
                // titles[i] is the failure message, so a failing header is named in the output.
                assertNull(titles[i], started);
            } else {
                assertEquals(SupplyDeparturesActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(modes[i], started.getStringExtra("isOpenActivityFor"));
            }
        }
    }
}
