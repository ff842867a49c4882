/*
 * Holds typed references to the message bar's views so callers skip repeated lookups. Both inflate
 * paths end in bind, which checks each required child in a fixed order and either returns a fully
 * populated binding or throws. No field is null once an instance exists. The ConstraintLayout root
 * doubles as bottomMessageBar.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

/**
 * Binding for activity_thread_bottom_bar: the message bar under a thread (avatar, text field,
 * send button and the sending/sent status lines). Its root is the bar itself.
 */
public final class ActivityThreadBottomBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind takes it from the root cast rather than from a lookup, so it can
   * never be the view reported missing.
   */
  @NonNull
  public final ConstraintLayout bottomMessageBar;

  @NonNull
  public final EditText messageText;

  @NonNull
  public final ImageView sendBtn;

  @NonNull
  public final TextView sendingStatus;

  @NonNull
  public final TextView sendingTextview;

  @NonNull
  public final TextView textAvatar;

  @NonNull
  public final ImageView userAvatar;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private ActivityThreadBottomBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomMessageBar, @NonNull EditText messageText,
      @NonNull ImageView sendBtn, @NonNull TextView sendingStatus,
      @NonNull TextView sendingTextview, @NonNull TextView textAvatar,
      @NonNull ImageView userAvatar) {
    this.rootView = rootView;
    this.bottomMessageBar = bottomMessageBar;
    this.messageText = messageText;
    this.sendBtn = sendBtn;
    this.sendingStatus = sendingStatus;
    this.sendingTextview = sendingTextview;
    this.textAvatar = textAvatar;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout attributes produce no layout params until it is placed in a
   * container.
   */
  @NonNull
  public static ActivityThreadBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThreadBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; addView below does that only when asked, and that path
    // throws if parent is null.
    View root = inflater.inflate(R.layout.activity_thread_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThreadBottomBarBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block is the only failure path. id is assigned before each lookup, so
    // on break it holds the first missing view's id.
    missingId: {
      // The bar is the root; when included, the include's id replaces the root's own.
      ConstraintLayout bottomMessageBar = (ConstraintLayout) rootView;

      id = R.id.message_text;
      EditText messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.send_btn;
      ImageView sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      id = R.id.sending_status;
      TextView sendingStatus = ViewBindings.findChildViewById(rootView, id);
      if (sendingStatus == null) {
        break missingId;
      }

      id = R.id.sending_textview;
      TextView sendingTextview = ViewBindings.findChildViewById(rootView, id);
      if (sendingTextview == null) {
        break missingId;
      }

      id = R.id.text_avatar;
      TextView textAvatar = ViewBindings.findChildViewById(rootView, id);
      if (textAvatar == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      return new ActivityThreadBottomBarBinding((ConstraintLayout) rootView, bottomMessageBar,
          messageText, sendBtn, sendingStatus, sendingTextview, textAvatar, userAvatar);
    }
    // For a layout lacking send_btn, id still holds R.id.send_btn here, so the message ends with
    // that view's full resource name in package:id/send_btn form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
