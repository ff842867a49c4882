package bottomnav;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Wraps the included bottom navigation bar, a layout that is a single BottomNavigationView.
 */
public final class BottomNavBinding implements ViewBinding {
  @NonNull
  public final BottomNavigationView rootView;

  public BottomNavBinding(@NonNull BottomNavigationView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public BottomNavigationView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomNavBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new BottomNavBinding((BottomNavigationView) rootView);
  }
}
