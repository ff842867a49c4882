package com.lannono.sdk.authentication.ui.common.presentation;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lannono.arocontroller.model.policy.requirements.RequirementType;
import com.lannono.sdk.authentication.ExternalAuthFragment;
import com.lannono.sdk.internal.AuthenticatorHandler;
import com.lannono.sdk.internal.ProgressController;

import java.util.List;

/**
 * Presenter which defines actions allowed to be performed on the phone
 */
public interface UiPresenter extends ProgressController
{
    /**
     * Notifies the ui presenter that the view it depends on is started and ready to take actions from
     * the presenter
     *
     * @param fragmentPresenter the sdkFragment presenter to use on start.
     */
    void onStart(@NonNull SdkFragmentPresenter fragmentPresenter);

    /**
     * Start should be called when a session is started.
     */
    void start();

    /**
     * Stop should be called when a session is stopped.
     */
    void stop();

    /**
     * Finish should be called when a session has finished. The sdk-provided activity should do what is needed to be
     * done to finish itself.
     */
    void finish();


    /**
     * Clear the ui presenter from referring to the fragment presenter.
     */
    void clearFragmentPresenter();

    /**
     * Shows the loading indicator for when a fragment has no UI associated.
     */
    void showInitialLoadingIndicator();

    /**
     * Hides the loading indicator for when a fragment has no UI associated.
     */
    void hideInitialLoadingIndicator();

    /**
     * Shows any available loading indicator
     */
    void showLoadingIndicator();

    /**
     * Hides any available loading indicator
     */
    void hideLoadingIndicator();

    /**
     * Checks if the fragment presenter has been set and is able to show fragments.
     *
     * @return true if it is able to show fragments.
     */
    boolean hasFragmentPresenter();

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
     * Sets whether the current fragment stack change is the last transaction
     *
     * @param isLastTransaction - whether or not this is the last transaction
     */
    void setLastTransaction(Boolean isLastTransaction);

    /**
     * Sets the active authenticator
     *
     * @param authenticator - the active authenticator
     */
    void setActiveAuthenticator(AuthenticatorHandler authenticator);

    /**
     * Sets the active data collectors
     *
     * @param authenticators - the active data collectors
     */
    void setActiveDataCollectors(List<?> authenticators);

    /**
     * Gets the active authenticator
     *
     * @return the current active authenticator
     */
    AuthenticatorHandler getActiveAuthenticator();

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

    /**
     * Get the handler for a given requirement type
     *
     * @param type {@link RequirementType} the requirement type to look up
     * @return the handler which is bound to the given requirement type
     */
    AuthenticatorHandler getRequirementHandlerForRequirementType(RequirementType type);

    /**
     * Returns true if the app is in the foreground.
     *
     * @return whether the app is in the foreground
     */
    boolean isAppInForeground();

    /**
     * Starts the requested activity if the fragment for that activity is cached
     */
    void startActivityIfCachedFragmentExists();
}
