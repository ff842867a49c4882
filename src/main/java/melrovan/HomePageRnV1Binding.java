/*
 * Binds a frame-layout home-page layout with a constraint layout, a toolbar, an RNAccountsView,
 * the bottom navigation include and a prime frame, all of them required. inflate creates the view
 * and passes it to bind. bind checks the ids in a fixed order and wraps the include in
 * BottomNavigationBinding. On the first null lookup it exits the labeled block and throws with
 * that id's resource name. Unlike HomePageRnBinding, primeFrame is non-null here and no second
 * frame is bound.
 */
package melrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.R;
import com.banking.accounts.ui.RNAccountsView;
import com.banking.home.ui.HomePageToolbar;

public final class HomePageRnV1Binding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final BottomNavigationBinding bottomNavInclude;

  @NonNull
  public final ConstraintLayout homePageConstraintLayout;

  @NonNull
  public final HomePageToolbar homePageToolbar;

  /**
   * Non-null: bind throws instead of storing null when prime_frame is missing.
   */
  @NonNull
  public final FrameLayout primeFrame;

  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final RNAccountsView rnView;

  public HomePageRnV1Binding(@NonNull FrameLayout rootView,
      @NonNull BottomNavigationBinding bottomNavInclude,
      @NonNull ConstraintLayout homePageConstraintLayout,
      @NonNull HomePageToolbar homePageToolbar, @NonNull FrameLayout primeFrame,
      @NonNull FrameLayout rootFrame, @NonNull RNAccountsView rnView) {
    this.rootView = rootView;
    this.bottomNavInclude = bottomNavInclude;
    this.homePageConstraintLayout = homePageConstraintLayout;
    this.homePageToolbar = homePageToolbar;
    this.primeFrame = primeFrame;
    this.rootFrame = rootFrame;
    this.rnView = rnView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomePageRnV1Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomePageRnV1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded, so the parent only supplies layout params. The view is
    // added below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_home_page_rn_v1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomePageRnV1Binding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported if a required one is missing.
    int id;
    missingId: {
      id = R.id.bottom_nav_include;
      // Fetched untyped because BottomNavigationBinding.bind performs the cast.
      View bottomNavInclude = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavInclude == null) {
        break missingId;
      }
      BottomNavigationBinding bindingBottomNavInclude = BottomNavigationBinding.bind(bottomNavInclude);

      id = R.id.homePageConstraintLayout;
      ConstraintLayout homePageConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (homePageConstraintLayout == null) {
        break missingId;
      }

      id = R.id.homePageToolbarLayout;
      HomePageToolbar homePageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (homePageToolbar == null) {
        break missingId;
      }

      id = R.id.prime_frame;
      FrameLayout primeFrame = ViewBindings.findChildViewById(rootView, id);
      // Example: a layout lacking prime_frame reaches this break with id equal to
      // R.id.prime_frame, so the exception names that resource.
      if (primeFrame == null) {
        break missingId;
      }

      // This is the same object as rootView, taken by cast because findChildViewById never returns
      // the root itself.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.rn_view;
      RNAccountsView rnView = ViewBindings.findChildViewById(rootView, id);
      if (rnView == null) {
        break missingId;
      }

      // rootView is passed twice, filling both rootView and rootFrame.
      return new HomePageRnV1Binding((FrameLayout) rootView, bindingBottomNavInclude,
          homePageConstraintLayout, homePageToolbar, primeFrame, rootFrame, rnView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
