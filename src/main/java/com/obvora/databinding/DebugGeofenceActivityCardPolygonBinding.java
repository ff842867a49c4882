/*
 * Binds the polygon card: name, guid, location and path text lines and a close button inside a
 * LinearLayout root that is also exposed as polygonCardView. bind checks the five children in that
 * order and throws on the first one missing. DebugGeofenceActivityFragmentBinding uses it to bind
 * the polygon card it contains.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

/** Binding for debug_geofence_activity_card_polygon: the card of a tapped polygonal geofence. */
public final class DebugGeofenceActivityCardPolygonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, taken by cast, so bind never reports it missing.
   */
  @NonNull
  public final LinearLayout polygonCardView;

  @NonNull
  public final TextView polygonCardName;

  @NonNull
  public final TextView polygonCardGuid;

  @NonNull
  public final TextView polygonCardLocation;

  @NonNull
  public final TextView polygonCardPath;

  @NonNull
  public final Button polygonCardClose;

  /**
   * Reached only through bind, after all five lookups succeed.
   */
  private DebugGeofenceActivityCardPolygonBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout polygonCardView, @NonNull TextView polygonCardName, @NonNull TextView polygonCardGuid, @NonNull TextView polygonCardLocation, @NonNull TextView polygonCardPath, @NonNull Button polygonCardClose) {
    this.rootView = rootView;
    this.polygonCardView = polygonCardView;
    this.polygonCardName = polygonCardName;
    this.polygonCardGuid = polygonCardGuid;
    this.polygonCardLocation = polygonCardLocation;
    this.polygonCardPath = polygonCardPath;
    this.polygonCardClose = polygonCardClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugGeofenceActivityCardPolygonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes produce no params until it is placed in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugGeofenceActivityCardPolygonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView after inflation, not by the inflater; attachToParent with a
    // null parent throws there.
    View root = inflater.inflate(R.layout.debug_geofence_activity_card_polygon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugGeofenceActivityCardPolygonBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves the missing view's id for the message.
    missingId: {
      // A root that is not a LinearLayout fails this cast with ClassCastException before any
      // lookup.
      LinearLayout polygonCardView = (LinearLayout) rootView;

      id = R.id.polygon_card_name;
      TextView polygonCardName = ViewBindings.findChildViewById(rootView, id);
      if (polygonCardName == null) {
        break missingId;
      }

      id = R.id.polygon_card_guid;
      TextView polygonCardGuid = ViewBindings.findChildViewById(rootView, id);
      if (polygonCardGuid == null) {
        break missingId;
      }

      id = R.id.polygon_card_location;
      TextView polygonCardLocation = ViewBindings.findChildViewById(rootView, id);
      if (polygonCardLocation == null) {
        break missingId;
      }

      id = R.id.polygon_card_path;
      TextView polygonCardPath = ViewBindings.findChildViewById(rootView, id);
      if (polygonCardPath == null) {
        break missingId;
      }

      id = R.id.polygon_card_close;
      Button polygonCardClose = ViewBindings.findChildViewById(rootView, id);
      if (polygonCardClose == null) {
        break missingId;
      }

      return new DebugGeofenceActivityCardPolygonBinding((LinearLayout) rootView, polygonCardView, polygonCardName, polygonCardGuid, polygonCardLocation, polygonCardPath, polygonCardClose);
    }
    // Example: if polygon_card_path is absent while name, guid and location are present, id equals
    // R.id.polygon_card_path and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
