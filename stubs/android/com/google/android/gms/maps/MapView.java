// Stand-in for the Google Maps SDK class MapView (the real one needs Google Play services to draw).
// A plain FrameLayout that draws no tiles; it owns one GoogleMap recording what the app adds.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // No map state to restore or tiles to load.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    /**
     * Hands the callback this view's map at once, on the calling thread: nothing has to load, so
     * there is no later moment to wait for, and a test sees the map filled as soon as the view
     * holder that asked for it exists.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    /** The map handed to onMapReady, for tests to read back. */
    public GoogleMap getMap() {
        return map;
    }
}
