/*
 * Holds typed references to the views of the activity_thread_fragment layout so callers avoid
 * repeated id lookups. Both inflate overloads create the tree and pass it to bind, and bind can
 * also be called directly on a tree inflated elsewhere. bind resolves each required view by id in
 * a fixed order and throws on the first one that is absent. All references are final and set once
 * in the private constructor, so an instance always reflects the tree it was built from. The
 * nested content section is exposed as its own binding object rather than as a plain view.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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

public final class ActivityThreadFragmentBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. It is the same object as coordinatorLayout,
   * because bind casts the root instead of searching for it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Wraps the found content child by passing it to ActivityThreadContentBinding.bind, so its inner
   * views are reached through this object.
   */
  @NonNull
  public final ActivityThreadContentBinding activityThreadContent;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Spinner categorySpinner;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ConstraintLayout firstToolbarConstraint;

  @NonNull
  public final EditText otherTxt;

  @NonNull
  public final ConstraintLayout secondToolbarConstraint;

  @NonNull
  public final ConstraintLayout thirdToolbarConstraint;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarBackButton;

  @NonNull
  public final TextView toolbarTitle;

  private ActivityThreadFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ActivityThreadContentBinding activityThreadContent,
      @NonNull AppBarLayout appBarLayout, @NonNull Spinner categorySpinner,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ConstraintLayout firstToolbarConstraint, @NonNull EditText otherTxt,
      @NonNull ConstraintLayout secondToolbarConstraint,
      @NonNull ConstraintLayout thirdToolbarConstraint, @NonNull Toolbar toolbar,
      @NonNull ImageView toolbarBackButton, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.activityThreadContent = activityThreadContent;
    this.appBarLayout = appBarLayout;
    this.categorySpinner = categorySpinner;
    this.coordinatorLayout = coordinatorLayout;
    this.firstToolbarConstraint = firstToolbarConstraint;
    this.otherTxt = otherTxt;
    this.secondToolbarConstraint = secondToolbarConstraint;
    this.thirdToolbarConstraint = thirdToolbarConstraint;
    this.toolbar = toolbar;
    this.toolbarBackButton = toolbarBackButton;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes get no container to apply to. The
   * root is left detached, and the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static ActivityThreadFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThreadFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only supplies layout params. Attaching happens below
    // through addView, which means parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_thread_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThreadFragmentBinding bind(@NonNull View rootView) {
    // Each lookup assigns id before searching. When a check breaks out of the labelled block, id
    // still names the first missing view, and the code after the block reports it.
    int id;
    missingId: {
      id = R.id.activity_thread_content;
      View activityThreadContent = ViewBindings.findChildViewById(rootView, id);
      if (activityThreadContent == null) {
        break missingId;
      }
      ActivityThreadContentBinding binding_activityThreadContent = ActivityThreadContentBinding.bind(activityThreadContent);

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.categorySpinner;
      Spinner categorySpinner = ViewBindings.findChildViewById(rootView, id);
      if (categorySpinner == null) {
        break missingId;
      }

      // Taken from the root itself by cast rather than by a child search. A root that is not a
      // CoordinatorLayout throws ClassCastException here.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.first_toolbar_constraint;
      ConstraintLayout firstToolbarConstraint = ViewBindings.findChildViewById(rootView, id);
      if (firstToolbarConstraint == null) {
        break missingId;
      }

      id = R.id.other_txt;
      EditText otherTxt = ViewBindings.findChildViewById(rootView, id);
      if (otherTxt == null) {
        break missingId;
      }

      id = R.id.second_toolbar_constraint;
      ConstraintLayout secondToolbarConstraint = ViewBindings.findChildViewById(rootView, id);
      if (secondToolbarConstraint == null) {
        break missingId;
      }

      id = R.id.third_toolbar_constraint;
      ConstraintLayout thirdToolbarConstraint = ViewBindings.findChildViewById(rootView, id);
      if (thirdToolbarConstraint == null) {
        break missingId;
      }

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

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ActivityThreadFragmentBinding((CoordinatorLayout) rootView,
          binding_activityThreadContent, appBarLayout, categorySpinner, coordinatorLayout,
          firstToolbarConstraint, otherTxt, secondToolbarConstraint, thirdToolbarConstraint, toolbar,
          toolbarBackButton, toolbarTitle);
    }
    // getResourceName returns the full package:type/entry name. For example, if every view before
    // the toolbar is found but R.id.toolbar is absent, the message ends in id/toolbar and no
    // binding is returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
