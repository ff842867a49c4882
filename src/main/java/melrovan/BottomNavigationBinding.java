/*
 * Wraps an already inflated bottom navigation view as a view binding; bind casts the given view,
 * and getRoot hands that same view back.
 */
package melrovan;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class BottomNavigationBinding implements ViewBinding {
  @NonNull
  public final BottomNavigationView rootView;

  public BottomNavigationBinding(@NonNull BottomNavigationView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public BottomNavigationView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomNavigationBinding bind(@NonNull View rootView) {
    // Without this check a null would get through the cast below and be stored as the root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new BottomNavigationBinding((BottomNavigationView) rootView);
  }
}
