/*
 * A map view that, for every touch event it receives, first asks its parent chain not to intercept
 * touches and then handles the event as a normal map view.
 */
package com.brarano.track;

import com.google.android.gms.maps.MapView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import kotlin.jvm.internal.Intrinsics;

public final class CustomMapView extends MapView {
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            Intrinsics.checkNotNullParameter(ev, "ev");
            throw null;
        }
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    public CustomMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
