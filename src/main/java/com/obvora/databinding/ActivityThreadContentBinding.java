/*
 * Binds the thread screen's views, including the bottom bar as a nested
 * ActivityThreadBottomBarBinding built from the included layout's root. Both inflate overloads go
 * through bind, which checks the include first and then the other children, and throws on the
 * first one that is absent. The root ConstraintLayout also serves as parentLayout.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

/**
 * Binding for activity_thread_content: the message list of a thread with its progress bar,
 * the centred empty-state text and the included bottom message bar.
 */
public final class ActivityThreadContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Built by ActivityThreadBottomBarBinding.bind, so the bar's own required views are already
   * checked.
   */
  @NonNull
  public final ActivityThreadBottomBarBinding activityThreadBottomBar;

  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView textViewMidMessage;

  /**
   * Reached only from bind, once every lookup has succeeded.
   */
  private ActivityThreadContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActivityThreadBottomBarBinding activityThreadBottomBar,
      @NonNull ConstraintLayout parentLayout, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView textViewMidMessage) {
    this.rootView = rootView;
    this.activityThreadBottomBar = activityThreadBottomBar;
    this.parentLayout = parentLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.textViewMidMessage = textViewMidMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThreadContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThreadContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching is done by addView below only when attachToParent is
    // true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.activity_thread_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThreadContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The include's id is searched under the root, and the found view is passed to the nested
      // bind. If one of the bar's children is missing, that bind throws its own
      // NullPointerException naming the inner view, before any check below runs.
      id = R.id.activity_thread_bottom_bar;
      View activityThreadBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (activityThreadBottomBar == null) {
        break missingId;
      }
      ActivityThreadBottomBarBinding binding_activityThreadBottomBar = ActivityThreadBottomBarBinding.bind(activityThreadBottomBar);

      // This is a cast, not a lookup, so a root that is not a ConstraintLayout fails here with
      // ClassCastException instead of the missing-view error.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.text_view_mid_message;
      TextView textViewMidMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMidMessage == null) {
        break missingId;
      }

      return new ActivityThreadContentBinding((ConstraintLayout) rootView,
          binding_activityThreadBottomBar, parentLayout, progressBar, recyclerView,
          swipeRefreshLayout, textViewMidMessage);
    }
    // Example: if swipeRefreshLayout is absent but the earlier views are present, id is
    // R.id.swipeRefreshLayout at the break and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
