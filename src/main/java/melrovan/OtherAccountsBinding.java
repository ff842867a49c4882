/*
 * Wraps an existing view as the binding's root. bind casts that view to LinearLayout, so a view of
 * any other type fails with ClassCastException.
 */
package melrovan;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds the already inflated "other accounts" group of the accounts widget. Never inflates.
 */
public final class OtherAccountsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public OtherAccountsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtherAccountsBinding bind(@NonNull View rootView) {
    // The @NonNull marker is not enforced at runtime, so a null view is rejected here with a named
    // NullPointerException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new OtherAccountsBinding((LinearLayout) rootView);
  }
}
