package com.banking.bankinglibrary.mfa;

import android.view.View;

import com.banking.bankinglibrary.components.ActionBarWrapper;
import com.banking.bankinglibrary.controller.IFSActivityController;

/**
 * Base of MFAAddOptionController (written by hand: no Hilt processor runs here). Its screen calls
 * the content "layout" and the action bar its "title bar", and handles the inactivity timeout in
 * onSessionTimeout.
 */
public abstract class Hilt_MFAAddOptionController extends IFSActivityController {

    public ActionBarWrapper getTitleBar() {
        return actionBarWrapper;
    }

    public final void setContentLayout(View view, boolean replace) {
        setContentWithHeader(view, replace);
    }

    @Override
    public void onTimeout(int timeoutType) {
        onSessionTimeout(timeoutType);
    }

    public void onSessionTimeout(int timeoutType) {
        handleSessionTimeout();
    }

    /** Ends the screen's session and returns to login with the timeout extras. */
    public void handleSessionTimeout() {
        sessionTimedOut = true;
        navigateToLogin();
    }
}
