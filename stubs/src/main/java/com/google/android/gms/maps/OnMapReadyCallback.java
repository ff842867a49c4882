// Stand-in for play-services-maps' com.google.android.gms.maps.OnMapReadyCallback (that library's
// AARs can't be served here: aapt 1 refuses their attributes).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
