// Stand-in for play-services-maps' com.google.android.gms.maps.model.CameraPosition.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * Holds no tilt or bearing, unlike the library's.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
