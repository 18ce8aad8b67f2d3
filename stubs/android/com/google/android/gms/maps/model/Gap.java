// Stand-in for the Google Maps SDK class Gap (the real one needs Google Play services to draw).
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public Gap(float length) {
        super(length);
    }
}
