/*
 * An immutable value that is made only through Builder. The builder takes the starting activity at
 * once, and its chained setters fill in the rest. build then copies every field into a new
 * NavigationConfig. NavigationManager.startFlow reads it to pick the screen to start, record the
 * feature id and pass the tab selection as an intent extra.
 */
package j7;

import android.app.Activity;

import com.banking.bankinglibrary.model.JSON.navigation.item.Item;

/**
 * One navigation request: the item chosen, the screen that shows it, its feature id and the
 * bottom navigation tab to select there.
 */
public class NavigationConfig {
    private final Activity activity;
    private final Item item;
    /**
     * When this is null, startFlow only logs the feature id and starts nothing.
     */
    private final Class<? extends Activity> navigationTarget;
    private final String featureId;
    /**
     * The bottom tab to select. It is -1 when setNavSelection was never called.
     */
    private final int navSelection;

    /**
     * The constructor is private and copies the builder's values. Changing the builder later does
     * not affect a config that was already built, and each build makes a separate config.
     */
    private NavigationConfig(Builder builder) {
        activity = builder.activity;
        item = builder.item;
        navigationTarget = builder.navigationTarget;
        featureId = builder.featureId;
        navSelection = builder.navSelection;
    }

    public Activity getActivity() {
        return activity;
    }

    public Item getCurrentItem() {
        return item;
    }

    public Class<? extends Activity> getNavigationTarget() {
        return navigationTarget;
    }

    public String getFeatureId() {
        return featureId;
    }

    public int getNavSelection() {
        return navSelection;
    }

    public static class Builder {
        private final Activity activity;
        private Item item;
        private Class<? extends Activity> navigationTarget;
        private String featureId;
        private int navSelection = -1;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setItem(Item item) {
            this.item = item;
            return this;
        }

        public Builder setNavigationTarget(Class<? extends Activity> navigationTarget) {
            this.navigationTarget = navigationTarget;
            return this;
        }

        public Builder setFeatureId(String featureId) {
            this.featureId = featureId;
            return this;
        }

        public Builder setNavSelection(int navSelection) {
            this.navSelection = navSelection;
            return this;
        }

        public NavigationConfig build() {
            return new NavigationConfig(this);
        }
    }
}
