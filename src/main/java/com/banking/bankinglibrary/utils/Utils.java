package com.banking.bankinglibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.di.httpsim.Parser;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.AppConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.core.models.response.AccountsResponseModel;
import com.banking.core.network.ServiceClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import eventbus.EventBus;
import j7.NavigationManager;

/**
 * App-wide helpers: the application context and its resources, the feature being shown, and the
 * switches the institution's build sets in resources.
 */
public class Utils {
    private static Context appContext;
    private static String currentFeatureId;
    private static boolean navigationFromUser;
    private static boolean sessionActive;
    private static final EventBus eventBus = new EventBus();
    private static final Map<String, String> cookies = new LinkedHashMap<>();

    /** The bank session's cookies by name, which the session's web views carry. */
    public static Map<String, String> getCookies() {
        synchronized (cookies) {
            return new LinkedHashMap<>(cookies);
        }
    }

    public static void setCookie(String name, String value) {
        synchronized (cookies) {
            cookies.put(name, value);
        }
    }

    public static void setApplicationContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getStringById(int id) {
        return appContext.getString(id);
    }

    /**
     * Institution ids are kept as "DI" + number (e.g. "DI1234"); the services take the number.
     */
    public static String convertFIIDfromDIFormat(String fiid) {
        return (fiid != null && fiid.startsWith("DI")) ? fiid.substring(2) : fiid;
    }

    public static String getString(int id, Object... args) {
        return appContext.getString(id, args);
    }

    /**
     * A setting stored under the resource's name (e.g. "mobile_cash_base_url") wins over the
     * resource, as the service_url setting does.
     */
    public static String getStringResource(int id) {
        String setting = Preferences.getString(appContext.getResources().getResourceEntryName(id));
        return (setting != null) ? setting : appContext.getString(id);
    }

