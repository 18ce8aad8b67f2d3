// Stand-in for the Google Maps SDK class RoundCap (the real one needs Google Play services to draw).
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
}
