/*
 * Provides typed fields for activity_card_back_fragment. It covers a toolbar area with a back
 * arrow, a reply icon, an admin avatar image, avatar text and a personal message, plus the
 * included back content. inflate creates the tree and calls bind. bind binds the include through
 * ActivityCardBackContentBinding and then checks the remaining children one by one. Any absent
 * child ends binding with a NullPointerException that names its id, so a returned instance always
 * has all ten fields filled.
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

public final class ActivityCardBackFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Inner binding whose scroll view and three buttons belong to the included layout, not to this
   * root.
   */
  @NonNull
  public final ActivityCardBackContentBinding activityCardBackContent;

  @NonNull
  public final ImageView imageAdminAvatar;

  @NonNull
  public final ImageView menuBackArrow;

  @NonNull
  public final ImageView menuImageReply;

  /**
   * Holds the same CoordinatorLayout as rootView. It is available both here and through getRoot.
   */
  @NonNull
  public final CoordinatorLayout parentLayout;

  @NonNull
  public final TextView textAdminAvatar;

  @NonNull
  public final TextView textPersonalMessage;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ConstraintLayout topActionBar;

  private ActivityCardBackFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ActivityCardBackContentBinding activityCardBackContent,
      @NonNull ImageView imageAdminAvatar, @NonNull ImageView menuBackArrow,
      @NonNull ImageView menuImageReply, @NonNull CoordinatorLayout parentLayout,
      @NonNull TextView textAdminAvatar, @NonNull TextView textPersonalMessage,
      @NonNull Toolbar toolbar, @NonNull ConstraintLayout topActionBar) {
    this.rootView = rootView;
    this.activityCardBackContent = activityCardBackContent;
    this.imageAdminAvatar = imageAdminAvatar;
    this.menuBackArrow = menuBackArrow;
    this.menuImageReply = menuImageReply;
    this.parentLayout = parentLayout;
    this.textAdminAvatar = textAdminAvatar;
    this.textPersonalMessage = textPersonalMessage;
    this.toolbar = toolbar;
    this.topActionBar = topActionBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardBackFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always called with attach set to false, so bind always gets the layout's own
   * root, not the parent. Attaching is done afterwards, and only when requested.
   */
  @NonNull
  public static ActivityCardBackFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_card_back_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardBackFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each search, id is set to the view being searched for. Breaking out keeps that value
    // for the message after the block, so the error always names the first absent view in this
    // order.
    missingId: {
      id = R.id.activity_card_back_content;
      View activityCardBackContent = ViewBindings.findChildViewById(rootView, id);
      if (activityCardBackContent == null) {
        break missingId;
      }
      // The include is bound before this layout's own views are checked. An error inside it is
      // therefore reported before any missing toolbar or avatar view.
      ActivityCardBackContentBinding binding_activityCardBackContent = ActivityCardBackContentBinding.bind(activityCardBackContent);

      id = R.id.image_admin_avatar;
      ImageView imageAdminAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageAdminAvatar == null) {
        break missingId;
      }

      id = R.id.menu_back_arrow;
      ImageView menuBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (menuBackArrow == null) {
        break missingId;
      }

      id = R.id.menu_image_reply;
      ImageView menuImageReply = ViewBindings.findChildViewById(rootView, id);
      if (menuImageReply == null) {
        break missingId;
      }

      // The root is taken directly as parentLayout, with no lookup. A root of another type throws
      // ClassCastException at this point.
      CoordinatorLayout parentLayout = (CoordinatorLayout) rootView;

      id = R.id.text_admin_avatar;
      TextView textAdminAvatar = ViewBindings.findChildViewById(rootView, id);
      if (textAdminAvatar == null) {
        break missingId;
      }

      id = R.id.text_personal_message;
      TextView textPersonalMessage = ViewBindings.findChildViewById(rootView, id);
      if (textPersonalMessage == null) {
        break missingId;
      }

      // Searching for R.id.toolbar is limited to this root's tree, so the same id in other layouts
      // does not affect this result.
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

      return new ActivityCardBackFragmentBinding((CoordinatorLayout) rootView,
          binding_activityCardBackContent, imageAdminAvatar, menuBackArrow, menuImageReply,
          parentLayout, textAdminAvatar, textPersonalMessage, toolbar, topActionBar);
    }
    // Reached only after a break. getResourceName converts the stored id into the name shown in
    // the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
