/*
 * Binds the home-page toolbar layout: an app-bar root containing a toolbar, a title frame and
 * text, logo and more-screen icons, a constraint layout, and a notification badge built from the
 * counter layout. inflate produces the view and calls bind. bind resolves seven required children
 * in order, wraps the badge through CounterBinding.bind, and throws with the first missing id's
 * resource name. No field is optional.
 */
package melrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.R;
import com.google.android.material.appbar.AppBarLayout;

public final class HomepageToolbarBinding implements ViewBinding {
  @NonNull
  public final AppBarLayout rootView;

  @NonNull
  public final Toolbar accountDetailsToolbar;

  @NonNull
  public final ImageView moreScreenIcon;

  /**
   * Nested binding over the badge include; the counter text and message icon are reached through
   * it.
   */
  @NonNull
  public final CounterBinding notificationBadge;

  @NonNull
  public final FrameLayout titleLayout;

  @NonNull
  public final ConstraintLayout toolbarConstraintLayout;

  @NonNull
  public final ImageView toolbarLogoImage;

  @NonNull
  public final TextView toolbarTitle;

  public HomepageToolbarBinding(@NonNull AppBarLayout rootView,
      @NonNull Toolbar accountDetailsToolbar, @NonNull ImageView moreScreenIcon,
      @NonNull CounterBinding notificationBadge, @NonNull FrameLayout titleLayout,
      @NonNull ConstraintLayout toolbarConstraintLayout, @NonNull ImageView toolbarLogoImage,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.accountDetailsToolbar = accountDetailsToolbar;
    this.moreScreenIcon = moreScreenIcon;
    this.notificationBadge = notificationBadge;
    this.titleLayout = titleLayout;
    this.toolbarConstraintLayout = toolbarConstraintLayout;
    this.toolbarLogoImage = toolbarLogoImage;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument inflate exists here, so callers must state the parent and attachment
   * explicitly.
   */
  @NonNull
  public static HomepageToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, so the parent can supply layout params without the inflater
    // adding the view. A true flag then adds the view and needs a non-null parent.
    View root = inflater.inflate(R.layout.homepage_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomepageToolbarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported if a required one is missing.
    int id;
    missingId: {
      id = R.id.account_details_toolbar;
      Toolbar accountDetailsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (accountDetailsToolbar == null) {
        break missingId;
      }

      id = R.id.my_profile_more_screen_icon;
      // The field name differs from the id my_profile_more_screen_icon; the id is what must match
      // the layout.
      ImageView moreScreenIcon = ViewBindings.findChildViewById(rootView, id);
      if (moreScreenIcon == null) {
        break missingId;
      }

      id = R.id.notification_badge_layout;
      View notificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (notificationBadge == null) {
        break missingId;
      }
      // CounterBinding.bind runs its own lookups for counter and message_icon. If either is
      // missing, it throws with that inner id, not with notification_badge_layout.
      CounterBinding bindingNotificationBadge = CounterBinding.bind(notificationBadge);

      id = R.id.title_layout;
      FrameLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.toolbarConstraintLayout;
      ConstraintLayout toolbarConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarConstraintLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_logo_image;
      ImageView toolbarLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogoImage == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The AppBarLayout cast assumes the layout's root is an app bar; any other root class raises
      // ClassCastException.
      return new HomepageToolbarBinding((AppBarLayout) rootView, accountDetailsToolbar,
          moreScreenIcon, bindingNotificationBadge, titleLayout, toolbarConstraintLayout,
          toolbarLogoImage, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
