// Stand-in for play-services-maps' com.google.android.gms.maps.CameraUpdate: where the camera is
// to move (a target and a zoom level).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
