// Stand-in for the Google Maps SDK class PolylineOptions (the real one needs Google Play services to draw).
// Keeps the points and the pattern; the drawing settings (colour, caps, joints, width, geodesic)
// have nothing to draw on and are accepted as they are.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private List<PatternItem> pattern;

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions startCap(Cap cap) {
        return this;
    }

    public PolylineOptions endCap(Cap cap) {
        return this;
    }

    public PolylineOptions jointType(int jointType) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions pattern(List<PatternItem> pattern) {
        this.pattern = pattern;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** Null for a solid line. */
    public List<PatternItem> getPattern() {
        return pattern;
    }
}
