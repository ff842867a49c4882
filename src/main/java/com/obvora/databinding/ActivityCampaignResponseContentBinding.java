/*
 * Holds typed references to the views of the activity_campaign_response_content layout. Both
 * inflate overloads build the view tree and pass it to bind. bind looks up each required child,
 * wraps the included bottom bar in its own binding, and returns an instance whose final fields
 * never change afterwards. If any required child is absent, binding stops with a
 * NullPointerException that names that id.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

public final class ActivityCampaignResponseContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Built by ActivityThreadBottomBarBinding.bind from the root view of the include, so its own
   * children are resolved separately from this layout's.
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

  private ActivityCampaignResponseContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActivityThreadBottomBarBinding activityThreadBottomBar,
      @NonNull ConstraintLayout parentLayout, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.activityThreadBottomBar = activityThreadBottomBar;
    this.parentLayout = parentLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCampaignResponseContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, and the view is added by hand only when
   * attachToParent is true, so a null parent is allowed only with false. A non-null parent still
   * lends its layout params to the new root.
   */
  @NonNull
  public static ActivityCampaignResponseContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_campaign_response_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCampaignResponseContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its id, so a break leaves id naming the view that failed. For
    // example, a layout without progressBar reaches the throw below with id set to
    // R.id.progressBar.
    missingId: {
      id = R.id.activity_thread_bottom_bar;
      View activityThreadBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (activityThreadBottomBar == null) {
        break missingId;
      }
      // If a view inside the bottom bar is missing, the nested bind throws with its own id before
      // any later lookup here runs.
      ActivityThreadBottomBarBinding binding_activityThreadBottomBar = ActivityThreadBottomBarBinding.bind(activityThreadBottomBar);

      // parentLayout is the root itself, not a child lookup. A root that is not a ConstraintLayout
      // fails here with ClassCastException instead of the missing-view message.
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

      return new ActivityCampaignResponseContentBinding((ConstraintLayout) rootView,
          binding_activityThreadBottomBar, parentLayout, progressBar, recyclerView,
          swipeRefreshLayout);
    }
    // Turns the numeric id into its resource name so the message identifies the layout entry
    // rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
