package c.w.a;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
* Window insets listener for a ViewPager. Dispatches the insets to every child view
* and returns the insets reduced, per side, to the smallest values left by the children.
*/
public class b_2 implements OnApplyWindowInsetsListener {
    /**
     * Scratch rect reused on every insets pass, so applying insets allocates no new Rect per call.
     */
    public final Rect a;
    public final ViewPager b;

    public b_2(ViewPager pager) {
        this.b = pager;
        this.a = new Rect();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // The pager's own default handling runs first; children then see what it leaves over.
        WindowInsetsCompat consumed = ViewCompat.onApplyWindowInsets(v, insets);
        if (consumed.isConsumed()) {
            // nothing to apply if insets are consumed
            return consumed;
        }
        // Seeded with the pager's remaining insets, so the result never exceeds them on any side.
        Rect windowRect = this.a;
        windowRect.left = consumed.getSystemWindowInsetLeft();
        windowRect.top = consumed.getSystemWindowInsetTop();
        windowRect.right = consumed.getSystemWindowInsetRight();
        windowRect.bottom = consumed.getSystemWindowInsetBottom();
        final int childCount = b.getChildCount();
        // dispatch the insets to each child of the pager and keep,
        // for every side, the smallest inset that any child leaves over.
        for (int i = 0; i < childCount; i++) {
            View child = b.getChildAt(i);
            // Every child gets the same unreduced insets, not what a previous sibling left over.
            WindowInsets dispatched = consumed.toWindowInsets();
            final WindowInsets insetRect = child.dispatchApplyWindowInsets(dispatched);
            if (!insetRect.equals(dispatched)) {
                dispatched = new WindowInsets(insetRect);
            }
            final WindowInsetsCompat dispatchedInsets = WindowInsetsCompat.toWindowInsetsCompat(dispatched);
            // keep the minimum insets amongst the pager and its children
            windowRect.left = Math.min(dispatchedInsets.getSystemWindowInsetLeft(), windowRect.left);
            windowRect.top = Math.min(dispatchedInsets.getSystemWindowInsetTop(), windowRect.top);
            windowRect.right = Math.min(dispatchedInsets.getSystemWindowInsetRight(), windowRect.right);
            windowRect.bottom = Math.min(dispatchedInsets.getSystemWindowInsetBottom(), windowRect.bottom);
        }
        // Only the system window insets are replaced; other inset kinds keep their values from the
        // pager's own pass.
        return WindowInsetsCompat.toWindowInsetsCompat(consumed.toWindowInsets().replaceSystemWindowInsets(windowRect.left,
                windowRect.top, windowRect.right, windowRect.bottom));
    }
}
