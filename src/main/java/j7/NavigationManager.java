package j7;

import android.app.Activity;
import android.content.Intent;

import com.banking.bankinglibrary.activities.MessagesActivity;
import com.banking.bankinglibrary.activities.MoreOptionsActivity;
import com.banking.bankinglibrary.activities.ZelleController;
import com.banking.bankinglibrary.activities.mobilecash.MobileCashAccountsController;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.JSON.userConfiguration.FiservZelleConfiguration;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.nydig.flow.trade.controller.CryptoTradeController;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.cardhub.controllers.CardHubController;
import com.banking.home.controllers.HomePageController;
import com.banking.uas.controllers.UnifiedAccountSummaryController;
import config.access.ConfigurationLookup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the bottom navigation items (their list index is the tab's menu id) and starts the screens
 * they lead to. The config of the last flow started is kept for the screen it opened.
 */
public class NavigationManager {
    public static final NavigationManager instance = new NavigationManager();

    private static NavigationConfig config;
    private final List<Item> items = new ArrayList<>();

    public static NavigationConfig getConfig() {
        return config;
    }

    /** Forgets the ended session's navigation: its items and the last flow started. */
    public static void reset() {
        config = null;
        instance.items.clear();
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * The tab id of the static item, or -1 when the navigation does not hold it.
     */
    public int getNavItemId(StaticNavigationItem staticItem) {
        for (int i = 0; i < items.size(); i++) {
            if (staticItem.getId().equals(items.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    public int getNavItemIdByTitle(String title) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).fetchLabel().equals(title)) {
                return i;
            }
        }
        return -1;
    }

    public Item getItemById(String id) {
        for (Item item : items) {
            if (item.getId() != null && item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The screen an item opens; null when this app has no screen for it.
     */
    public Class<? extends Activity> getNavigationTarget(Item item) {
        if (item == null) {
            return null;
        }
        if (item.getType() == Item.Type.PAGE || StaticNavigationItem.MORE.getId().equals(item.getId())) {
            return MoreOptionsActivity.class;
        }
        if (StaticNavigationItem.ACCOUNTS.getId().equals(item.getId())) {
            // With the script layer on, the accounts feature is its unified account summary.
            return Utils.isReactNativeEnabled() ? UnifiedAccountSummaryController.class : HomePageController.class;
        }
        if ("Messages".equalsIgnoreCase(item.getFeatureId())) {
            return MessagesActivity.class;
        }
        if ("MobileCash".equalsIgnoreCase(item.getFeatureId())) {
            return MobileCashAccountsController.class;
        }
        if ("Crypto".equalsIgnoreCase(item.getFeatureId())) {
            return CryptoTradeController.class;
        }
        if ("CardHub".equalsIgnoreCase(item.getFeatureId())) {
            return Utils.isCardHubEnabled() ? CardHubController.class : null;
        }
        if ("Zelle".equalsIgnoreCase(item.getFeatureId())) {
            // Only for a user whose configuration turns Zelle on.
            FiservZelleConfiguration zelle = ConfigurationLookup.getConfiguration(FiservZelleConfiguration.class);
            return (zelle != null && zelle.isEnabled()) ? ZelleController.class : null;
        }
        return null;
    }

    public void startFlow(NavigationConfig navigationConfig) {
        Class<? extends Activity> target = navigationConfig.getNavigationTarget();
        if (target == null) {
            Utils.logDebug("navigation", "no screen for feature " + navigationConfig.getFeatureId());
            return;
        }
        config = navigationConfig;
        Utils.setCurrentFeatureId(navigationConfig.getFeatureId());
        Activity activity = navigationConfig.getActivity();
        Intent intent = new Intent(activity, target);
        intent.putExtra("BOTTOM_NAV_SELECTION_ID", navigationConfig.getNavSelection());
        activity.startActivity(intent);
    }
}
