// Stand-in for the Google Maps SDK class Dash (the real one needs Google Play services to draw).
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {
    public Dash(float length) {
        super(length);
    }
}
