// Stand-in for the Google Maps SDK class JointType (the real one needs Google Play services to draw).
package com.google.android.gms.maps.model;

public final class JointType {
    public static final int ROUND = 2;

    private JointType() {
    }
}
