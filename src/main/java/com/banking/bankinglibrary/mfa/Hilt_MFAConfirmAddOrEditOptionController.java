package com.banking.bankinglibrary.mfa;

import android.view.View;

import com.banking.bankinglibrary.controller.IFSActivityController;

/**
 * Base of MFAConfirmAddOrEditOptionController (written by hand: no Hilt processor runs here). The
 * inactivity timeout arrives in onSessionTimeout; handleSessionExpired returns to login.
 */
public abstract class Hilt_MFAConfirmAddOrEditOptionController extends IFSActivityController {

    public final void setContentView(View view, boolean replace) {
        setContentWithHeader(view, replace);
    }

    public void setSessionExpired(boolean expired) {
        sessionExpired = expired;
    }

    @Override
    public void onTimeout(int timeoutType) {
        onSessionTimeout(timeoutType);
    }

    public void onSessionTimeout(int timeoutType) {
        handleSessionExpired();
    }

    public void handleSessionExpired() {
        sessionTimedOut = true;
        navigateToLogin();
    }
}
