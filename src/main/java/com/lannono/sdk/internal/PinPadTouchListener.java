/*
 * Touch handler for pin pad keys. Every event is first passed to the behavior tracker. A
 * single-pointer press marks the key pressed and reports it through the down callback. A release
 * unpresses the key, reports through the up callback and then performs a click.
 */
package com.lannono.sdk.internal;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker;
import com.lannono.sdk.authentication.ui.pin.presentation.InterceptTouchLinearLayout;

final class PinPadTouchListener implements View.OnTouchListener {

  public interface TouchDownCallback {
    void onTouchDown(@NonNull TextView view);

  }

  public interface TouchUpCallback {
    void onTouchUp();

  }

  @NonNull
  private final TouchDownCallback downCallback;
  @NonNull
  private final TouchUpCallback upCallback;
  @NonNull
  private final InterceptTouchLinearLayout layout;
  @NonNull
  private final BehaviorTracker behaviorTracker;

  public PinPadTouchListener(
      @NonNull TouchDownCallback downCallback,
      @NonNull TouchUpCallback upCallback,
      @NonNull InterceptTouchLinearLayout layout,
      @NonNull BehaviorTracker behaviorTracker) {
    this.downCallback = downCallback;
    this.upCallback = upCallback;
    this.layout = layout;
    this.behaviorTracker = behaviorTracker;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    behaviorTracker.recordTouch(event);
    // The pointer count comes from the surrounding layout, so a press is ignored while another
    // finger is already down. The cast requires the listener to be attached only to TextView keys.
    if (MotionEvent.ACTION_DOWN == event.getAction() && layout.getPointerCount() == 1) {
      view.setPressed(true);
      downCallback.onTouchDown((TextView) view);
    }

    // Release is handled whatever the pointer count, and performClick runs after the up callback.
    if (MotionEvent.ACTION_UP == event.getAction()) {
      view.setPressed(false);
      upCallback.onTouchUp();
      view.performClick();
    }

    // Returning true consumes every event, so the view's own click handling runs only through the
    // performClick call above.
    return true;
  }
}
