/*
 * Binds the beacon log screen: a LinearLayout root holding three filter buttons and a
 * pull-to-refresh list. Both inflate overloads go through bind. It checks the five children in
 * field order and throws on the first missing one, so every field of a returned binding refers to
 * a view that was found.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

/** Binding for debug_beacon_activity_log_list_fragment: the beacon event logs with their filter buttons. */
public final class DebugBeaconActivityLogListFragmentBinding implements ViewBinding {
  /**
   * No public field exposes the root; getRoot is the only way to reach it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAllLogs;

  @NonNull
  public final Button btnSuccessLogs;

  @NonNull
  public final Button btnErrorLogs;

  @NonNull
  public final SwipeRefreshLayout adbfSwipeRefresh;

  @NonNull
  public final RecyclerView adbfRecyclerView;

  /**
   * Takes views already verified by bind and does no checks of its own.
   */
  private DebugBeaconActivityLogListFragmentBinding(@NonNull LinearLayout rootView, @NonNull Button btnAllLogs, @NonNull Button btnSuccessLogs, @NonNull Button btnErrorLogs, @NonNull SwipeRefreshLayout adbfSwipeRefresh, @NonNull RecyclerView adbfRecyclerView) {
    this.rootView = rootView;
    this.btnAllLogs = btnAllLogs;
    this.btnSuccessLogs = btnSuccessLogs;
    this.btnErrorLogs = btnErrorLogs;
    this.adbfSwipeRefresh = adbfSwipeRefresh;
    this.adbfRecyclerView = adbfRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugBeaconActivityLogListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes produce no params until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugBeaconActivityLogListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added by addView only when attachToParent is true, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.debug_beacon_activity_log_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugBeaconActivityLogListFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each id is recorded before its lookup, so a break leaves the failing id for the error text.
    missingId: {
      id = R.id.btn_all_logs;
      Button btnAllLogs = ViewBindings.findChildViewById(rootView, id);
      if (btnAllLogs == null) {
        break missingId;
      }

      id = R.id.btn_success_logs;
      Button btnSuccessLogs = ViewBindings.findChildViewById(rootView, id);
      if (btnSuccessLogs == null) {
        break missingId;
      }

      id = R.id.btn_error_logs;
      Button btnErrorLogs = ViewBindings.findChildViewById(rootView, id);
      if (btnErrorLogs == null) {
        break missingId;
      }

      id = R.id.adbf_swipe_refresh;
      SwipeRefreshLayout adbfSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (adbfSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.adbf_recycler_view;
      RecyclerView adbfRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (adbfRecyclerView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DebugBeaconActivityLogListFragmentBinding((LinearLayout) rootView, btnAllLogs, btnSuccessLogs, btnErrorLogs, adbfSwipeRefresh, adbfRecyclerView);
    }
    // If btn_error_logs is missing, the two buttons before it pass, id is R.id.btn_error_logs at
    // the break, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
