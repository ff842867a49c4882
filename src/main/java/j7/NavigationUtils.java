package j7;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class NavigationUtils {
    /**
     * Set when a feature was asked for before the user could reach it (e.g. from a notification
     * before login); it is opened from the More tab once possible.
     */
    private static boolean pendingFeature;

    public static boolean hasPendingFeature() {
        return pendingFeature;
    }

    public static void setPendingFeature(boolean pending) {
        pendingFeature = pending;
    }

    /**
     * Shows the default icon at once and replaces it with the one at the URL once loaded.
     */
    public static void loadIcon(String url, MenuItem menuItem, int defaultDrawable) {
        if (defaultDrawable != 0) {
            menuItem.setIcon(defaultDrawable);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(Utils.getAppContext()).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                menuItem.setIcon(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Only the More tab carries a badge: the messages and settings count.
     */
    public static int getBadgeCount(Item item) {
        if (StaticNavigationItem.MORE.getId().equals(item.getId())) {
            return IFSActivityController.getTotalBadgeCount();
        }
        return 0;
    }
}
