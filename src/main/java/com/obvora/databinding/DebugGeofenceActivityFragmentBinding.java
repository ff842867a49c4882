/*
 * Builds the debug map screen from a map container and three included layouts, each turned into
 * its own nested binding. bind looks up each include by its id under the FrameLayout root and
 * hands the found view to that layout's bind. A missing child anywhere in the tree therefore ends
 * binding with an exception. The order is map container, list, card, polygon card.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

/** Binding for debug_geofence_activity_fragment: the debug map with its fence list and cards. */
public final class DebugGeofenceActivityFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout mapContainer;

  /**
   * The nested bindings are built during bind, so their fields are already populated once this
   * binding exists.
   */
  @NonNull
  public final DebugGeofenceActivityListBinding debugGeofenceActivityList;

  @NonNull
  public final DebugGeofenceActivityCardBinding debugGeofenceActivityCard;

  @NonNull
  public final DebugGeofenceActivityCardPolygonBinding debugGeofenceActivityCardPolygon;

  /**
   * Private, so instances come only from bind.
   */
  private DebugGeofenceActivityFragmentBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout mapContainer, @NonNull DebugGeofenceActivityListBinding debugGeofenceActivityList, @NonNull DebugGeofenceActivityCardBinding debugGeofenceActivityCard, @NonNull DebugGeofenceActivityCardPolygonBinding debugGeofenceActivityCardPolygon) {
    this.rootView = rootView;
    this.mapContainer = mapContainer;
    this.debugGeofenceActivityList = debugGeofenceActivityList;
    this.debugGeofenceActivityCard = debugGeofenceActivityCard;
    this.debugGeofenceActivityCardPolygon = debugGeofenceActivityCardPolygon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugGeofenceActivityFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugGeofenceActivityFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView keeps attaching optional; parent may be null only
    // when attachToParent is false.
    View root = inflater.inflate(R.layout.debug_geofence_activity_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugGeofenceActivityFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so on break it names the first missing child of this root.
    missingId: {
      id = R.id.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.debug_geofence_activity_list;
      View debugGeofenceActivityListView = ViewBindings.findChildViewById(rootView, id);
      if (debugGeofenceActivityListView == null) {
        break missingId;
      }
      // If the list layout lacks a child, this throws its own NullPointerException naming the
      // list's inner view. Such an error can name an id that this class never looks up.
      DebugGeofenceActivityListBinding debugGeofenceActivityList = DebugGeofenceActivityListBinding.bind(debugGeofenceActivityListView);

      id = R.id.debug_geofence_activity_card;
      View debugGeofenceActivityCardView = ViewBindings.findChildViewById(rootView, id);
      if (debugGeofenceActivityCardView == null) {
        break missingId;
      }
      // The found view must be the card's LinearLayout root; the nested bind casts it and throws
      // ClassCastException otherwise.
      DebugGeofenceActivityCardBinding debugGeofenceActivityCard = DebugGeofenceActivityCardBinding.bind(debugGeofenceActivityCardView);

      id = R.id.debug_geofence_activity_card_polygon;
      View debugGeofenceActivityCardPolygonView = ViewBindings.findChildViewById(rootView, id);
      if (debugGeofenceActivityCardPolygonView == null) {
        break missingId;
      }
      DebugGeofenceActivityCardPolygonBinding debugGeofenceActivityCardPolygon = DebugGeofenceActivityCardPolygonBinding.bind(debugGeofenceActivityCardPolygonView);

      return new DebugGeofenceActivityFragmentBinding((FrameLayout) rootView, mapContainer, debugGeofenceActivityList, debugGeofenceActivityCard, debugGeofenceActivityCardPolygon);
    }
    // Example: with map_container present but the list include absent, id is
    // R.id.debug_geofence_activity_list here and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
