// Stand-in for the Google Maps SDK class OnMapReadyCallback (the real one needs Google Play services to draw).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
