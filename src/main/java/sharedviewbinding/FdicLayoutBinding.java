/*
 * Binds the fdic_notice layout to a typed wrapper whose root is its LinearLayout; inflate creates
 * the view, and bind wraps one that already exists.
 */
package sharedviewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.banking.R;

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

  /**
   * parent must be non-null when attachToParent is true, or addView throws NullPointerException.
   */
  @NonNull
  public static FdicLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added by hand, so root is the layout itself and not
    // the parent that an attached inflate returns.
    View root = inflater.inflate(R.layout.fdic_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FdicLayoutBinding bind(@NonNull View rootView) {
    // The null check runs despite @NonNull because Java callers can still pass null; a root that
    // is not a LinearLayout fails the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new FdicLayoutBinding((LinearLayout) rootView);
  }
}
