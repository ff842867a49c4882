/*
 * Binds the big_in_app_item_headline layout: a ConstraintLayout root holding one header TextView.
 * bind requires item_text_header and reuses the root as mainLayout, so the binding holds three
 * references to two views.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

public final class BigInAppItemHeadlineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemTextHeader;

  /**
   * Refers to the same view as getRoot.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  private BigInAppItemHeadlineBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemTextHeader, @NonNull ConstraintLayout mainLayout) {
    this.rootView = rootView;
    this.itemTextHeader = itemTextHeader;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BigInAppItemHeadlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * addView dereferences parent when attachToParent is true, so parent must then be non-null.
   */
  @NonNull
  public static BigInAppItemHeadlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.big_in_app_item_headline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigInAppItemHeadlineBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_text_header;
      TextView itemTextHeader = ViewBindings.findChildViewById(rootView, id);
      if (itemTextHeader == null) {
        break missingId;
      }

      // Reached only after the header lookup succeeds. A root of another type throws
      // ClassCastException here.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      return new BigInAppItemHeadlineBinding((ConstraintLayout) rootView, itemTextHeader,
          mainLayout);
    }
    // Only one lookup can break out of the block, so this message always names item_text_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
