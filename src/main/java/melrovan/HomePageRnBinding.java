/*
 * Binds a frame-layout home-page layout that holds a toolbar, an RNAccountsView and the bottom
 * navigation include, plus two frames that may be absent. inflate creates the view from its layout
 * and hands it to bind. bind checks the required ids in order and throws with the first missing
 * one's resource name. primeFrame and secondFrame are stored as null when they are not found.
 */
package melrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.R;
import com.banking.accounts.ui.RNAccountsView;
import com.banking.home.ui.HomePageToolbar;

public final class HomePageRnBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final BottomNavigationBinding bottomNavInclude;

  @NonNull
  public final HomePageToolbar homePageToolbar;

  /**
   * Null when prime_frame is absent from the inflated layout; the same holds for secondFrame.
   */
  @Nullable
  public final FrameLayout primeFrame;

  /**
   * This is the same object as rootView.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final RNAccountsView rnView;

  @Nullable
  public final FrameLayout secondFrame;

  public HomePageRnBinding(@NonNull FrameLayout rootView,
      @NonNull BottomNavigationBinding bottomNavInclude,
      @NonNull HomePageToolbar homePageToolbar, @Nullable FrameLayout primeFrame,
      @NonNull FrameLayout rootFrame, @NonNull RNAccountsView rnView,
      @Nullable FrameLayout secondFrame) {
    this.rootView = rootView;
    this.bottomNavInclude = bottomNavInclude;
    this.homePageToolbar = homePageToolbar;
    this.primeFrame = primeFrame;
    this.rootFrame = rootFrame;
    this.rnView = rnView;
    this.secondFrame = secondFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomePageRnBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomePageRnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then adding by hand keeps the parent-derived layout params while
    // leaving attachment to the flag. A true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_home_page_rn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomePageRnBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported if a required one is missing.
    int id;
    missingId: {
      id = R.id.bottom_nav_include;
      View bottomNavInclude = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavInclude == null) {
        break missingId;
      }
      // The include is wrapped by BottomNavigationBinding.bind, which casts it to
      // BottomNavigationView.
      BottomNavigationBinding bindingBottomNavInclude = BottomNavigationBinding.bind(bottomNavInclude);

      id = R.id.homePageToolbarLayout;
      HomePageToolbar homePageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (homePageToolbar == null) {
        break missingId;
      }

      id = R.id.prime_frame;
      // No null check, so a missing prime frame is allowed. The next required lookup resets id, so
      // the error message never names it.
      FrameLayout primeFrame = ViewBindings.findChildViewById(rootView, id);

      // Taken from the root by cast, because findChildViewById only searches the root's
      // descendants.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.rn_view;
      RNAccountsView rnView = ViewBindings.findChildViewById(rootView, id);
      if (rnView == null) {
        break missingId;
      }

      id = R.id.second_frame;
      FrameLayout secondFrame = ViewBindings.findChildViewById(rootView, id);

      return new HomePageRnBinding((FrameLayout) rootView, bindingBottomNavInclude, homePageToolbar,
          primeFrame, rootFrame, rnView, secondFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
