/*
 * Binds the home-page layout, whose root is a coordinator layout, into typed fields. Most views
 * are required, but five (the history loading view, the dual and single panes, and the prime and
 * second frames) may be absent. inflate builds the layout and passes it to bind. bind walks the
 * ids in a fixed order and wraps the bottom navigation and FDIC includes in their own bindings. On
 * the first missing required view it leaves the labeled block and throws with that id's resource
 * name, while optional lookups store null instead of breaking.
 */
package melrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.R;
import com.banking.accounts.ui.AccountsWidget;
import com.banking.bankinglibrary.ui.AccountsWidgetLoadingView;
import com.banking.home.ui.HomePageToolbar;

import sharedviewbinding.FdicLayoutBinding;

public final class HomePageBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView accountBackgroundImage;

  /**
   * Nullable: bind stores null here when the id is not found, so callers must check it before use.
   */
  @Nullable
  public final AccountsWidgetLoadingView accountsHistoryLoadingView;

  @NonNull
  public final AccountsWidget accountsWidget;

  @NonNull
  public final BottomNavigationBinding bottomNavInclude;

  @NonNull
  public final FrameLayout bottomPromoFrame;

  /**
   * dualPane, singlePane, primeFrame and secondFrame are nullable for the same reason; callers
   * must not assume that any of them exists.
   */
  @Nullable
  public final LinearLayout dualPane;

  @NonNull
  public final FdicLayoutBinding fdicLayout;

  @NonNull
  public final ImageView gradientImage;

  @NonNull
  public final HomePageToolbar homePageToolbar;

  /**
   * This is the same object as rootView, exposed under a second name.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @Nullable
  public final FrameLayout primeFrame;

  @Nullable
  public final FrameLayout secondFrame;

  @Nullable
  public final LinearLayout singlePane;

  @NonNull
  public final FrameLayout templateCardBottom;

  @NonNull
  public final FrameLayout templateCardTop;

  @NonNull
  public final FrameLayout topPromoFrame;

  public HomePageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView accountBackgroundImage,
      @Nullable AccountsWidgetLoadingView accountsHistoryLoadingView,
      @NonNull AccountsWidget accountsWidget, @NonNull BottomNavigationBinding bottomNavInclude,
      @NonNull FrameLayout bottomPromoFrame, @Nullable LinearLayout dualPane,
      @NonNull FdicLayoutBinding fdicLayout, @NonNull ImageView gradientImage,
      @NonNull HomePageToolbar homePageToolbar, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull NestedScrollView nestedScrollView, @Nullable FrameLayout primeFrame,
      @Nullable FrameLayout secondFrame, @Nullable LinearLayout singlePane,
      @NonNull FrameLayout templateCardBottom, @NonNull FrameLayout templateCardTop,
      @NonNull FrameLayout topPromoFrame) {
    this.rootView = rootView;
    this.accountBackgroundImage = accountBackgroundImage;
    this.accountsHistoryLoadingView = accountsHistoryLoadingView;
    this.accountsWidget = accountsWidget;
    this.bottomNavInclude = bottomNavInclude;
    this.bottomPromoFrame = bottomPromoFrame;
    this.dualPane = dualPane;
    this.fdicLayout = fdicLayout;
    this.gradientImage = gradientImage;
    this.homePageToolbar = homePageToolbar;
    this.coordinatorLayout = coordinatorLayout;
    this.nestedScrollView = nestedScrollView;
    this.primeFrame = primeFrame;
    this.secondFrame = secondFrame;
    this.singlePane = singlePane;
    this.templateCardBottom = templateCardBottom;
    this.templateCardTop = templateCardTop;
    this.topPromoFrame = topPromoFrame;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form that inflates with no parent and without attaching.
   */
  @NonNull
  public static HomePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but always using false lets the inflater derive layout params from the parent
    // without adding the view; attaching, if requested, happens explicitly next.
    View root = inflater.inflate(R.layout.activity_home_page, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomePageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported if a required one is missing.
    int id;
    missingId: {
      id = R.id.account_background_image;
      // Lookups run in the same order as the constructor parameters, and the first failure stops
      // the rest.
      ImageView accountBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (accountBackgroundImage == null) {
        break missingId;
      }

      // Optional lookup with no null check, so a missing view leaves the field null and binding
      // continues. The next required lookup overwrites id, so this id never reaches the error
      // message.
      id = R.id.accountsHistoryLoadingView;
      AccountsWidgetLoadingView accountsHistoryLoadingView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.accounts_widget;
      AccountsWidget accountsWidget = ViewBindings.findChildViewById(rootView, id);
      if (accountsWidget == null) {
        break missingId;
      }

      id = R.id.bottom_nav_include;
      // Fetched as a plain View and then wrapped by BottomNavigationBinding.bind, which casts it
      // to BottomNavigationView.
      View bottomNavInclude = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavInclude == null) {
        break missingId;
      }
      BottomNavigationBinding bindingBottomNavInclude = BottomNavigationBinding.bind(bottomNavInclude);

      id = R.id.bottom_promo_frame;
      FrameLayout bottomPromoFrame = ViewBindings.findChildViewById(rootView, id);
      if (bottomPromoFrame == null) {
        break missingId;
      }

      id = R.id.dual_pane;
      LinearLayout dualPane = ViewBindings.findChildViewById(rootView, id);

      id = R.id.fdic_layout;
      View fdicLayout = ViewBindings.findChildViewById(rootView, id);
      if (fdicLayout == null) {
        break missingId;
      }
      // FdicLayoutBinding.bind wraps the include; any exception it throws propagates from here
      // instead of going through the missing-id exit.
      FdicLayoutBinding bindingFdicLayout = FdicLayoutBinding.bind(fdicLayout);

      id = R.id.gradient_image;
      ImageView gradientImage = ViewBindings.findChildViewById(rootView, id);
      if (gradientImage == null) {
        break missingId;
      }

      id = R.id.homePageToolbarLayout;
      HomePageToolbar homePageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (homePageToolbar == null) {
        break missingId;
      }

      // Taken by cast rather than looked up, because findChildViewById only searches below the
      // root.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.prime_frame;
      // Example: on a layout without prime_frame, primeFrame is null here, and bind still succeeds
      // as long as the later required frames exist.
      FrameLayout primeFrame = ViewBindings.findChildViewById(rootView, id);

      id = R.id.second_frame;
      FrameLayout secondFrame = ViewBindings.findChildViewById(rootView, id);

      id = R.id.single_pane;
      LinearLayout singlePane = ViewBindings.findChildViewById(rootView, id);

      id = R.id.template_card_bottom;
      FrameLayout templateCardBottom = ViewBindings.findChildViewById(rootView, id);
      if (templateCardBottom == null) {
        break missingId;
      }

      id = R.id.template_card_top;
      FrameLayout templateCardTop = ViewBindings.findChildViewById(rootView, id);
      if (templateCardTop == null) {
        break missingId;
      }

      id = R.id.top_promo_frame;
      FrameLayout topPromoFrame = ViewBindings.findChildViewById(rootView, id);
      if (topPromoFrame == null) {
        break missingId;
      }

      return new HomePageBinding((CoordinatorLayout) rootView, accountBackgroundImage,
          accountsHistoryLoadingView, accountsWidget, bindingBottomNavInclude, bottomPromoFrame,
          dualPane, bindingFdicLayout, gradientImage, homePageToolbar, coordinatorLayout,
          nestedScrollView, primeFrame, secondFrame, singlePane, templateCardBottom,
          templateCardTop, topPromoFrame);
    }
    // id still holds the first required id whose lookup returned null; for example, it holds the
    // resource name for gradient_image if that image is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
