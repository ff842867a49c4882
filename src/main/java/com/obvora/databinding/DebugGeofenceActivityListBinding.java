/*
 * Binds the geofence list panel: a ConstraintLayout root, also exposed as adglConstraint, holding
 * a RecyclerView and a bottom navigation bar. bind checks the two children in that order and
 * throws on the first one missing. DebugGeofenceActivityFragmentBinding binds this layout from its
 * include.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

/** Binding for debug_geofence_activity_list: the sliding list of fences and location history with its tabs. */
public final class DebugGeofenceActivityListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Alias of the root, obtained by cast rather than by lookup.
   */
  @NonNull
  public final ConstraintLayout adglConstraint;

  @NonNull
  public final RecyclerView adglRecyclerView;

  @NonNull
  public final BottomNavigationView adglBottomNavigation;

  /**
   * Called only from bind, once both lookups have succeeded.
   */
  private DebugGeofenceActivityListBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout adglConstraint, @NonNull RecyclerView adglRecyclerView, @NonNull BottomNavigationView adglBottomNavigation) {
    this.rootView = rootView;
    this.adglConstraint = adglConstraint;
    this.adglRecyclerView = adglRecyclerView;
    this.adglBottomNavigation = adglBottomNavigation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugGeofenceActivityListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugGeofenceActivityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; addView attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.debug_geofence_activity_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugGeofenceActivityListBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id naming the view that was not found.
    missingId: {
      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      ConstraintLayout adglConstraint = (ConstraintLayout) rootView;

      id = R.id.adgl_recycler_view;
      RecyclerView adglRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (adglRecyclerView == null) {
        break missingId;
      }

      id = R.id.adgl_bottom_navigation;
      BottomNavigationView adglBottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (adglBottomNavigation == null) {
        break missingId;
      }

      return new DebugGeofenceActivityListBinding((ConstraintLayout) rootView, adglConstraint, adglRecyclerView, adglBottomNavigation);
    }
    // Example: with the RecyclerView present but adgl_bottom_navigation absent, id is
    // R.id.adgl_bottom_navigation and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
