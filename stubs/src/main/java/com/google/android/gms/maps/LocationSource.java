// Stand-in for play-services-maps' com.google.android.gms.maps.LocationSource: what feeds the
// map's my-location dot.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
