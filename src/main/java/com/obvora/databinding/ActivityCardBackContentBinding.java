/*
 * Binds the views of activity_card_back_content: a scroll view, a LinearLayout background and
 * three buttons, all held under a ConstraintLayout root. bind searches each child by id and
 * returns an instance only when all are present. Otherwise it throws a NullPointerException that
 * names the missing id. The inflate overloads only create the view tree before handing it to bind.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

public final class ActivityCardBackContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ScrollView backCardScrollView;

  @NonNull
  public final Button buttonLeft;

  @NonNull
  public final Button buttonMid;

  @NonNull
  public final Button buttonRight;

  @NonNull
  public final LinearLayout mainBackground;

  @NonNull
  public final ConstraintLayout mainLayout;

  /**
   * Private, so an instance can come only from bind, which guarantees that every argument is
   * non-null.
   */
  private ActivityCardBackContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollView backCardScrollView, @NonNull Button buttonLeft,
      @NonNull Button buttonMid, @NonNull Button buttonRight,
      @NonNull LinearLayout mainBackground, @NonNull ConstraintLayout mainLayout) {
    this.rootView = rootView;
    this.backCardScrollView = backCardScrollView;
    this.buttonLeft = buttonLeft;
    this.buttonMid = buttonMid;
    this.buttonRight = buttonRight;
    this.mainBackground = mainBackground;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardBackContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Adds the inflated root to parent only when attachToParent is true; parent must then be
   * non-null, because addView is called on it.
   */
  @NonNull
  public static ActivityCardBackContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_card_back_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardBackContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The five child lookups share one exit path. Whichever one returns null leaves id at its own
    // value, for example R.id.button_mid when only the middle button is missing.
    missingId: {
      id = R.id.back_card_scroll_view;
      ScrollView backCardScrollView = ViewBindings.findChildViewById(rootView, id);
      if (backCardScrollView == null) {
        break missingId;
      }

      id = R.id.button_left;
      Button buttonLeft = ViewBindings.findChildViewById(rootView, id);
      if (buttonLeft == null) {
        break missingId;
      }

      id = R.id.button_mid;
      Button buttonMid = ViewBindings.findChildViewById(rootView, id);
      if (buttonMid == null) {
        break missingId;
      }

      id = R.id.button_right;
      Button buttonRight = ViewBindings.findChildViewById(rootView, id);
      if (buttonRight == null) {
        break missingId;
      }

      id = R.id.main_background;
      LinearLayout mainBackground = ViewBindings.findChildViewById(rootView, id);
      if (mainBackground == null) {
        break missingId;
      }

      // The cast happens only after all five lookups succeed. A root that is not a
      // ConstraintLayout therefore reports a ClassCastException, not a missing view.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      return new ActivityCardBackContentBinding((ConstraintLayout) rootView, backCardScrollView,
          buttonLeft, buttonMid, buttonRight, mainBackground, mainLayout);
    }
    // Builds the error text from the resource name of the id left by the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
