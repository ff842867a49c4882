package sharedviewbinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Wraps the included deposit-insurance notice (layout fdic_notice), whose root is a LinearLayout.
 */
public final class FdicLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public FdicLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FdicLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new FdicLayoutBinding((LinearLayout) rootView);
  }
}
