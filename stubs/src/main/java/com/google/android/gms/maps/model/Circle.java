// Stand-in for play-services-maps' com.google.android.gms.maps.model.Circle: a circle on a map.
package com.google.android.gms.maps.model;

public final class Circle {
    private final CircleOptions options;
    private Object tag;

    /**
     * Later changes to these options show through the getters, unlike a library circle.
     */
    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }

    public int getFillColor() {
        return options.fillColor;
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
