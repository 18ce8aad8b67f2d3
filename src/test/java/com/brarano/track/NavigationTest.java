/*
 * Checks the back and home buttons of eight screens, each started with the extras it needs to set
 * up. Home must start MainActivity. On every screen except TraceActivity that intent carries
 * CLEAR_TOP as its only flag and an EXIT extra of true; TraceActivity's has no flag and no EXIT.
 * Back must finish the screen.
 */
package com.brarano.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NavigationTest extends TrackTestBase {

    /** Home opens MainActivity (with CLEAR_TOP and EXIT, or plainly), back finishes the screen. */
    private static <T extends Activity> void check(Class<T> screen, Intent extras, int back, int home, boolean clearTop) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, extras).setup();
        T activity = controller.get();
        activity.findViewById(home).performClick();
        Intent main = nextStarted(activity);
        // The screen's simple name is each assertion's message, so a failure names the screen that
        // broke.
        assertEquals(screen.getSimpleName(), MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(screen.getSimpleName(), clearTop ? Intent.FLAG_ACTIVITY_CLEAR_TOP : 0, main.getFlags());
        assertEquals(screen.getSimpleName(), clearTop, main.getBooleanExtra("EXIT", false));
        activity.findViewById(back).performClick();
        assertTrue(screen.getSimpleName(), activity.isFinishing());
        // The activity is taken through pause, stop and destroy before the next screen is checked.
        controller.pause().stop().destroy();
    }

    @Test
    public void backGoesBackAndHomeOpensMain() throws Exception {
        // The served objects are fetched once and reused as the JSON extras of the screens that
        // read them.
        String ingredient = backendObject("RM-001");
        String product = backendObject("PRODUCT-1");
        check(InputActivity.class, new Intent(), R.id.backButton, R.id.homeButton, true);
        check(IngredientActivity.class, new Intent().putExtra("Ingredient", ingredient), R.id.backButton, R.id.homeButton, true);
        check(TraceActivity.class, new Intent().putExtra("IngredientTrace", ingredient), R.id.backButton, R.id.homeButton, false);
        // The supply-chain screens use the backBtn and homeBtn ids; the others use backButton and
        // homeButton.
        check(SupplyChainActivity.class, new Intent(), R.id.backBtn, R.id.homeBtn, true);
        check(SupplyDeparturesActivity.class, new Intent().putExtra("isOpenActivityFor", "Departures"),
                R.id.backBtn, R.id.homeBtn, true);
        check(ProductListActivity.class, new Intent().putExtra("productList", "PRODUCT-2"), R.id.backButton, R.id.homeButton, true);
        check(DetailsActivity.class, new Intent().putExtra("Product", product).putExtra("Position", 0),
                R.id.backButton, R.id.homeButton, true);
        check(RelatedObjects.class, new Intent().putExtra("data", "[]").putExtra("objectsType", "Input materials"),
                R.id.backButton, R.id.homeButton, true);
    }
}
