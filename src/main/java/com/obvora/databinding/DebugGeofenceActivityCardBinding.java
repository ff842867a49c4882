/*
 * Gives the geofence card's views typed fields: text lines for name, guid, coordinates, radius and
 * distance, plus copy, trigger and close buttons. bind checks the nine children in that order and
 * throws on the first missing one. The LinearLayout root is returned both by getRoot and as
 * geofenceCardView. DebugGeofenceActivityFragmentBinding binds this layout as a nested part of its
 * screen.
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

/** Binding for debug_geofence_activity_card: the card of a tapped geofence or location. */
public final class DebugGeofenceActivityCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Alias of the root, taken by cast, so it can never be the view reported missing.
   */
  @NonNull
  public final LinearLayout geofenceCardView;

  @NonNull
  public final TextView geofenceCardName;

  @NonNull
  public final TextView geofenceCardGuid;

  @NonNull
  public final TextView geofenceCardLat;

  @NonNull
  public final TextView geofenceCardLng;

  @NonNull
  public final TextView geofenceCardRadius;

  @NonNull
  public final TextView geofenceCardDistance;

  @NonNull
  public final Button geofenceCardCopyBtn;

  @NonNull
  public final Button geofenceCardTriggerBtn;

  @NonNull
  public final Button geofenceCardClose;

  /**
   * Only bind calls this, after all nine lookups have succeeded, so no argument is null.
   */
  private DebugGeofenceActivityCardBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout geofenceCardView, @NonNull TextView geofenceCardName, @NonNull TextView geofenceCardGuid, @NonNull TextView geofenceCardLat, @NonNull TextView geofenceCardLng, @NonNull TextView geofenceCardRadius, @NonNull TextView geofenceCardDistance, @NonNull Button geofenceCardCopyBtn, @NonNull Button geofenceCardTriggerBtn, @NonNull Button geofenceCardClose) {
    this.rootView = rootView;
    this.geofenceCardView = geofenceCardView;
    this.geofenceCardName = geofenceCardName;
    this.geofenceCardGuid = geofenceCardGuid;
    this.geofenceCardLat = geofenceCardLat;
    this.geofenceCardLng = geofenceCardLng;
    this.geofenceCardRadius = geofenceCardRadius;
    this.geofenceCardDistance = geofenceCardDistance;
    this.geofenceCardCopyBtn = geofenceCardCopyBtn;
    this.geofenceCardTriggerBtn = geofenceCardTriggerBtn;
    this.geofenceCardClose = geofenceCardClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugGeofenceActivityCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is inflated without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugGeofenceActivityCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. addView below does that only when attachToParent is true, and
    // throws if parent is null.
    View root = inflater.inflate(R.layout.debug_geofence_activity_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugGeofenceActivityCardBinding bind(@NonNull View rootView) {
    int id;
    // The label marks the single failure exit; every lookup below stores its id first, then breaks
    // on null.
    missingId: {
      // Casting before any lookup means a wrong root type fails with ClassCastException, not with
      // the missing-view message.
      LinearLayout geofenceCardView = (LinearLayout) rootView;

      id = R.id.geofence_card_name;
      TextView geofenceCardName = ViewBindings.findChildViewById(rootView, id);
      if (geofenceCardName == null) {
        break missingId;
      }

      id = R.id.geofence_card_guid;
      TextView geofenceCardGuid = ViewBindings.findChildViewById(rootView, id);
      if (geofenceCardGuid == null) {
        break missingId;
      }

      id = R.id.geofence_card_lat;
      TextView geofenceCardLat = ViewBindings.findChildViewById(rootView, id);
      if (geofenceCardLat == null) {
        break missingId;
      }

      id = R.id.geofence_card_lng;
      TextView geofenceCardLng = ViewBindings.findChildViewById(rootView, id);
      if (geofenceCardLng == null) {
        break missingId;
      }

      id = R.id.geofence_card_radius;
      TextView geofenceCardRadius = ViewBindings.findChildViewById(rootView, id);
      if (geofenceCardRadius == null) {
        break missingId;
      }

      id = R.id.geofence_card_distance;
      TextView geofenceCardDistance = ViewBindings.findChildViewById(rootView, id);
      if (geofenceCardDistance == null) {
        break missingId;
      }

      id = R.id.geofence_card_copy_btn;
      Button geofenceCardCopyBtn = ViewBindings.findChildViewById(rootView, id);
      if (geofenceCardCopyBtn == null) {
        break missingId;
      }

      id = R.id.geofence_card_trigger_btn;
      Button geofenceCardTriggerBtn = ViewBindings.findChildViewById(rootView, id);
      if (geofenceCardTriggerBtn == null) {
        break missingId;
      }

      // Close is checked last, so it is reported only when every earlier view was found.
      id = R.id.geofence_card_close;
      Button geofenceCardClose = ViewBindings.findChildViewById(rootView, id);
      if (geofenceCardClose == null) {
        break missingId;
      }

      return new DebugGeofenceActivityCardBinding((LinearLayout) rootView, geofenceCardView, geofenceCardName, geofenceCardGuid, geofenceCardLat, geofenceCardLng, geofenceCardRadius, geofenceCardDistance, geofenceCardCopyBtn, geofenceCardTriggerBtn, geofenceCardClose);
    }
    // Example: a card layout without geofence_card_radius passes name, guid, lat and lng, then
    // breaks with id equal to R.id.geofence_card_radius, and the thrown message ends with that
    // resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
