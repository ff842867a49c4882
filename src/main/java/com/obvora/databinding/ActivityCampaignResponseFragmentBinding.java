/*
 * Gives typed access to the views of the activity_campaign_response_content fragment layout: the
 * app bar, the toolbar with its back button and title, and the included content section. inflate
 * creates the tree and delegates to bind. bind resolves children in a fixed order and fails fast
 * with a NullPointerException that names the first id it cannot find. The content section is bound
 * through ActivityCampaignResponseContentBinding.bind, so a complete bind of this class also
 * validates every view of that inner layout.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.obvora.R;

public final class ActivityCampaignResponseFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Nested binding for the included content layout. Its recyclerView, swipeRefreshLayout and
   * bottom bar are reached through this field rather than through lookups on this root.
   */
  @NonNull
  public final ActivityCampaignResponseContentBinding activityCampaignResponseContent;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarBackButton;

  @NonNull
  public final ConstraintLayout toolbarConstraint;

  @NonNull
  public final TextView toolbarTitle;

  private ActivityCampaignResponseFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ActivityCampaignResponseContentBinding activityCampaignResponseContent,
      @NonNull AppBarLayout appBarLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull Toolbar toolbar, @NonNull ImageView toolbarBackButton,
      @NonNull ConstraintLayout toolbarConstraint, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.activityCampaignResponseContent = activityCampaignResponseContent;
    this.appBarLayout = appBarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.toolbar = toolbar;
    this.toolbarBackButton = toolbarBackButton;
    this.toolbarConstraint = toolbarConstraint;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCampaignResponseFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent decides whether the view is added to parent after inflation. Inflation itself
   * never attaches, so bind always receives the freshly inflated root.
   */
  @NonNull
  public static ActivityCampaignResponseFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_campaign_response_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCampaignResponseFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order written. The first null result breaks out with id still holding
    // that view's id, and later views are not searched.
    missingId: {
      id = R.id.activity_campaign_response_content;
      View activityCampaignResponseContent = ViewBindings.findChildViewById(rootView, id);
      if (activityCampaignResponseContent == null) {
        break missingId;
      }
      // The include is located by its id in this layout and then handed to the inner bind. A
      // missing inner view makes that call throw, so the checks after this line never run.
      ActivityCampaignResponseContentBinding binding_activityCampaignResponseContent = ActivityCampaignResponseContentBinding.bind(activityCampaignResponseContent);

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // coordinatorLayout refers to the same object as rootView and getRoot, so no search is done
      // for it.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_back_button;
      ImageView toolbarBackButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackButton == null) {
        break missingId;
      }

      id = R.id.toolbar_constraint;
      ConstraintLayout toolbarConstraint = ViewBindings.findChildViewById(rootView, id);
      if (toolbarConstraint == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The root is cast a second time for the private rootView field. Both casts succeed or fail
      // together, because they are applied to the same object.
      return new ActivityCampaignResponseFragmentBinding((CoordinatorLayout) rootView,
          binding_activityCampaignResponseContent, appBarLayout, coordinatorLayout, toolbar,
          toolbarBackButton, toolbarConstraint, toolbarTitle);
    }
    // Only reached through a break. id is then the failing lookup's value, which getResourceName
    // maps to a readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
