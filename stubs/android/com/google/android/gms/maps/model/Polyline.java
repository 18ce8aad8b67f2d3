// Stand-in for the Google Maps SDK class Polyline (the real one needs Google Play services to draw).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final List<PatternItem> pattern;

    public Polyline(List<LatLng> points, List<PatternItem> pattern) {
        this.points = new ArrayList<>(points);
        this.pattern = pattern;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** Null for a solid line. */
    public List<PatternItem> getPattern() {
        return pattern;
    }
}