    public static String getStringForId(int id, Object... args) {
        return appContext.getString(id, args);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    /** An amount as typed or shown ("$1,234.50") without its dollar sign, separators and spaces. */
    public static String cleanAmount(String amount) {
        return amount.replace("$", "").replace(",", "").replace(" ", "").trim();
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void setStatusBarColor(Window window, int color) {
        window.setStatusBarColor(color);
    }

    /**
     * FLAG_SECURE for every screen, so account data stays out of screenshots and the recents list.
     */
    public static boolean isSecureWindow() {
        return appContext.getResources().getBoolean(R.bool.secure_window);
    }

    public static boolean isViewClearRequired() {
        return appContext.getResources().getBoolean(R.bool.clear_views_on_resume);
    }

    /**
     * Takes the listed views that sit inside root out of the screen, so data a screen showed
     * earlier in the session is not shown again on return.
     */
    public static void clearViews(ViewGroup root, List<View> views) {
        if (root == null) {
            return;
        }
        for (View view : views) {
            if (view.getParent() instanceof ViewGroup && isInside(root, view)) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    private static boolean isInside(ViewGroup root, View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == root) {
                return true;
            }
        }
        return false;
    }

    public static String getCurrentFeatureId() {
        return currentFeatureId;
    }

    public static void setCurrentFeatureId(String featureId) {
        currentFeatureId = featureId;
    }

    /**
     * The feature the bottom navigation shows as selected.
     */
    public static String getSelectedFeatureId() {
        List<Item> items = NavigationManager.instance.getItems();
        int selected = com.banking.bankinglibrary.controller.IFSActivityController.selectedNavItemId;
        return (selected >= 0 && selected < items.size()) ? items.get(selected).getFeatureId() : null;
    }

    /** Who started the current navigation: "user" for a tap on the navigation, else "app". */
    public static String getNavigationSource() {
        return navigationFromUser ? "user" : "app";
    }

    public static void setNavigationFromUser(boolean fromUser) {
        navigationFromUser = fromUser;
    }

    public static void setSessionActive(boolean active) {
        sessionActive = active;
    }

    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(appContext).areNotificationsEnabled();
    }

    /**
     * Money was sent from the family-banking feature: the balances shown are refreshed when the
     * accounts screen comes back.
     */
    public static void notifySendMoneyInvoked() {
        FlagUtils.set("refreshUASAccounts");
    }

    public static EventBus getEventBus() {
        return eventBus;
    }

    public static boolean isReactNativeEnabled() {
        return appContext.getResources().getBoolean(R.bool.react_native_enabled);
    }

    /** Whether a logout goes to the cross-sell screen instead of the login screen. */
    public static boolean shouldShowXSell() {
        return appContext.getResources().getBoolean(R.bool.xsell_enabled);
    }

    public static boolean isLoggedIn() {
        return g8.SessionHolder.getInstance().isLoggedIn();
    }

    public static String getApigeeUrl() {
        return appContext.getString(R.string.apigee_url);
    }

    public static boolean getBooleanResource(int id) {
        return appContext.getResources().getBoolean(id);
    }

    /** A screen drawn by the script layer resizes with the keyboard. */
    public static void prepareActivity(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** The accounts the script layer last showed, kept for the session. */
    public static void setAccountsResponse(AccountsResponseModel response) {
        session.SessionHolder.getInstance().setValue(AccountsResponseModel.class.getName(), response);
    }

    /** The institution's app settings; its links are on the bank service. */
    public static AppConfiguration getAppConfiguration() {
        return new AppConfiguration(ServiceClient.baseUrl(appContext));
    }

    public static int getExtraBadgeCount() {
        return Preferences.getInt("EXTRA_BADGE_COUNT");
    }

    public static boolean isLogoutWorkEnabled() {
        return appContext.getResources().getBoolean(R.bool.logout_work_enabled);
    }

    public static void dialNumber(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * The navigation's own label for the item, else the app's label for that static item.
     */
    public static String getLabelForLocationOrSignUp(String id) {
        Item item = NavigationManager.instance.getItemById(id);
        if (item != null) {
            return item.fetchLabel();
        }
        for (StaticNavigationItem staticItem : StaticNavigationItem.values()) {
            if (staticItem.getId().equals(id)) {
                return getStringById(staticItem.getLabelResourceId());
            }
        }
        return id;
    }

    /**
     * Where the login page's secondary link (forgot username or password) leads.
     */
    public static String getLoginSecondaryAction(LoginPageConfiguration configuration) {
        if (configuration != null && configuration.getForgotLoginUrl() != null) {
            return configuration.getForgotLoginUrl();
        }
        return getStringResource(R.string.service_url) + getStringById(R.string.forgot_login_path);
    }

    /** Whether the signed-in user is the demo user, whose calls the HttpSim simulator answers. */
    public static boolean isDemoUser;

    /** Whether the institution offers the card controls hub. */
    public static boolean isCardHubEnabled() {
        return appContext.getResources().getBoolean(R.bool.card_hub_enabled);
    }

    /** Whether connections to the bank's hosts must pass certificate transparency checks. */
    public static boolean isCertificateTransparencyEnabled() {
        return appContext.getResources().getBoolean(R.bool.certificate_transparency_enabled);
    }

    /**
     * Registers the demo user's simulated exchanges with the HttpSim parser. Each file in the assets
     * folder "httpsim" holds a request line ("GET /path HTTP/1.1"), the status code, then the body.
     */
    public static void loadDemoResponses() {
        try {
            String[] files = appContext.getAssets().list("httpsim");
            for (String file : files == null ? new String[0] : files) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                        appContext.getAssets().open("httpsim/" + file), StandardCharsets.UTF_8))) {
                    String requestLine = reader.readLine();
                    String status = reader.readLine();
                    StringBuilder body = new StringBuilder();
                    for (String line; (line = reader.readLine()) != null; ) {
                        body.append(line).append('\n');
                    }
                    if (requestLine != null && status != null) {
                        Parser.getInstance().register(requestLine.trim(), Integer.parseInt(status.trim()),
                                Collections.<String, Object>emptyMap(), body.toString());
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {
            Log.w("Utils", "Demo responses not loaded", e);
        }
    }

    public static java.util.Locale getLocale() {
        return appContext.getResources().getConfiguration().getLocales().get(0);
    }

    /** Whether the institution offers resetting a forgotten login in the app. */
    public static boolean isForgotLoginEnabled() {
        return appContext.getResources().getBoolean(R.bool.forgot_login_enabled);
    }

    /** Whether the institution's phone number is known, for messages that tell users to call. */
    public static boolean hasFiContactInfo() {
        return !getStringById(R.string.fi_phone_number).isEmpty();
    }

    /** The bank service's page for a forgotten password. */
    public static String getForgotPasswordUrl() {
        return com.banking.core.network.ServiceClient.baseUrl(appContext) + getStringById(R.string.forgot_password_path);
    }
}
