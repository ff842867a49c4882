/*
 * Binds the big_in_app_item_image layout, whose ConstraintLayout root holds three ImageViews: the
 * image, a background and a progress image. bind looks each one up by id and reuses the root as
 * layoutImage. Any missing image aborts binding with an exception, never producing a partial
 * object.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

public final class BigInAppItemImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final ImageView itemImageBackground;

  @NonNull
  public final ImageView itemImageProgress;

  /**
   * Same view as getRoot, taken by casting the root.
   */
  @NonNull
  public final ConstraintLayout layoutImage;

  private BigInAppItemImageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView itemImage,
      @NonNull ImageView itemImageBackground, @NonNull ImageView itemImageProgress,
      @NonNull ConstraintLayout layoutImage) {
    this.rootView = rootView;
    this.itemImage = itemImage;
    this.itemImageBackground = itemImageBackground;
    this.itemImageProgress = itemImageProgress;
    this.layoutImage = layoutImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BigInAppItemImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, the root is added to parent before binding, so a lookup failure then
   * throws after the view is already attached.
   */
  @NonNull
  public static BigInAppItemImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.big_in_app_item_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigInAppItemImageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run image, then background, then progress. If both background and progress are
    // absent, only the background id is reported, because the first break wins.
    missingId: {
      id = R.id.item_image;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.item_image_background;
      ImageView itemImageBackground = ViewBindings.findChildViewById(rootView, id);
      if (itemImageBackground == null) {
        break missingId;
      }

      id = R.id.item_image_progress;
      ImageView itemImageProgress = ViewBindings.findChildViewById(rootView, id);
      if (itemImageProgress == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all three
      // images were found.
      ConstraintLayout layoutImage = (ConstraintLayout) rootView;

      return new BigInAppItemImageBinding((ConstraintLayout) rootView, itemImage, itemImageBackground,
          itemImageProgress, layoutImage);
    }
    // The message carries the full resource name, for example one ending in id/item_image_progress
    // when only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
