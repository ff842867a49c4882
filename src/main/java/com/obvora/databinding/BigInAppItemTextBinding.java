/*
 * Binds the big_in_app_item_text layout: a ConstraintLayout root with a single TextView. bind
 * requires item_text and reuses the root as mainLayout, so mainLayout and getRoot return the same
 * view.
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

public final class BigInAppItemTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemText;

  /**
   * Identical to rootView. Both fields receive the same cast root.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  private BigInAppItemTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView itemText,
      @NonNull ConstraintLayout mainLayout) {
    this.rootView = rootView;
    this.itemText = itemText;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BigInAppItemTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * addView is called on parent only when attachToParent is true, so parent may be null only when
   * it is false.
   */
  @NonNull
  public static BigInAppItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.big_in_app_item_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigInAppItemTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_text;
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      // The root is cast rather than searched for. A non-ConstraintLayout root throws
      // ClassCastException.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      return new BigInAppItemTextBinding((ConstraintLayout) rootView, itemText, mainLayout);
    }
    // Reached only when item_text is absent, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
