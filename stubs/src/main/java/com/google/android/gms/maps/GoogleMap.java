// Stand-in for play-services-maps' com.google.android.gms.maps.GoogleMap. No map tiles are drawn
// here (there is no map renderer): the map keeps the circles and polygons added to it, the
// camera's target and the my-location layer's state, and a tap on an overlay reaches the
// listeners as a tap on the real map would.
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private OnCircleClickListener onCircleClickListener;
    private OnPolygonClickListener onPolygonClickListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;
    private final LocationSource.OnLocationChangedListener myLocationLayer = location -> myLocation = location;

    public interface OnCircleClickListener {
        void onCircleClick(Circle circle);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    GoogleMap() {
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    public void clear() {
        circles.clear();
        polygons.clear();
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, update.zoom);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCircleClickListener(OnCircleClickListener listener) {
        onCircleClickListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        onPolygonClickListener = listener;
    }

    /** The my-location layer asks the source for locations while it is enabled. */
    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) locationSource.deactivate();
        locationSource = source;
        if (myLocationEnabled && source != null) source.activate(myLocationLayer);
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource == null) return;
        if (enabled) locationSource.activate(myLocationLayer);
        else locationSource.deactivate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Where the my-location dot is (the last location its source gave), or null. */
    public Location getMyLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    /** The overlays on the map, in drawing order (what a user sees). */
    public List<Circle> circles() {
        return Collections.unmodifiableList(circles);
    }

    public List<Polygon> polygons() {
        return Collections.unmodifiableList(polygons);
    }

    /** A user's tap on a clickable overlay. */
    public void tap(Circle circle) {
        if (circle.isClickable() && circles.contains(circle) && onCircleClickListener != null) {
            onCircleClickListener.onCircleClick(circle);
        }
    }

    public void tap(Polygon polygon) {
        if (polygon.isClickable() && polygons.contains(polygon) && onPolygonClickListener != null) {
            onPolygonClickListener.onPolygonClick(polygon);
        }
    }
}
