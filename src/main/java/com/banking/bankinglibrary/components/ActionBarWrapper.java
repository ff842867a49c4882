package com.banking.bankinglibrary.components;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import g8.SessionHolder;
import y6.MenuListener;

/**
 * Drives the support action bar of a screen: title, logo, back button, the header menu, and the
 * routing of menu selections to the screen's MenuListener.
 */
public class ActionBarWrapper {
    private AppCompatActivity activity;
    private MenuListener callbacks;
    private int menuResId;
    private int logoutItemId;
    private boolean headerShown = true;

    public ActionBarWrapper(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setCallbacks(MenuListener callbacks) {
        this.callbacks = callbacks;
    }

    public void setLogoVisible(boolean visible) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(visible);
        }
    }

    public void setMenu(int menuResId) {
        this.menuResId = menuResId;
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    public void setLogoutItemId(int logoutItemId) {
        this.logoutItemId = logoutItemId;
    }

    public void setTitle(String title) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setTitleVisible(boolean visible) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(visible);
        }
    }

    public void setBackButtonVisible(boolean visible) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(visible);
        }
    }

    /**
     * A hidden header keeps the bar but drops its menu items.
     */
    public void setHeaderShown(boolean shown) {
        headerShown = shown;
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    public void setVisibility(int visibility) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (visibility == View.VISIBLE) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    public void createOptionsMenu(Menu menu) {
        if (activity != null && headerShown && menuResId != 0) {
            activity.getMenuInflater().inflate(menuResId, menu);
            MenuItem logout = menu.findItem(logoutItemId);
            // Logging out is offered only inside a session.
            if (logout != null) {
                logout.setVisible(SessionHolder.getInstance().isLoggedIn());
            }
        }
    }

    /**
     * Menu selections, the home button included, go to the listener; false when it did not take
     * them.
     */
    public boolean handleOptionsItem(MenuItem item) {
        return callbacks != null && callbacks.onHeaderAction(item.getItemId());
    }

    public void release() {
        callbacks = null;
        activity = null;
    }

    private ActionBar getActionBar() {
        return (activity != null) ? activity.getSupportActionBar() : null;
    }
}
