// Stand-in for the Google Maps SDK class Cap (the real one needs Google Play services to draw).
package com.google.android.gms.maps.model;

public class Cap {
}
