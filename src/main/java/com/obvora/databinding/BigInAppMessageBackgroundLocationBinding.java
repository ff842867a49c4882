/*
 * Binds the big_in_app_message_background_location layout: a title, body text, an image, and
 * opt-in and not-now buttons, set in a card and a content container under a ConstraintLayout root.
 * Both inflate overloads end in bind, which requires seven children found by id and reuses the
 * root as mainLayout. The first missing child stops binding with an exception naming its id. Only
 * references are held; no listeners or text are set, so callers wire up the buttons and content
 * themselves.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

public final class BigInAppMessageBackgroundLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final Button btnNotNow;

  @NonNull
  public final Button btnOptIn;

  @NonNull
  public final CardView cardView;

  /**
   * A child found by id, so this is a separate object from mainLayout and the root.
   */
  @NonNull
  public final ConstraintLayout contentParent;

  @NonNull
  public final AppCompatImageView image;

  /**
   * Same object as getRoot, obtained by cast.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final TextView title;

  private BigInAppMessageBackgroundLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView body, @NonNull Button btnNotNow, @NonNull Button btnOptIn,
      @NonNull CardView cardView, @NonNull ConstraintLayout contentParent,
      @NonNull AppCompatImageView image, @NonNull ConstraintLayout mainLayout,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.body = body;
    this.btnNotNow = btnNotNow;
    this.btnOptIn = btnOptIn;
    this.cardView = cardView;
    this.contentParent = contentParent;
    this.image = image;
    this.mainLayout = mainLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BigInAppMessageBackgroundLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params to the inflater. If attachToParent is true, parent must be
   * non-null for addView.
   */
  @NonNull
  public static BigInAppMessageBackgroundLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.big_in_app_message_background_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigInAppMessageBackgroundLocationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run body, not-now button, opt-in button, card, content container, image, then title.
    // The first absent one decides the reported id.
    missingId: {
      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.btn_not_now;
      Button btnNotNow = ViewBindings.findChildViewById(rootView, id);
      if (btnNotNow == null) {
        break missingId;
      }

      id = R.id.btn_opt_in;
      Button btnOptIn = ViewBindings.findChildViewById(rootView, id);
      if (btnOptIn == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.content_parent;
      ConstraintLayout contentParent = ViewBindings.findChildViewById(rootView, id);
      if (contentParent == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The cast sits between the image and title lookups, so a root of the wrong type throws
      // ClassCastException before a missing title could be reported.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new BigInAppMessageBackgroundLocationBinding((ConstraintLayout) rootView, body,
          btnNotNow, btnOptIn, cardView, contentParent, image, mainLayout, title);
    }
    // For example, if only btn_opt_in is absent, id holds R.id.btn_opt_in at the break, and the
    // message ends in id/btn_opt_in.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
