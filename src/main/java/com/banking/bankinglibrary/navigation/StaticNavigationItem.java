/*
 * Maps each navigation entry the app opens by a fixed id to the item type it expects and the
 * string resource of its label. The id is the key the navigation is searched with, as the accounts
 * navigator does with ACCOUNTS, and the getters only expose the three constructor values.
 */
package com.banking.bankinglibrary.navigation;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;

/**
 * The navigation entries the app knows by id, whatever the institution's navigation holds.
 */
public enum StaticNavigationItem {
    ACCOUNTS("Accounts", Item.Type.STANDARD, R.string.navigation_accounts),
    LOCATIONS("Locations", Item.Type.STANDARD, R.string.navigation_locations),
    MORE("More", Item.Type.PAGE, R.string.navigation_more),
    NPM("NPM", Item.Type.SSO, R.string.navigation_npm),
    /**
     * This entry and the three after it share one label resource and differ only in id.
     */
    GLIA_CHAT("Glia.Chat", Item.Type.CUSTOM, R.string.navigation_glia),
    GLIA_VOICE("Glia.Voice", Item.Type.CUSTOM, R.string.navigation_glia),
    GLIA_VIDEO("Glia.Video", Item.Type.CUSTOM, R.string.navigation_glia),
    GLIA_NAV("Glia.Nav", Item.Type.CUSTOM, R.string.navigation_glia);

    private final String id;
    private final Item.Type type;
    private final int labelResourceId;

    StaticNavigationItem(String id, Item.Type type, int labelResourceId) {
        this.id = id;
        this.type = type;
        this.labelResourceId = labelResourceId;
    }

    public String getId() {
        return id;
    }

    public Item.Type getType() {
        return type;
    }

    public int getLabelResourceId() {
        return labelResourceId;
    }
}
