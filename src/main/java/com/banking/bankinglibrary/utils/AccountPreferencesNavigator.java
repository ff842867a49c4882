/*
 * Starts the account preferences activity directly. It reaches the accounts list through the
 * shared NavigationManager, which gets a navigation config built for the accounts entry and starts
 * that flow from the given activity.
 */
package com.banking.bankinglibrary.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.settings.accountpreferences.controllers.AccountPreferencesController;

import j7.NavigationConfig;
import j7.NavigationManager;
import m9.ConfigSource;

/**
 * Opens the accounts tab's screens: the accounts list through the navigation, and the account
 * preferences screen.
 */
public class AccountPreferencesNavigator {

    public static void openAccountPreferences(ConfigSource configSource, Activity activity, Bundle extras) {
        activity.startActivity(new Intent(activity, AccountPreferencesController.class));
    }

    /**
     * Delegates to openAccountPreferences, so it opens the same screen whatever the three flags
     * are.
     */
    public static void openAccountPreferencesExtended(ConfigSource configSource, Activity activity, Bundle extras,
                                                      boolean showAccounts, boolean showHidden, boolean editable) {
        openAccountPreferences(configSource, activity, extras);
    }

    public static void openAccountsList(ConfigSource configSource, Activity activity, Bundle extras, boolean refresh) {
        open(activity, StaticNavigationItem.ACCOUNTS.getId());
    }

    private static void open(Activity activity, String featureId) {
        // The item, its navigation target and the selected tab all come from the ACCOUNTS entry.
        // featureId only sets the config's feature id, which for openAccountsList is that same
        // ACCOUNTS id.
        Item item = NavigationManager.instance.getItemById(StaticNavigationItem.ACCOUNTS.getId());
        NavigationManager.instance.startFlow(new NavigationConfig.Builder(activity)
                .setItem(item)
                .setNavigationTarget(NavigationManager.instance.getNavigationTarget(item))
                .setFeatureId(featureId)
                .setNavSelection(NavigationManager.instance.getNavItemId(StaticNavigationItem.ACCOUNTS))
                .build());
    }
}
