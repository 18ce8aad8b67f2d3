/*
 * Drives InputActivity's search: a key typed into the field and a click on the search button, then
 * the dialog or the started screen that follows. Keys starting with PRODUCT open
 * ProductListActivity, and the other found keys open IngredientActivity. Each opened screen gets
 * the served object as its Ingredient extra. Unknown keys, error statuses and an answer without a
 * type each end in a dialog.
 */
package com.brarano.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class InputActivityTest extends TrackTestBase {

    private static void search(InputActivity input, String key) {
        ((EditText) input.findViewById(R.id.ingredientKey)).setText(key);
        input.findViewById(R.id.search_button).performClick();
    }

    /**
     * The search goes to the server, so the started screen is awaited rather than read right after
     * the click.
     */
    private static Intent searchAndAwaitScreen(InputActivity input, String key) {
        search(input, key);
        return awaitStarted(input);
    }

    @Test
    public void emptyFieldAsksForCodeAndKeysOpenTheirScreens() throws Exception {
        InputActivity input = Robolectric.setupActivity(InputActivity.class);
        search(input, "");
        assertEquals("Please enter a valid product code to search", awaitDialog());
        assertEquals("Missing product code", dialogTitle());

        for (String key : new String[] {"RM-001", "WIP-001", "FG-001", "PRODUCT-1"}) {
            Intent opened = searchAndAwaitScreen(input, key);
            Class<?> screen = key.startsWith("PRODUCT") ? ProductListActivity.class : IngredientActivity.class;
            assertEquals(screen.getName(), opened.getComponent().getClassName());
            assertEquals(key, new JSONObject(opened.getStringExtra("Ingredient")).getString("primaryBusinessKey"));
        }
        // the empty field made no call: the first call is the RM-001 search
        assertEquals(4, server.requestCount());
        assertTrue(server.takeRequest().getPath().startsWith("/api/object/key/RM-001?"));
    }

    @Test
    public void unknownKeyAndOtherStatusShowDialogs() {
        InputActivity input = Robolectric.setupActivity(InputActivity.class);
        search(input, "NOPE-1");
        assertEquals("This product could not be found in the database", awaitDialog());
        assertEquals("Invalid code", dialogTitle());
        ShadowDialog.getLatestDialog().dismiss();

        // Only the next single call fails with 500, so the PALLET-1 search after it gets a normal
        // answer.
        server.failNext(500, 1);
        search(input, "RM-001");
        assertEquals("Error type: 500", awaitDialog());
        ShadowDialog.getLatestDialog().dismiss();

        // an answer without a type is reported
        search(input, "PALLET-1");
        assertEquals("No value for untranslatedType", awaitDialog());
        // An answer without a type starts no screen.
        assertNull(nextStarted(input));
    }
}
