/*
 * Binds the big_in_app_message_location layout: title, body, a second body_big text, an image, and
 * opt-in and not-now buttons in a card and a content container under a ConstraintLayout root. bind
 * requires eight children found by id, reuses the root as mainLayout, and throws on the first
 * missing one. Compared with the background-location binding, it additionally requires body_big.
 * Callers own all behaviour; the binding stores only final references.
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

public final class BigInAppMessageLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView body;

  /**
   * Required just like body: a layout that provides body but not body_big fails binding at this
   * id.
   */
  @NonNull
  public final TextView bodyBig;

  @NonNull
  public final Button btnNotNow;

  @NonNull
  public final Button btnOptIn;

  @NonNull
  public final CardView cardView;

  /**
   * Looked up as a descendant, so it differs from mainLayout even though both are
   * ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout contentParent;

  @NonNull
  public final AppCompatImageView image;

  /**
   * Same view as getRoot, taken by cast.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final TextView title;

  private BigInAppMessageLocationBinding(@NonNull ConstraintLayout rootView, @NonNull TextView body,
      @NonNull TextView bodyBig, @NonNull Button btnNotNow, @NonNull Button btnOptIn,
      @NonNull CardView cardView, @NonNull ConstraintLayout contentParent,
      @NonNull AppCompatImageView image, @NonNull ConstraintLayout mainLayout,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.body = body;
    this.bodyBig = bodyBig;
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
  public static BigInAppMessageLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is attached by addView when attachToParent is true, which needs a non-null parent.
   * Otherwise parent may be null.
   */
  @NonNull
  public static BigInAppMessageLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.big_in_app_message_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigInAppMessageLocationBinding bind(@NonNull View rootView) {
    int id;
    // Order: body, body_big, not-now, opt-in, card, content container, image, title. If several
    // are missing, only the earliest in this order is named.
    missingId: {
      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.body_big;
      TextView bodyBig = ViewBindings.findChildViewById(rootView, id);
      if (bodyBig == null) {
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

      // A non-ConstraintLayout root throws ClassCastException here, before the title lookup runs.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new BigInAppMessageLocationBinding((ConstraintLayout) rootView, body, bodyBig,
          btnNotNow, btnOptIn, cardView, contentParent, image, mainLayout, title);
    }
    // For example, if every view except title is present, id is R.id.title at the break, and the
    // message ends in id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
