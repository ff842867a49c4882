// Stand-in for play-services-maps' com.google.android.gms.maps.model.Polygon: a polygon on a map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final PolygonOptions options;
    private Object tag;

    /**
     * Points added to these options later show through here, unlike the library.
     */
    public Polygon(PolygonOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.points);
    }

    public boolean isClickable() {
        return options.clickable;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
