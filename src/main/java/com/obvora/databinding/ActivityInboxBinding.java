/*
 * Binds activity_inbox, a ConstraintLayout root whose one required child is a
 * FragmentContainerView. bind returns an instance only when that container is found. Otherwise it
 * throws a NullPointerException that names its id.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

public final class ActivityInboxBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The container that holds fragments. It is only located here; nothing in this class places a
   * fragment into it.
   */
  @NonNull
  public final FragmentContainerView pulsateNavHostFragment;

  private ActivityInboxBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView pulsateNavHostFragment) {
    this.rootView = rootView;
    this.pulsateNavHostFragment = pulsateNavHostFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Requires a non-null parent when attachToParent is true, because the root is then added with
   * addView.
   */
  @NonNull
  public static ActivityInboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_inbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInboxBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A single lookup, so on failure id always refers to R.id.pulsate_nav_host_fragment.
    missingId: {
      id = R.id.pulsate_nav_host_fragment;
      FragmentContainerView pulsateNavHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (pulsateNavHostFragment == null) {
        break missingId;
      }

      // Casting to ConstraintLayout throws ClassCastException if bind receives a root of another
      // type.
      return new ActivityInboxBinding((ConstraintLayout) rootView, pulsateNavHostFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
