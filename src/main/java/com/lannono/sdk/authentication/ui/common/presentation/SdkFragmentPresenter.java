package com.lannono.sdk.authentication.ui.common.presentation;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lannono.sdk.authentication.ExternalAuthFragment;

/**
 * An interface which defines the methods required for managing the flow of fragments within an sdk provided activity
 */
public interface SdkFragmentPresenter
{
    /**
     * Checks if fragments can be shown at this point.
     *
     * @return true if the fragment presenter can show fragments.
     */
    boolean canShowFragments();

    /**
     * Shows the specified {@link Fragment}.
     *
     * @param fragment A {@link Fragment} to move to the foreground.
     */
    void showFragment(@NonNull Fragment fragment);

    /**
     * Removes the {@link Fragment} on top of the stack.
     */
    void removeLastFragment();

    /**
     * finishes this presenter
     */
    void finish();

    /**
     * Sets whether the current fragment stack change is the last transaction
     *
     * @param isLastTransaction - whether or not this is the last transaction
     */
    void setLastTransaction(Boolean isLastTransaction);

    /**
     * Get the current authenticator fragment to interact directly (i.e. tell the authenticator to continue with the
     * flow
     *
     * @return the current authenticator fragment
     */
    ExternalAuthFragment getCurrentAuthenticatorFragment();

    /**
     * Get the current fragment
     *
     * @return the currently displayed fragment
     */
    Fragment getCurrentFragment();
}
