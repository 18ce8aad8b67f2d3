/*
 * Opens IngredientActivity with a served object as its JSON extra and checks its title, blockchain
 * address and trace button. It then follows that button into TraceActivity and checks the fields
 * shown there. A raw material and a finished good cover both the button wording and whether the
 * production-date row appears. Joda's default zone is set to UTC before each test and restored
 * after it.
 */
package com.brarano.track;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.joda.time.DateTimeZone;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** IngredientActivity and the TraceActivity its button opens, for an ingredient as the backend stand-in serves it. */
public class IngredientTraceTest extends TrackTestBase {
    private DateTimeZone zone;

    /** TraceActivity reformats the production date in Joda's default zone. */
    @Before
    public void fixZone() {
        // The zone in effect before the test is kept so restoreZone can put it back; otherwise
        // later tests in the same JVM would run in UTC.
        zone = DateTimeZone.getDefault();
        DateTimeZone.setDefault(DateTimeZone.UTC);
    }

    @After
    public void restoreZone() {
        DateTimeZone.setDefault(zone);
    }

    @Test
    public void rawMaterialShowsTraceWithProductionDate() throws Exception {
        String served = backendObject("RM-001");
        TraceActivity trace = ingredientThenTrace(served, "Raw Material", "0x5e1d0c3a9b", "Trace");
        assertEquals("RM", text(trace, R.id.type));
        assertEquals("RM-001", text(trace, R.id.number));
        assertEquals("B-100", text(trace, R.id.batch));
        assertEquals("Beef trim", text(trace, R.id.description));
        JSONObject json = new JSONObject(served);
        assertEquals(json.getString("useByDate"), text(trace, R.id.ubDate));
        // The expected production date is the first ten characters of the served value with the
        // dashes removed, so a yyyy-MM-dd prefix becomes yyyyMMdd; fixing the zone to UTC keeps
        // the day from shifting.
        assertEquals(json.getString("productionDate").substring(0, 10).replace("-", ""), text(trace, R.id.prdDate));
        assertEquals(View.VISIBLE, trace.findViewById(R.id.prdDateLayout).getVisibility());
    }

    @Test
    public void finishedGoodTracesBackWithoutProductionDate() throws Exception {
        // A finished good gets the Trace Back button and no production-date row.
        TraceActivity trace = ingredientThenTrace(backendObject("FG-001"), "Finished Good", "0x9c3b6d2e47", "Trace Back");
        assertEquals("FG", text(trace, R.id.type));
        assertEquals("FG-001", text(trace, R.id.number));
        assertEquals(View.GONE, trace.findViewById(R.id.prdDateLayout).getVisibility());
    }

    /** Opens the ingredient screen, checks its title, address and button, and opens the trace it leads to. */
    private static TraceActivity ingredientThenTrace(String json, String title, String address, String button) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IngredientActivity.class).putExtra("Ingredient", json);
        IngredientActivity ingredient = Robolectric.buildActivity(IngredientActivity.class, intent).setup().get();
        assertEquals(title, text(ingredient, R.id.titleText));
        assertEquals(address, text(ingredient, R.id.blockchainAddress));
        assertEquals(button, text(ingredient, R.id.traceButton));

        ingredient.findViewById(R.id.traceButton).performClick();
        Intent trace = nextStarted(ingredient);
        assertEquals(TraceActivity.class.getName(), trace.getComponent().getClassName());
        // The trace screen must receive the very JSON string the ingredient screen was given.
        assertEquals(json, trace.getStringExtra("IngredientTrace"));
        return Robolectric.buildActivity(TraceActivity.class, trace).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
