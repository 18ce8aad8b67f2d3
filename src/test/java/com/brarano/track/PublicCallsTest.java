/*
 * Robolectric tests that pin the observable results of calls reached from the app: two static
 * calls on d.m.b.b_2 that take collections, the listener c.w.a.b_2 set on a ViewPager, and
 * PersistenceFlags.normalizePersistenceFlag with its warning through AppCenterLog. Each test
 * builds its own inputs. The only shared state read across calls is the Robolectric log buffer,
 * which ShadowLog exposes by tag.
 */
package com.brarano.track;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import app.auth.PersistenceFlags;

import com.microsoft.appcenter.utils.AppCenterLog;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    /** A collection whose size() reports {@code reported} while it iterates {@code items}. */
    private static Collection<Object> reporting(int reported, Object... items) {
        // size() is fixed when the collection is made and is independent of the iterator, so the
        // two can disagree: reporting(1, "x", "y", "z") reports 1 but yields three items, and
        // reporting(3, "x") reports 3 but yields one.
        return new AbstractCollection<Object>() {
            @Override
            public Iterator<Object> iterator() {
                // Arrays.asList wraps the varargs array, so each iterator() call starts again from
                // the first item.
                return Arrays.asList(items).iterator();
            }

            @Override
            public int size() {
                return reported;
            }
        };
    }

    @Test
    public void collectionsCopyIntoTheSharedTheCallersOrANewArray() {
        // assertSame checks identity, so an equal but distinct empty array returned for the empty
        // list would fail this line.
        assertSame(d.m.b.b_2.a, d.m.b.b_2.a(Collections.emptyList()));
        assertArrayEquals(new Object[] {"x", "y", "z"}, d.m.b.b_2.a(reporting(1, "x", "y", "z")));
        assertArrayEquals(new Object[] {"x"}, d.m.b.b_2.a(reporting(3, "x")));

        // Four slots let the test see which ones are overwritten: after two elements, slot 2 must
        // be null and slot 3 must still hold "q".
        String[] caller = {"q", "q", "q", "q"};
        assertSame(caller, d.m.b.b_2.b(Collections.emptyList(), caller));
        assertArrayEquals(new String[] {null, "q", "q", "q"}, caller);
        assertSame(caller, d.m.b.b_2.b(Arrays.asList("x", "y"), caller));
        assertArrayEquals(new String[] {"x", "y", null, "q"}, caller);
        Object[] created = d.m.b.b_2.b(Arrays.asList("x", "y"), new String[1]);
        // The runtime class is compared because assertArrayEquals alone would also accept an
        // Object[] holding the same strings.
        assertEquals(String[].class, created.getClass());
        assertArrayEquals(new String[] {"x", "y"}, created);
        // Here size() claims one element, which would fit the one-slot array, yet three are
        // iterated, so all three must appear in a String[].
        Object[] grown = d.m.b.b_2.b(reporting(1, "x", "y", "z"), new String[1]);
        assertEquals(String[].class, grown.getClass());
        assertArrayEquals(new String[] {"x", "y", "z"}, grown);
    }

    /** A child that records the insets it is handed and leaves {@code left} over. */
    private static View child(List<Insets> seen, Insets left) {
        View child = new View(RuntimeEnvironment.getApplication());
        // The child returns the insets with its system-window values replaced by left, so whatever
        // runs after it sees what each child left over, not what it was handed.
        ViewCompat.setOnApplyWindowInsetsListener(child, (v, given) -> {
            seen.add(given.getSystemWindowInsets());
            return given.replaceSystemWindowInsets(left.left, left.top, left.right, left.bottom);
        });
        return child;
    }

    @Test
    public void pagerInsetsGoToEveryChildAndTheSmallestLeftIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(context);
        List<Insets> seen = new ArrayList<>();
        pager.addView(child(seen, Insets.of(10, 0, 30, 40)));
        pager.addView(child(seen, Insets.of(4, 20, 30, 5)));
        // A plain View without a listener is added too, so the pager also holds a child that
        // records nothing in seen.
        pager.addView(new View(context));
        ViewCompat.setOnApplyWindowInsetsListener(pager, new c.w.a.b_2(pager));

        Insets given = Insets.of(10, 20, 30, 40);
        // dispatchApplyWindowInsets runs the pager's listener, and what that listener returns is
        // the result checked below.
        WindowInsetsCompat result = ViewCompat.dispatchApplyWindowInsets(pager,
                new WindowInsetsCompat.Builder().setSystemWindowInsets(given).build());
        // the listener's pass; the platform then hands the children what it returns
        assertEquals(Arrays.asList(given, given), seen.subList(0, 2));
        // The expected value is the side-by-side minimum of the two leftovers: left min(10, 4) =
        // 4, top min(0, 20) = 0, right 30, bottom min(40, 5) = 5.
        assertEquals(Insets.of(4, 0, 30, 5), result.getSystemWindowInsets());

        seen.clear();
        // Insets that are already consumed must come back consumed without reaching any child, so
        // seen stays empty.
        assertTrue(ViewCompat.dispatchApplyWindowInsets(pager, WindowInsetsCompat.CONSUMED).isConsumed());
        assertTrue(seen.isEmpty());
    }

    @Test
    public void persistenceFlagKeepsOneOrTwoOfTheLowByteAndReportsOthers() {
        // Verbose level ensures a warning would be logged if one were produced, which gives the
        // empty-log check below its meaning.
        AppCenterLog.setLogLevel(Log.VERBOSE);
        assertEquals(2, PersistenceFlags.normalizePersistenceFlag(0x102, true));
        assertEquals(1, PersistenceFlags.normalizePersistenceFlag(1, true));
        assertEquals(1, PersistenceFlags.normalizePersistenceFlag(0, true));
        assertEquals(1, PersistenceFlags.normalizePersistenceFlag(7, false));
        // None of the four calls above logs: 0x102 keeps its low byte 2, both 1 and 0 give 1, and
        // 7 with false gives 1 silently.
        assertTrue(ShadowLog.getLogsForTag("AppCenter").isEmpty());

        // 0x107 has low byte 7, which is neither one nor two, so it maps to 1 and logs exactly one
        // warning that names 7 rather than the full value.
        assertEquals(1, PersistenceFlags.normalizePersistenceFlag(0x107, true));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppCenter");
        assertEquals(1, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("Invalid value=7 for persistence flag, using NORMAL as a default.", logs.get(0).msg);
    }
}
