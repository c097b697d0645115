// Stand-in for Google Maps' OnMapReadyCallback (a map renderer needing Google Play services).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
