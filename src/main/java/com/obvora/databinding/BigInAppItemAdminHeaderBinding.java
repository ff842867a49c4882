/*
 * Binds the big_in_app_item_admin_header layout: a ConstraintLayout root with an avatar image and
 * avatar text, an admin title, a message, a divider and a barrier. Inflation always ends in bind,
 * which looks up six children by id in a fixed order, reuses the root for contentParent, and
 * throws naming the first child that is missing.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

public final class BigInAppItemAdminHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  /**
   * Same object as the root returned by getRoot, obtained by cast instead of lookup.
   */
  @NonNull
  public final ConstraintLayout contentParent;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView imageAvatar;

  @NonNull
  public final TextView textAdminTitle;

  @NonNull
  public final TextView textAvatar;

  @NonNull
  public final TextView textMessage;

  private BigInAppItemAdminHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull ConstraintLayout contentParent, @NonNull View dividerView,
      @NonNull ImageView imageAvatar, @NonNull TextView textAdminTitle,
      @NonNull TextView textAvatar, @NonNull TextView textMessage) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.contentParent = contentParent;
    this.dividerView = dividerView;
    this.imageAvatar = imageAvatar;
    this.textAdminTitle = textAdminTitle;
    this.textAvatar = textAvatar;
    this.textMessage = textMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BigInAppItemAdminHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params to the inflater. With attachToParent true, the root is
   * added to parent after inflation and before binding, so parent must then be non-null.
   */
  @NonNull
  public static BigInAppItemAdminHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.big_in_app_item_admin_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigInAppItemAdminHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order: barrier, divider, avatar image, admin title, avatar text,
    // message. Only the first absent view is reported.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a ConstraintLayout, even when the barrier
      // was found.
      ConstraintLayout contentParent = (ConstraintLayout) rootView;

      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.image_avatar;
      ImageView imageAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatar == null) {
        break missingId;
      }

      id = R.id.text_admin_title;
      TextView textAdminTitle = ViewBindings.findChildViewById(rootView, id);
      if (textAdminTitle == null) {
        break missingId;
      }

      id = R.id.text_avatar;
      TextView textAvatar = ViewBindings.findChildViewById(rootView, id);
      if (textAvatar == null) {
        break missingId;
      }

      id = R.id.text_message;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      return new BigInAppItemAdminHeaderBinding((ConstraintLayout) rootView, barrier,
          contentParent, dividerView, imageAvatar, textAdminTitle, textAvatar, textMessage);
    }
    // If the barrier and divider are found but image_avatar is not, id still holds
    // R.id.image_avatar, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
