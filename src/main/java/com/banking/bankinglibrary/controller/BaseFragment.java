package com.banking.bankinglibrary.controller;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments an IFSActivityController hosts. The controller offers them keys, intents,
 * dialogs, refreshes and session timeouts; each hook does nothing and reports "not handled" unless
 * a fragment overrides it.
 */
public class BaseFragment extends Fragment {

    /**
     * What a hosted fragment may ask of its host activity.
     */
    public interface FragmentCallbacks {
        void showDialogWithArgs(int dialog, Bundle arguments);

        void setActionBarVisibility(int visibility);
    }

    public void prepareDialog(int id, Dialog dialog) {
    }

    public Dialog createDialog(int id) {
        return null;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Offered a session timeout of the given type; true stops the host from offering it further.
     */
    public boolean handleBackKey(int timeoutType) {
        return false;
    }

    public void handleNewIntent(Intent intent) {
    }

    public void onActivityResume() {
    }

    public void onFragmentVisible() {
    }

    public void fragmentRefresh() {
    }

    /**
     * Puts the fragment back to its first state; true when it did.
     */
    public boolean resetFragment() {
        return false;
    }
}
