/*
 * Binds activity_card_front_fragment: a toolbar area with a back arrow and a category TextView,
 * plus the included front content that holds a RecyclerView. inflate builds the tree and delegates
 * to bind. bind resolves the include through ActivityCardFrontContentBinding.bind and then checks
 * each remaining child in turn. The first missing one raises a NullPointerException that names its
 * id.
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

import com.obvora.R;

public final class ActivityCardFrontFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Its recyclerView is reached as activityCardFrontContent.recyclerView, because this class has
   * no RecyclerView field of its own.
   */
  @NonNull
  public final ActivityCardFrontContentBinding activityCardFrontContent;

  @NonNull
  public final TextView categoryTextview;

  @NonNull
  public final ImageView menuBackArrow;

  @NonNull
  public final CoordinatorLayout parentLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ConstraintLayout topActionBar;

  private ActivityCardFrontFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ActivityCardFrontContentBinding activityCardFrontContent,
      @NonNull TextView categoryTextview, @NonNull ImageView menuBackArrow,
      @NonNull CoordinatorLayout parentLayout, @NonNull Toolbar toolbar,
      @NonNull ConstraintLayout topActionBar) {
    this.rootView = rootView;
    this.activityCardFrontContent = activityCardFrontContent;
    this.categoryTextview = categoryTextview;
    this.menuBackArrow = menuBackArrow;
    this.parentLayout = parentLayout;
    this.toolbar = toolbar;
    this.topActionBar = topActionBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardFrontFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates without attaching, then calls addView itself when attachToParent is true, so
   * parent may be null only when that flag is false.
   */
  @NonNull
  public static ActivityCardFrontFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_card_front_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardFrontFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets every failed search jump to one throw. id keeps the value of that
    // search, for example R.id.category_textview if the category label is absent.
    missingId: {
      id = R.id.activity_card_front_content;
      View activityCardFrontContent = ViewBindings.findChildViewById(rootView, id);
      if (activityCardFrontContent == null) {
        break missingId;
      }
      // If the include exists but lacks its RecyclerView, the inner bind throws here, naming
      // R.id.recyclerView.
      ActivityCardFrontContentBinding binding_activityCardFrontContent = ActivityCardFrontContentBinding.bind(activityCardFrontContent);

      id = R.id.category_textview;
      TextView categoryTextview = ViewBindings.findChildViewById(rootView, id);
      if (categoryTextview == null) {
        break missingId;
      }

      id = R.id.menu_back_arrow;
      ImageView menuBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (menuBackArrow == null) {
        break missingId;
      }

      // parentLayout is the root cast to CoordinatorLayout, so it is the same object that getRoot
      // returns.
      CoordinatorLayout parentLayout = (CoordinatorLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_action_bar;
      ConstraintLayout topActionBar = ViewBindings.findChildViewById(rootView, id);
      if (topActionBar == null) {
        break missingId;
      }

      return new ActivityCardFrontFragmentBinding((CoordinatorLayout) rootView,
          binding_activityCardFrontContent, categoryTextview, menuBackArrow, parentLayout, toolbar,
          topActionBar);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
