/*
 * Abstract base activity that hosts a screen under a shared toolbar and an optional bottom
 * navigation bar, keeps a map of fragments keyed by container view id, and passes lifecycle, key,
 * dialog and session-timeout events to those fragments. onCreate applies the theme, sets the base
 * layout and wires the action bar; subclasses then call setupLayout or setupContent to add their
 * own layout, which also finds the bottom bar and can fill the fragment map. Each key and touch
 * event restarts the session timer, onResume checks for expiry and a pending forced logout, and a
 * timeout that no fragment handles while the user is logged in ends in logout and the login
 * screen. The visibility flag, selected nav item id, message handler and notification flags are
 * static, so every controller instance shares them.
 */
package com.banking.bankinglibrary.controller;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.MessagesActivity;
import com.banking.bankinglibrary.activities.fragment.MessagesFragment;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.components.ActionBarWrapper;
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.datacontainer.ColorContainer;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.AccessTokenHandler;
import com.banking.bankinglibrary.utils.AccountPreferencesNavigator;
import com.banking.bankinglibrary.utils.BadgeSettings;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.DeviceCapabilities;
import com.banking.bankinglibrary.utils.NotificationFlags;
import com.banking.bankinglibrary.utils.Preferences;
import com.banking.bankinglibrary.utils.PermissionHelper;
import com.banking.bankinglibrary.utils.ProcessState;
import com.banking.bankinglibrary.utils.SessionManager;
import com.banking.bankinglibrary.utils.ThemeColors;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.worker.LogoutWorker;
import com.banking.home.controllers.HomePageController;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.snackbar.Snackbar;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import ds.CryptoTransactionListener;
import ds.Telemetry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import n6.BaseActivity;
import n6.HostFragment;

import y6.ActivityActions;
import y6.LifecycleListener;
import y6.MenuListener;
import y6.ScreenListener;
import y6.SessionEvents;

import m9.ConfigSource;
import g8.SessionHolder;
import com.banking.core.commands.CacheManager;
import j7.NavigationConfig;
import j7.NavigationManager;
import j7.NavigationUtils;
import app.support.AuthState;
import config.access.ConfigLocator;
import w6.LogoutCleaner;
import x5.AnalyticsTracker;

/**
 * Subclasses adjust behaviour through overridable hooks that do nothing by default:
 * getCurrentNavigationItem returns null, getFragmentIdMap returns an empty map and
 * shouldSaveFragments returns false.
 */
public abstract class IFSActivityController extends BaseActivity implements BaseFragment.FragmentCallbacks, SessionEvents, ActivityActions, View.OnClickListener, ScreenListener, MenuListener {
    /**
     * Shared by every controller instance. onStop clears it; beforeNavigate and a recreation with
     * saved state set it. onResume reads it to decide whether fragments get onActivityResume.
     */
    public static boolean isActivityVisible = true;
    /**
     * Never assigned in this class. initConfigSource and resetConfigSource dereference it without
     * a null check, and logout reaches resetConfigSource, so it must be set before those run.
     */
    public ConfigSource configSource;
    /**
     * Cleared by logout without a null check, so it must be assigned before logout can run.
     */
    public CacheManager cacheManager;
    /**
     * Feature id of the last nav item matched to a menu selection. It is passed to
     * featureListener, which may get the previous value when no item matches.
     */
    public String featureId;
    public IFSActivityController.FeatureSelectionListener featureListener;
    public final SessionManager sessionManager = SessionManager.getInstance();
    /**
     * Created lazily in the first onResume and shared by all instances. onResume attaches the
     * resumed activity and onPause detaches it, so refresh messages that arrive while none is
     * resumed are ignored.
     */
    public static IFSActivityController.ActivityHandler messageHandler = null;
    public boolean paused = false;
    /**
     * Recomputed in each onResume from the session manager's expiry check. A pending forced logout
     * also sets it.
     */
    public boolean sessionExpired = false;
    public static NotificationFlags notificationFlags = new NotificationFlags();
    /**
     * Reset on each onCreate and set once any bottom-nav selection is handled.
     */
    public boolean navSelectionMade = false;
    /**
     * Set together with timeoutType by onSessionTimedOut. navigateToLogin reads both to add the
     * timeout extras; -1 means no timeout has been recorded.
     */
    public boolean sessionTimedOut = false;
    public int timeoutType = -1;
    public ActionBarWrapper actionBarWrapper;

    public LinearLayout contentLayout;
    /**
     * true from onPause until the next onResume. On recreation it is read back from the saved
     * bundle, and the current value is the fallback.
     */
    public boolean currentActivityState;
    /**
     * Fragment that owns legacy dialogs: onCreateDialog and onPrepareDialog delegate to it.
     * showDialogWithArgs or restoreDialogFragment choose it by class name.
     */
    public BaseFragment currentFragment;
    /**
     * Stays null until the first fragment is registered. It is a LinkedHashMap, so iteration
     * follows insertion order, and that order decides which fragment gets the first chance at key
     * events, timeouts and resets.
     */
    public Map<Integer, BaseFragment> fragments;
    public Item currentItem;
    public BottomNavigationView bottomNav;
    public NavigationConfig navigationConfig;
    /**
     * Static, so the selected bottom-nav id carries over between controller activities.
     * clearFragments resets it to 0.
     */
    public static int selectedNavItemId = 0;
    public boolean resumed = false;
    public Activity activity;
    public Toolbar toolbar;
    /**
     * Created on the first addLifecycleListener call. onDestroy notifies each listener and then
     * empties the list.
     */
    public List<LifecycleListener> destroyListeners;



    /**
     * Adds up the badge sources only for a logged-in user. Example: 3 new notifications,
     * notifications and flags both enabled, badge and count both enabled, and 2 extra gives 3 + 1
     * + 1 + 2 = 7. A logged-out user always gets 0.
     */
    public static int getTotalBadgeCount() {
        if(!SessionHolder.getInstance().isLoggedIn()) return 0;

        int badgeCount = 0;
        int newNotificationCount = getNewNotificationCount();
        badgeCount += newNotificationCount;
        // Despite its name, isNotEnabled is true when both the system setting and the shared flags
        // are enabled; in that case one is added.
        boolean isNotEnabled = Utils.isNotificationEnabled() && notificationFlags.isEnabled();
        if (isNotEnabled)
        {
            badgeCount++;
        }
        // One is added only when both the badge setting and the count setting are on.
        if (BadgeSettings.isBadgeEnabled())
        {
            if (BadgeSettings.isCountEnabled())
            {
                badgeCount++;
            }
        }

        badgeCount += Utils.getExtraBadgeCount();
        return badgeCount;
    }

    public static int getNewNotificationCount() {
        return Preferences.getInt("NEW_NOTIFICATION_COUNT");
    }

    public static void setActivityVisible(boolean state) {
        isActivityVisible = state;
    }

    /**
     * The framework's version of this overload forwards to the two-argument overload below, so
     * keyboard hiding and fragment preparation still run.
     */
    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // Hides the keyboard first so it doesn't stay over the dialog. Preparation is then left to
        // the fragment that owns dialogs, if one is set.
        hideKeyboard();
        if (currentFragment != null)
            currentFragment.prepareDialog(id, dialog);
    }

    /**
     * Any value below 1, including 0 and negatives, removes the key instead of storing it, so
     * getNewNotificationCount falls back to the preference default.
     */
    public static void setNewNotificationCount(int i) {
        if (i < 1) {
            Preferences.remove("NEW_NOTIFICATION_COUNT");
        } else {
            Preferences.putInt("NEW_NOTIFICATION_COUNT", i);
        }
    }

    /**
     * Reads the stored count, writes it back one higher (2 becomes 3), then asks the attached
     * activity, if any, to refresh its message views and badge.
     */
    public static void incrementNewNotificationCount() {
        int i = Preferences.getInt("NEW_NOTIFICATION_COUNT");
        Preferences.putInt("NEW_NOTIFICATION_COUNT", i + 1);

        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(ActivityHandler.REFRESH_MESSAGE);
        }
    }

    public static boolean isActivityVisible() {
        return isActivityVisible;
    }

    public static boolean isTabletLayout() {
        return DeviceCapabilities.isTabletDevice();
    }

    /**
     * Matches by exact, case-sensitive label text. refreshBottomNavMenu uses the same label as the
     * menu title, so items added there match their source item.
     */
    public static boolean matchesMenuTitle(MenuItem menuItem, Item item) {
        return item.fetchLabel().contentEquals(menuItem.getTitle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // activity is this instance; onHeaderAction dispatches its synthetic back key through it.
        activity = this;
        navSelectionMade = false;
        // The config can be null. In that case currentItem stays null and computeTitle falls back
        // to the subclass's navigation item.
        navigationConfig = NavigationManager.getConfig();

        if(navigationConfig != null){
            currentItem = navigationConfig.getCurrentItem();
        }

        // The theme is applied before super.onCreate and setContentView so that inflated views
        // pick up the light or dark style.
        applyTheme();
        super.onCreate(savedInstanceState);
        // Telemetry starts once per process with the crash and analytics modules. The institution
        // id from resources is attached as a custom property to all later reports.
        if (!Telemetry.isStarted()) {
            Telemetry.start(this.getApplication(), "YOUR_APP_CENTER_SECRET",
                    Crashes.class, Analytics.class);
            CryptoTransactionListener cryptoOleo = new CryptoTransactionListener();
            cryptoOleo.put(
                    "FIID",
                    Utils.getStringById(R.string.fiid));
            Telemetry.setCustomProperties(cryptoOleo);
        }

        Window w = getWindow();
        ThemeColors colors = ThemeColors.INSTANCE;
        Utils.setStatusBarColor(w, colors.getPrimaryColor());

        // FLAG_SECURE keeps the window out of screenshots and non-secure displays when the app
        // config asks for it.
        if (Utils.isSecureWindow()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Base layout
        setContentView(R.layout.ifs_activity_layout);

        // Find our toolbar within that layout
        toolbar = findViewById(R.id.common_toolbar);
         // The toolbar takes its background, title and overflow icon colours from the shared theme
         // colours, matching the status bar set above.
         toolbar.setBackgroundColor(colors.getPrimaryColor());
         toolbar.setTitleTextColor(colors.getTextColor());

         toolbar.getOverflowIcon().setTint(colors.getTextColor());

        // Layout where the client will put their content
        contentLayout = findViewById(R.id.dynamic_content);

        // The wrapper is created before setSupportActionBar, while callbacks, logo and menu are
        // set after it, so the wrapper configures the toolbar that is now the action bar.
        actionBarWrapper = new ActionBarWrapper(this);

        setSupportActionBar(toolbar);

        actionBarWrapper.setCallbacks(this);

        actionBarWrapper.setLogoVisible(true);

        // The menu resource follows the same light or dark asset test as applyTheme, so the icons
        // match the theme.
        if (ColorContainer.getInstance().assetIsLight()) {
            actionBarWrapper.setMenu(R.menu.ab_basic_menu);
        } else {
            actionBarWrapper.setMenu(R.menu.ab_basic_menu_dark);
        }
        actionBarWrapper.setLogoutItemId(R.id.app_header_logout);

        // Only a recreated activity takes this path: it marks itself visible, restores the
        // saved-state flag and re-registers fragments that the FragmentManager already re-created.
        if (savedInstanceState != null) {
            setActivityVisible(true);
            setCurrentActivityState(savedInstanceState.getBoolean("CurrentActivityState", isActivityStateSaved()));
            restoreFragments();
        }
        // The title is set last, after currentItem and any restored state are in place, because
        // computeTitle depends on them.
        refreshTitle();
    }

    public final void setCurrentActivityState(boolean status) {
        this.currentActivityState = status;
    }

    public boolean isActivityStateSaved() {
        return currentActivityState;
    }


    public static void sendRefreshMessage() {
        if (messageHandler != null)
            messageHandler.sendEmptyMessage(ActivityHandler.REFRESH_MESSAGE);
    }

    /**
     * Static nested class, so it holds no implicit reference to an activity; attach sets or clears
     * the only reference. It is built with the no-argument Handler constructor and therefore runs
     * on the looper of the thread that creates it in onResume.
     */
    public static class ActivityHandler extends Handler {
        public static int REFRESH_MESSAGE = 1;
        public IFSActivityController controller;

        public void attach(IFSActivityController activity) {
            this.controller = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // On a refresh message the messages list is always refreshed. The options menu is
            // rebuilt only for an AccountDetailActivity, and the notification count is redrawn
            // only for a HomePageController. Nothing happens while no activity is attached.
            if (REFRESH_MESSAGE == msg.what) {
                if (controller != null) {
                    MessagesFragment.refreshMessages();

                    if(controller instanceof AccountDetailActivity){
                        controller.invalidateOptionsMenu(); // Update icon state
                    }
                    if (controller instanceof HomePageController) {
                        ((HomePageController) controller).showNotificationCount();
                    }

                }
            }
        }
    }

    /**
     * The dialog's chosen action comes back to handleErrorAction. There, BACK or DISMISS finishes
     * this activity and any other action does nothing.
     */
    public void showError(ErrorStatus errorStatus) {
        ErrorDialogFragment fragment = ErrorDialogFragment.newInstance(errorStatus, this::handleErrorAction);
        fragment.show(getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
    }

    @Override
    public void setActionBarTitle(String title) {
        if (actionBarWrapper != null) {
            actionBarWrapper.setTitle(title);
        }
    }

    @Override
    public void setHeaderShown(boolean flag) {
        if (actionBarWrapper != null) {
            actionBarWrapper.setHeaderShown(flag);
        }
    }

    @Override
    public boolean onCustomAction(int id, Object data) {
        return false;
    }

    /**
     * The logout header item only resets fragments and records an analytics event here. Home sends
     * a full back key press (down then up) through dispatchKeyEvent, so fragments get a chance at
     * it and the session timer restarts. The notification item opens the messages screen through
     * the startActivity override. Any other id returns false.
     */
    @Override
    public boolean onHeaderAction(int resourceId) {
        boolean handledByFragment = resourceId == R.id.app_header_logout;
        if (handledByFragment) {
            AnalyticsTracker.trackEvent(IfsAppEvent.LOGOUT_FROM_ACTIONBAR);
            clearFragments();
            return true;
        } else if (resourceId == android.R.id.home) {
            KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            activity.dispatchKeyEvent(key);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return true;
        } else if (resourceId == R.id.app_header_notification) {
            Intent intent = new Intent(getApplicationContext(), MessagesActivity.class);
            startActivity(intent);
            return true;
        }
        return false;
    }

    public final void handleErrorAction(ErrorStatus.Action action) {
        if (ErrorStatus.Action.BACK == action || ErrorStatus.Action.DISMISS == action) {
            finish();
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Returns null when no fragment owns dialogs, which leaves the dialog uncreated.
        return (currentFragment != null) ? currentFragment.createDialog(id) : null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        actionBarWrapper.createOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The wrapper is released first. Destroy listeners are then called in registration order and
     * the list is cleared, so each is notified only once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionBarWrapper != null) {
            actionBarWrapper.release();
        }

        if (destroyListeners != null) {
            for (LifecycleListener listener : destroyListeners) {
                listener.onActivityDestroyed(this);
            }
            destroyListeners.clear();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retVal = false;
        // Only the first back press of a key repeat (repeat count 0) is offered to fragments, in
        // map order. Other keys and held-back repeats go straight to super.
        if (null != fragments && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            for (int key : fragments.keySet()) {
                // The assignment records whether this fragment consumed the key, and the loop
                // stops at the first fragment that did.
                if (retVal = fragments.get(key).handleKeyDown(keyCode, event)) {
                    break;
                }
            }
        }
        // The framework's handling runs only when no fragment consumed the key.
        return (!retVal) ? super.onKeyDown(keyCode, event) : retVal;
    }


    /**
     * When the intent resolves to a nav item, the transition animation is suppressed and the
     * session timer reset. Every registered fragment then receives the new intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int navId = getCurrentNavItemId();
        if(navId != -1){
            overridePendingTransition(0, 0);
            resetSessionTimer();
        }
        if (fragments != null) {
            for (int key : fragments.keySet()) {
                fragments.get(key).handleNewIntent(intent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = false;

        // The wrapper gets the first chance at the item. super sees it only if the wrapper returns
        // false.
        if (actionBarWrapper != null) {
            retVal = actionBarWrapper.handleOptionsItem(item);
        }

        if (!retVal) {
            retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }

    @Override
    public void onPause() {
        // Marks state as saved and resets the session timer. That records the last activity time,
        // cancels the timer and drops the session manager's activity, so no timeout fires against
        // a paused screen.
        setCurrentActivityState(true);
        resetSessionTimer();
        if (messageHandler != null) {
            // Detaching stops refresh messages from touching this activity's UI while it is
            // paused.
            messageHandler.attach(null);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 5 is the phone call permission request code used by callPhone
        if (requestCode == 5) {
            // The pending flag is cleared first so that a later callPhone can request the
            // permission again.
            PermissionHelper.setRequestPending(false);
            if (PermissionHelper.isGranted(grantResults)) {
                // The number stored by callPhone is dialed. If it is empty, the configured
                // institution phone number is dialed instead.
                Utils.dialNumber(!TextUtils.isEmpty(pendingPhone) ? pendingPhone
                        : ConfigLocator.getConfig(FISpecificConfiguration.class).getPhone().getPhoneNumber());
                AnalyticsTracker.trackEvent(IfsAppEvent.CALL);
            } else {
                // When the permission is denied, a logged-in user sees the rationale dialog and a
                // logged-out user sees the denied dialog; both use the same title and message.
                if (SessionHolder.getInstance().isLoggedIn())
                    PermissionHelper.showRationale(this,
                        R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied, false);
                else
                PermissionHelper.showDenied(this, R.string.phonecall_permission_explanation_title,
                    R.string.error_phonecall_permission_denied);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreDialogFragment(savedInstanceState);
    }

    /**
     * Picks the dialog owner back up from the class name saved by saveDialogFragment. The lookup
     * needs the fragment map already filled, as restoreFragments does in onCreate, and otherwise
     * returns null. The key is removed so it is not read again.
     */
    public final void restoreDialogFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentFragment = findFragmentByClassName(savedInstanceState.getString("KEY_DIALOG_FRAGMENT"));
            savedInstanceState.remove("KEY_DIALOG_FRAGMENT");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes when the process was restarted while the app is locked.
        if(ProcessState.wasRestarted(getApplicationContext()) && ProcessState.isLocked()) {
            this.finish();
        }
        setCurrentActivityState(false);
        int navId = this.getCurrentNavItemId();
        // The bar is synced to the intent's nav item before handleMoreItem, which compares against
        // the More item's id.
        updateBottomNav(navId);

        handleMoreItem(navId);

        // The session manager is pointed at this activity again after onPause cleared it. Expiry
        // is then checked against the current clock.
        sessionManager.setActivity(this);
        sessionExpired =  sessionManager.isExpired(System.currentTimeMillis());
        // Back after longer than the timeout: the timer's own path, as if it had run out here.
        if (sessionExpired) onTimeout(SessionManager.TIMEOUT_INACTIVITY);

        // Drop the session when a forced logout is pending
        if(SessionHolder.getInstance().needsForcedLogout()){
            // Only a session with a stored login status is dropped. It is marked logged out and
            // expired, and FORCE_LOGOUT is recorded in preferences.
            boolean loginStatus = Preferences.contains("LOGIN_STATUS");
            if(loginStatus){
                SessionHolder.getInstance().setLoginStatus(false);
                sessionExpired = true;
                Preferences.putBoolean("FORCE_LOGOUT", true);
            }
        }

        // The shared handler is created once and then attached to whichever controller resumed
        // last.
        if (messageHandler == null) {
            messageHandler = new ActivityHandler();
        }
        messageHandler.attach(this);

        // Fragments get onActivityResume only when the shared flag was last cleared by an onStop,
        // and not after a recreation or a start through this class.
        if (!isActivityVisible()) {
            if (fragments != null) {
                for (int key : fragments.keySet()) {
                    fragments.get(key).onActivityResume();
                }
            }
        }

        Intent intent = getIntent();
        // An ACTION_SOURCE extra of 1 resets the fragments. The extra is removed either way, so
        // later resumes with the same intent don't act on it again.
        if (intent.hasExtra("com.banking.utils.ACTION_SOURCE")) {
            if (1 == intent.getIntExtra("com.banking.utils.ACTION_SOURCE", 0)) {
                clearFragments();
            }
            intent.removeExtra("com.banking.utils.ACTION_SOURCE");
        }
        // For a logged-in user, when the app config requires it, the views in
        // HostFragment.activeViews are cleared from the content root.
        if(SessionHolder.getInstance().isLoggedIn() && Utils.isViewClearRequired()){
            Utils.clearViews((ViewGroup) this.findViewById(android.R.id.content), HostFragment.activeViews);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The dialog owner's class name is always saved. Fragments are saved only when the
        // subclass opts in, each under its container id as a string.
        saveDialogFragment(outState);
        if (shouldSaveFragments()) {
            if (null != fragments) {
                for (int key : fragments.keySet()) {
                    Utils.logDebug("frag", "-------->>>>>>>>>>> save fragment for key" + key + "{----}"
                            + fragments.get(key));
                    // Only fragments currently added are stored, because
                    // FragmentManager.putFragment rejects a fragment it does not manage.
                    if (fragments.get(key).isAdded()) {
                        getSupportFragmentManager().putFragment(outState, String.valueOf(key), fragments.get(key));
                    }
                }
            }
        }
        super.onSaveInstanceState(outState);
    }

    public final void saveDialogFragment(Bundle outState) {
        if (currentFragment != null) {
            outState.putString("KEY_DIALOG_FRAGMENT", currentFragment.getClass().getName());
        }
    }

    @Override
    public void onStop() {
        // Clears the shared visibility flag so that the next onResume of a controller treats it as
        // a return and notifies fragments.
        setActivityVisible(false);
        super.onStop();
    }

    /**
     * Hook for subclasses to name their bottom-nav tab. Returning null makes getDefaultNavItemId
     * return -1 and leaves the title empty when no currentItem is set.
     */
    public StaticNavigationItem getCurrentNavigationItem() {
        return null;
    }

    public int getCurrentNavItemId() {
        // The id is resolved in order: the intent extra, then the More item when a feature is
        // pending, then the subclass default. -1 means nothing resolved. Example: no extra and a
        // pending feature gives More's id.
        int navItemId = getIntent().getIntExtra("BOTTOM_NAV_SELECTION_ID", -1);
        if(navItemId == -1 && NavigationUtils.hasPendingFeature()){
            navItemId = NavigationManager.instance.getNavItemId(StaticNavigationItem.MORE);
        }

        if(navItemId == -1){
            navItemId = getDefaultNavItemId();
        }
        return navItemId;
    }

    public int getDefaultNavItemId(){
       StaticNavigationItem currentTab = getCurrentNavigationItem();
        if(currentTab == null){
            return -1;
        }

        int id;

        // SSO tabs and the NPM tab are found by the title passed in the intent, under different
        // extra keys. Every other tab is found by the navigation item itself.
        if(currentTab.getType() == Item.Type.SSO){
            id = NavigationManager.instance.getNavItemIdByTitle(getIntent().getStringExtra("KEY_SSO_WEBVIEW_TITLE"));
        } else if (currentTab == StaticNavigationItem.NPM){
            id = NavigationManager.instance.getNavItemIdByTitle(getIntent().getStringExtra("title"));
        } else {
            id = NavigationManager.instance.getNavItemId(currentTab);
        }

        return id;
    }


    /**
     * Notifies all registered fragments that they are visible again.
     */
    public void onFragmentVisible() {
        // Unlike the other loops over the map, this one does not check for null, so at least one
        // fragment must be registered before it is called.
        for (int key : fragments.keySet()) {
            fragments.get(key).onFragmentVisible();
        }

    }

    /**
     * Null map entries are skipped; setupContent can store them for containers that had no
     * fragment yet.
     */
    public void sendRefreshMessageToFragments() {
        if (fragments != null) {
            for (int key : fragments.keySet()) {
                BaseFragment fragment = fragments.get(key);
                if (fragment != null) {
                    fragment.fragmentRefresh();
                }
            }
        }
    }

    public final void restoreFragments() {
        // Maps each fragment class to its container id. Matching uses the exact runtime class, so
        // a subclass of a listed class is not re-registered.
        Map<Class<? extends BaseFragment>, Integer> idMap = getFragmentIdMap();
        if (idMap.isEmpty()) return;
        // FragmentManager persists fragments during config changes, so reuse them
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        for (Fragment restore : restored) {
            Class<? extends Fragment> clazz = restore.getClass();
            if (idMap.containsKey(clazz)) {
                addFragment((BaseFragment) restore, idMap.get(clazz));
            }
        }
    }

    @NonNull
    public Map<Class<? extends BaseFragment>, Integer> getFragmentIdMap() {
        return Collections.emptyMap();
    }

    /**
     * The Caller Fragment argument names the fragment that will create and prepare the dialog, and
     * arguments must not be null. showDialog then reaches onCreateDialog and onPrepareDialog,
     * which delegate to that fragment.
     */
    @Override
    public void showDialogWithArgs(int dialog, Bundle arguments) {
        currentFragment = findFragmentByClassName(arguments.getString("Caller Fragment"));
        showDialog(dialog);
    }

    /**
     * Returns the first registered fragment whose fully qualified class name matches. It returns
     * null when the name or the map is null, or when nothing matches.
     */
    public BaseFragment findFragmentByClassName(String fragmentClassName) {
        if (fragmentClassName != null && fragments != null) {
            for (int key : fragments.keySet()) {
                BaseFragment fragment = fragments.get(key);
                if (fragment.getClass().getName().equals(fragmentClassName)) {
                    return fragment;
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, including key-ups, counts as user activity and restarts the session
        // timer.
        if (sessionManager != null) {
            sessionManager.stopTimer();
            sessionManager.startTimer();
        }

        boolean retVal = false;
        // Fragments see each key event first, in map order. One that returns true consumes it, so
        // super, and with it onKeyDown, never runs for that event.
        if (null != fragments) {
            for (int key : fragments.keySet()) {
                if (retVal = this.fragments.get(key).handleKeyEvent(event)) {
                    break;
                }
            }
        }

        if (!retVal)
            return super.dispatchKeyEvent(event);

        return retVal;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The timer restarts on every touch. The event is dispatched to the views before the
        // keyboard check, so getCurrentFocus already reflects any focus change caused by the
        // touch.
        if (sessionManager != null) {
            sessionManager.stopTimer();
            sessionManager.startTimer();
        }
        boolean res = super.dispatchTouchEvent(event);
        hideKeyboardOnTouch(event, getCurrentFocus());
        return res;
    }

    /**
     * Hide the keyboard if the touch event coordinates are outside the current
     * focus view or their is no current focus view.
     *
     * @param event MotionEvent
     * @param v     Current focus view - may be null
     */
    public final void hideKeyboardOnTouch(final MotionEvent event, View v) {
        // Only the final ACTION_UP is considered. With no focused view the keyboard is always
        // hidden.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (v != null) {
                final float x = event.getRawX();
                final float y = event.getRawY();

                // If event is outside the current focused view then hide keyboard
                if (!isTouchInside(x, y, v) && (v instanceof EditText)) {
                    hideKeyboard();
                }

            } else {
                hideKeyboard();
            }
        }
    }

    /**
     * Hides the soft keyboard if a keyboard is available.
     */
    public void hideKeyboard() {
        // Skipped when the configuration reports no keyboard available. The window's decor token
        // is used so that no particular focused view is needed.
        if (getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Returns true if the current focus view contains the given coordinates.
     *
     * @param screenX View screen x coordinate
     * @param screenY View screen y coordinates
     * @param v       View which currently has focus
     * @return true if current focus view contains coordinates or false otherwise
     */
    public final boolean isTouchInside(final float screenX, final float screenY, View v) {
        int[] viewLoc = new int[2];
        v.getLocationOnScreen(viewLoc);
        float x = viewLoc[0];
        float y = viewLoc[1];

        // The bounds are exclusive, so edges count as outside. Example: a view at x 100 with width
        // 50 accepts only 100 < x < 150, and a touch at exactly 100 is outside.
        return (screenX > x && screenX < (x + v.getWidth())) && (screenY > y && screenY < (y + v.getHeight()));
    }

    public void setFeatureListener(FeatureSelectionListener featureListener) {
        this.featureListener = featureListener;
    }

    /**
     * When any fragments are registered, the timeout is first offered to them in insertion order;
     * the first that handles it ends it here. When none does, and the user is logged in, the
     * host logs out.
     */
    @Override
    public void onSessionTimedOut(int timeOutType) {
        // Each fragment gets the timeout type through handleBackKey, and one that returns true
        // stops the logout. If no fragment handles it and the user is logged out, nothing happens.
        if (fragments != null) {
            for (int key : fragments.keySet()) {
                if (fragments.get(key).handleBackKey(timeOutType)) {
                    return;
                }
            }
        }
        if(SessionHolder.getInstance().isLoggedIn()){
            // The type is recorded before logout so that navigateToLogin can pass it on to the
            // login screen.
            sessionTimedOut = true;
            timeoutType = timeOutType;
            enqueueLogoutWorker("ifs-activity-logout-worker");
            logout();
        }
    }

    public boolean isSessionExpired() {
        return sessionExpired;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    public ActionBarWrapper getActionBarWrapper() {
        return actionBarWrapper;
    }

    public int getSelectedNavItemId() {
        // Needs bottomNav to be found first, or this throws.
        return bottomNav.getSelectedItemId();
    }

    public synchronized BaseFragment getFragmentForKey(int key) {
        return (null != fragments) ? fragments.get(key) : null;
    }

    /**
     * A null fragment is ignored. A key that is already present is overwritten, and it keeps its
     * original position in the LinkedHashMap order.
     */
    public synchronized void addFragment(BaseFragment fragment, int key) {
        if (null != fragment) {
            if (null == fragments) {
                // Fragments field is null...create a new map
                fragments = new LinkedHashMap<>();
            }
            fragments.put(key, fragment);
        }
    }

    public void addLifecycleListener(LifecycleListener listener) {
        if (destroyListeners == null) {
            destroyListeners = new ArrayList<>();
        }
        destroyListeners.add(listener);
    }

    /**
     * Offers a reset to fragments in map order and stops at the first one that reports it reset.
     * The shared nav selection goes back to 0 whatever the fragments did.
     */
    public void clearFragments() {
        if (null != fragments) {
            for (int key : fragments.keySet()) {
                if (fragments.get(key).resetFragment()) {
                    break;
                }
            }
        }
        selectedNavItemId = 0;
    }

    public synchronized void removeFragmentForKey(int key) {
        if (null != fragments) {
            fragments.remove(key);
        }
    }

    public boolean removeFragment(BaseFragment fragment, int key) {
        synchronized (this) {
            // Returns false for a null fragment or an unregistered key. The map itself must
            // already exist, because containsKey is called on it unguarded.
            if (null == fragment || !fragments.containsKey(key)) {
                return false;
            }
            // The fragment passed in is removed from the FragmentManager, then the key is dropped
            // from the map. The fragment is not checked against the one stored under the key.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commit();
            fragments.remove(key);
        }
        return true;
    }

    public synchronized boolean showFragment(BaseFragment fragment, int key) {
        return showFragment(fragment, key, true);
    }

    public synchronized boolean showFragment(BaseFragment fragment, int key, boolean showBack) {
        return commitFragment(fragment, key, showBack, null);
    }

    public synchronized boolean showFragment(BaseFragment fragment, int key, String tag) {
        return commitFragment(fragment, key, true, tag);
    }

    /**
     * The fragment replaces whatever occupies container key, optionally on the back stack under
     * the given tag (null from the two-argument form), and is then registered under that key.
     * commit is asynchronous, so the map changes before the fragment is attached.
     */
    public boolean commitFragment(BaseFragment fragment, int key, boolean showBack, String tag) {
        synchronized (this) {
            if (null == fragment) {
                return false;
            }
            // Start a fragment transaction
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            // Set up the fragment to begin
            ft.replace(key, fragment, tag);
            if (showBack) {
                ft.addToBackStack(null);
            }
            ft.commit();
            if (null == fragments) {
                // Fragments field is null...create a new map
                fragments = new LinkedHashMap<>();
            }
            fragments.put(key, fragment);
        }
        return true;
    }

    /**
     * Hook that swaps two strategies. When it returns true, fragments are written into saved
     * state; when false, nothing is saved and setupContent fills the map from the container ids
     * instead.
     */
    public boolean shouldSaveFragments() {
        return false;
    }

    @Override
    public void onStatusChanged(int status) {
    }

    /**
     * Handles the tasks that should often be performed before the Activity Controller navigates outside of the host activity.
     */
    @Override
    public void beforeNavigate() {
        // Marks the activity as visible before leaving, so the next controller's onResume does not
        // treat the start as a return from the background.
        setActivityVisible(true);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every start through this activity, including the login and messages screens, goes
        // through beforeNavigate and then the fade animations.
        beforeNavigate();
        super.startActivity(intent);
        afterNavigate();
    }

    /**
     * Handles the tasks that should often be performed after the Activity Controller navigates outside of the host activity.
     */
    @Override
    public void afterNavigate() {
        // overridePendingTransition must follow startActivity to take effect, which is why it runs
        // here, after the start.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

    }

    public void navigateToLogin() {
        // The timer is cancelled first so that no timeout fires during the move to login.
        sessionManager.cancelTimer();
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // Timeout extras are added only after onSessionTimedOut, so a manual logout opens login
        // without them.
        if (sessionTimedOut) {
            intent.putExtra("timeout", true);
            intent.putExtra("KEY_SESSION_TIMEOUT_TYPE", timeoutType);
        }


        intent.putExtra("keyRestartGroup", true);
        // CLEAR_TOP together with finishAffinity leaves the login screen alone in the task. The
        // screen id is stored after navigation has been started.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finishAffinity();
        Preferences.putResourceId("screenId", R.drawable.icon_log);
    }

    public void logout() {
        // Session state is cleared and the user is sent to login. The remaining cleanup runs
        // afterwards on this finishing activity, so the code after navigateToLogin still executes.
        LogoutCleaner.clear(getApplication());
        // The messaging SDK ends the user's session and forgets the alias.
        PulsateFactory.INSTANCE.getInstance().logoutCurrentAlias(null);
        Utils.setSessionActive(false);
        AuthState.update(false, false);
        // CookieSyncManager.createInstance must be called before its getInstance. Cookies and web
        // storage are wiped so that no web view session survives logout.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        WebStorage.getInstance().deleteAllData();
        SessionHolder.getInstance().setLoginStatus(false);
        navigateToLogin();
        resetConfigSource();
        cacheManager.clear();
        HostFragment.activeViews.clear();
        // Each analytics property is read from SessionHolder before it is reset. For example, the
        // user name is reported first and then blanked, so the event carries the outgoing values.
        AnalyticsTracker.setUserProperty(SessionHolder.getInstance().getUserName());
        SessionHolder.getInstance().setUserName("");
        AnalyticsTracker.setSessionProperty(SessionHolder.getInstance().getSessionState());
        SessionHolder.getInstance().setSessionState(false);
        AnalyticsTracker.setWidgetProperty(SessionHolder.getInstance().isMyAccountsWidgetEnabled());
        AuthState.setToken(null);
        AccessTokenHandler.clear();
    }

    @Override
    public void onClick(View v) {
        // The tablet logout button from setActionBarVisibility only resets fragments here, like
        // the logout header item.
        if (v.getId() == R.id.Btn_Logout) {
            clearFragments();
        }
    }

    public final boolean isGliaFeature() {
        // Objects.equals tolerates a null current feature id, which simply matches none of the
        // four GLIA items.
        return  Objects.equals(Utils.getCurrentFeatureId(), StaticNavigationItem.GLIA_CHAT.getId()) ||
                Objects.equals(Utils.getCurrentFeatureId(), StaticNavigationItem.GLIA_VOICE.getId()) ||
                Objects.equals(Utils.getCurrentFeatureId(), StaticNavigationItem.GLIA_VIDEO.getId()) ||
                Objects.equals(Utils.getCurrentFeatureId(), StaticNavigationItem.GLIA_NAV.getId());
    }

    /**
     * Show the snackbar with the specified stringId.
     *
     * @param stringId the string id of the message to show
     */
    public void showSnackbar(@StringRes int stringId) {
        showSnackbarMessage(getString(stringId));
    }

    /**
     * Show the snackbar with the specified message.
     *
     * @param message the message to show
     */
    public void showSnackbarMessage(String message) {
        // The snackbar is anchored to the window's content view and shown for a short time.
        // Nothing is shown if that view is missing.
        View view = this.getWindow().getDecorView().findViewById(android.R.id.content);
        Snackbar snackbar;
        if (view != null) {
            snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
    }

    public void refreshBottomNav(){
        // The menu is rebuilt before the selection is applied, because refreshBottomNavMenu clears
        // all items and their ids.
        if(bottomNav == null) return;

        refreshBottomNavMenu();
        int navId = this.getCurrentNavItemId();
        updateBottomNav(navId);
    }

    public void updateBottomNav(int navItemId) {
        // Logged-out users keep the bar exactly as it is.
        if(!SessionHolder.getInstance().isLoggedIn())
            return;

        if (bottomNav != null) {
            // -1 or the id that is already stored leaves selectedNavItemId as it was. Example:
            // stored 2 and navItemId 3 selects 3, while navItemId -1 keeps 2.
            if (!(navItemId == -1 || navItemId == selectedNavItemId)) {
                selectedNavItemId = navItemId;
            }

            if (selectedNavItemId != bottomNav.getSelectedItemId()) {
                // Listeners are removed before the programmatic selection, because
                // setSelectedItemId would otherwise fire onBottomNavItemSelected and start a
                // feature flow.
                bottomNav.setOnItemSelectedListener(null);
                bottomNav.setOnItemReselectedListener(null);
                bottomNav.setSelectedItemId(selectedNavItemId);
            }

            // Tints are reapplied on each call, then the same listener instances are attached
            // again.
            ColorStateList tintList = ColorConfig.getTintList();
            bottomNav.setItemIconTintList(tintList);
            bottomNav.setItemTextColor(tintList);

            bottomNav.setOnItemSelectedListener(bottomNavItemSelectedListener);
            bottomNav.setOnItemReselectedListener(bottomNavItemReselectedListener);
        }
    }


    public void showBottomNav(){
        if(bottomNav != null){
            bottomNav.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomNav(){
        if(bottomNav != null){
            bottomNav.setVisibility(View.GONE);
        }
    }

    public final void findBottomNav(){
        // Layouts without a bottom bar leave bottomNav null, and the other bar methods check for
        // that. The menu is filled only for a logged-in user.
        bottomNav = findViewById(R.id.bottom_nav_include);

        if(bottomNav == null) return;

        if(SessionHolder.getInstance().isLoggedIn()){
            refreshBottomNavMenu();
        }
    }

    public final String getAccountsFeatureId() {
        // Picks which feature id counts as the accounts tab, depending on whether the accounts
        // widget is enabled.
        return SessionHolder.getInstance().isMyAccountsWidgetEnabled() ? "MyAccounts.Widget" : "Accounts";
    }

    public final void handleMenuItemSelection(MenuItem menuItem) {
        navSelectionMade = true;
        // The nav item is matched by its menu title. When nothing matches, no branch runs, but the
        // listener and the fragment refresh below still happen.
        Item item = findItemForMenu(menuItem);
        if (item != null)
        {
            featureId = Utils.getCurrentFeatureId();

            featureId = item.getFeatureId();
            currentItem = item;

            bottomNav.getSelectedItemId();

            // Branch order matters. The accounts tab always goes to account screens. More starts a
            // flow only if More is not already the current feature. Any other item starts a flow
            // only when the selection changed or a GLIA feature is current.
            if (equalsFeature(getAccountsFeatureId(), featureId))
            {
                handleAccountPreferences();

            } else if (isMoreFeature(featureId)) {
                handleFeatureItem(item);

            } else if (hasNavSelectionChanged() || isGliaFeature()) {
                handleSelectedItem(item);
            }

        }

        if (featureListener != null) {
            featureListener.onFeatureSelected(featureId);
        }

        // All fragments are told to refresh after every selection, whether or not a flow started.
        sendRefreshMessageToFragments();
    }

    public final void handleAccountPreferences() {
        // A changed selection opens account preferences, in the extended form when
        // Account_preferences is the current feature. Reselecting the same tab opens the accounts
        // list instead.
        if (hasNavSelectionChanged()) {
            if (isFeatureSelected("Account_preferences")) {
                AccountPreferencesNavigator.openAccountPreferencesExtended(configSource, this, null, true, false, true);
            } else {
                AccountPreferencesNavigator.openAccountPreferences(configSource, this, null);
            }
        } else {
            AccountPreferencesNavigator.openAccountsList(configSource, this, null, false);
        }
    }


    public final void handleSelectedItem(Item item) {
        // The pending-feature flag is cleared only when the selected feature is also the current
        // one, before the flow starts.
        if (isFeatureSelected(Utils.getSelectedFeatureId())) {
            NavigationUtils.setPendingFeature(false);
        }

        startFeatureFlow(item);
    }

    public final boolean hasNavSelectionChanged() {
        // The result is true only when the stored selectedNavItemId differs from the item the bar
        // currently reports as selected.
        return bottomNav.getSelectedItemId() == bottomNav.getSelectedItemId()
                && selectedNavItemId != bottomNav.getSelectedItemId();
    }

    public final void startFeatureFlow(Item item) {
        // The item, its navigation target, the current feature id and the bar's current selection
        // are handed to the navigation manager, which starts the flow.
        NavigationConfig.Builder builder = new NavigationConfig.Builder(this)
                .setItem(item);
        NavigationManager manager = NavigationManager.instance;
        manager.startFlow(builder
                .setNavigationTarget(manager.getNavigationTarget(item))
                .setFeatureId(Utils.getCurrentFeatureId())
                .setNavSelection(bottomNav.getSelectedItemId())
                .build());
    }

    public final void handleMoreItem(int navItemId) {
        // On the More tab, while More is not the current feature, the current item's feature
        // becomes current and the logo is shown. actionBarWrapper must already exist.
        if (currentItem != null && !isFeatureSelected("More") && navItemId == NavigationManager.instance.getNavItemId(StaticNavigationItem.MORE)) {
            Utils.setCurrentFeatureId(currentItem.getFeatureId());
            actionBarWrapper.setLogoVisible(true);
        }
    }

    /**
     * @param featureId feature id to compare
     * @return true if the given feature id matches the current feature id, ignoring case
     */
    public final boolean isFeatureSelected(String featureId) {
        return equalsFeature(Utils.getCurrentFeatureId(), featureId);
    }

    public final boolean equalsFeature(String expected, String featureId) {
        // The comparison ignores case. A null featureId is never equal, and a null expected value
        // returns false because equalsIgnoreCase(null) is false.
        return featureId != null && featureId.equalsIgnoreCase(expected);
    }

    public final boolean isMoreFeature(String featureId) {
        // True for the More id only when More is not already the current feature, so tapping More
        // again while in More starts no new flow.
        return equalsFeature("More", featureId) && !isFeatureSelected("More");
    }

    public final void handleFeatureItem(Item item) {
        // A pending feature is cleared together with the current feature id before
        // startFeatureFlow reads the current feature id.
        if (NavigationUtils.hasPendingFeature()) {
            NavigationUtils.setPendingFeature(false);
            Utils.setCurrentFeatureId(null);
        }
        startFeatureFlow(item);
    }

    @Override
    public void setActionBarVisibility(int visibility) {
        // On tablets the visibility also applies to the standalone logout button, whose click is
        // routed to onClick here.
        if (isTabletLayout()) {
            if (actionBarWrapper != null) {
                actionBarWrapper.setVisibility(visibility);
                Button button = (Button) findViewById(R.id.Btn_Logout);
                if (button != null) {
                    button.setVisibility(visibility);
                    button.setOnClickListener(this);
                }

            }
        } else {
            if (actionBarWrapper != null) {
                actionBarWrapper.setVisibility(visibility);
            }

        }
    }

    public final void showLoadingDialog() {
        // An existing loading dialog found by its tag is reused, so repeated calls do not stack
        // dialogs. Either way the dialog cannot be cancelled by the user.
        DialogFragment progressDialogfragment = (DialogFragment) getSupportFragmentManager()
                .findFragmentByTag("Loading_Dialog");
        if (progressDialogfragment != null) {
            progressDialogfragment.setCancelable(false);
        }
        if (progressDialogfragment == null) {
            // A new dialog is built from the loading layout and shown under the same tag that
            // dismissLoadingDialog searches for.
            progressDialogfragment = new DialogFragment(R.layout.loading_dialog_fragment);
            progressDialogfragment.setCancelable(false);
            progressDialogfragment.show(getSupportFragmentManager(), "Loading_Dialog");
        }
    }

    public final void dismissLoadingDialog() {

        Fragment progressDialogfragment = getSupportFragmentManager().findFragmentByTag("Loading_Dialog");

        // The instanceof check also covers the case of no dialog, so calling this when none is
        // shown does nothing.
        if (progressDialogfragment instanceof DialogFragment) {
            ((DialogFragment) progressDialogfragment).dismiss();
        }

    }

    public String getScreenTitle() {
        return computeTitle();
    }

    public String computeTitle() {
        String res = "";
        // Title precedence: the current item's label; otherwise the configured item for the
        // subclass's tab, or that tab's string resource; otherwise an empty string.
        if (currentItem != null) {
             res = currentItem.fetchLabel();
        } else {
            StaticNavigationItem item = getCurrentNavigationItem();
            if (item != null) {
                Item navItem  = NavigationManager.instance.getItemById(item.getId());
                res = (navItem != null) ? navItem.fetchLabel() : Utils.getStringById(item.getLabelResourceId());
            }
        }


        return res;
    }

    public void refreshTitle() {
        String title = getScreenTitle();
        setActionBarTitle(title);
    }

    /**
     * Bound once when the activity is built, so updateBottomNav can detach and reattach the same
     * instances.
     */
    public final NavigationBarView.OnItemSelectedListener bottomNavItemSelectedListener = this::onBottomNavItemSelected;

    public final NavigationBarView.OnItemReselectedListener bottomNavItemReselectedListener = this::onBottomNavItemReselected;

    /**
     * Method to refresh the menu of the bottomNavigation based on the current implementation of Bottom Nav
     */
    public final void refreshBottomNavMenu(){

        // bottomNav must be non-null. Each configured item becomes a menu item whose id is its
        // list index, 0 to n-1, with its label as the title that findItemForMenu matches.
        bottomNav.getMenu().clear();

        List<Item> items = NavigationManager.instance.getItems();
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNav.getChildAt(0);
        for(int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            MenuItem menuItem =  bottomNav.getMenu().add(0, i, 0, item.fetchLabel());
            NavigationUtils.loadIcon(item.getIconUrl(), menuItem, item.getDefaultDrawable());


            // The view for item i is taken at the same position i in the bar's menu view, and it
            // gets the item's label as its content description.
            BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(i);

            itemView.setContentDescription(item.fetchLabel());

            int badgeCount = NavigationUtils.getBadgeCount(item);

            // A badge is created or updated only when the item's count is positive.
            if (badgeCount > 0) {
                BadgeDrawable badgesDrawable = bottomNav.getOrCreateBadge(i);
                badgesDrawable.setVisible(true);
                badgesDrawable.setNumber(badgeCount);
            }
        }
    }




    /**
     * @param item
     * @return always true so the item is shown as selected
     */
    public final boolean onBottomNavItemSelected(MenuItem item) {
        handleMenuItemClick(item);
        return true;
    }

    public final void handleMenuItemClick(MenuItem menuItem) {
        // featureId and currentItem are updated and the listener is notified before the change
        // check, so these happen even when the same item is selected again.
        Item item = findItemForMenu(menuItem);
        if (item != null) {
             featureId = item.getFeatureId();
            currentItem = item;
        }

        if (featureListener != null) {
            featureListener.onFeatureSelected(featureId);
        }

        // The full selection logic runs only when the id differs from the stored one. The new id
        // is stored first, and the selection is marked as not coming from the user.
        if (selectedNavItemId != menuItem.getItemId()) {
            selectedNavItemId = menuItem.getItemId();
            Utils.setNavigationFromUser(false);
            handleMenuItemSelection(menuItem);

        }
    }

    /**
     * Handles reselection of the current bottom navigation item.
     */
    public final void onBottomNavItemReselected(MenuItem menuItem) {
        // On reselection the selection is marked as coming from the user and the full handling
        // always runs, so the accounts tab can switch to its list view.
        Utils.setNavigationFromUser(true);
        handleMenuItemSelection(menuItem);
    }

    /**
     * Resetting session timer
     *
     */
    public void resetSessionTimer() {
        // Records now as the last activity before cancelling, so that the expiry check in onResume
        // measures from this moment. The activity reference is dropped so a stopped screen is
        // never driven by the timer.
        sessionManager.setLastActivity(System.currentTimeMillis());
        sessionManager.cancelTimer();
        sessionManager.setActivity(null);
    }

    public void enqueueLogoutWorker(String workerTag) {
        // The worker runs only with a network connection and only when the app config enables it.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        boolean logoutWorkEnabled = Utils.isLogoutWorkEnabled();
        if (logoutWorkEnabled) {
            OneTimeWorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(LogoutWorker.class)
                    .setConstraints(constraints).build();
            WorkManager
                    .getInstance(Utils.getAppContext())
                    .enqueueUniqueWork(workerTag, ExistingWorkPolicy.KEEP, myWorkRequest);
        }
    }

    public void setToolbarScrollFlags(){
        // The toolbar must sit inside an AppBarLayout, or this cast fails. With SCROLL and
        // ENTER_ALWAYS it scrolls away with the content and comes back on any upward scroll.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
    }

    public final void setupLayout(int layoutResId, int[] fragmentContainers){
        // Adds the layout inside the dynamic content area under the toolbar rather than replacing
        // the whole content.
        setupContent(layoutResId, fragmentContainers, false);
    }

    public final void setContentWithHeader(View customLayout, boolean replace) {
        // With replace, the custom view becomes the entire content and the old content area is
        // hidden. Without it, the view is added under the toolbar. The bottom bar and the header
        // shadow are then looked up in the result.
        if(replace)
        {
            setContentView(customLayout);
            contentLayout.setVisibility(View.GONE);
        } else{
            contentLayout.addView(customLayout);
        }

        findBottomNav();

        View shadow = findViewById(R.id.header_drop_shadow);
        if(shadow != null){
            // The header drop shadow is hidden when the colour config says there is no shadow.
            boolean noShadow = !ColorContainer.getInstance().getHasShadow();
            if(noShadow){
                shadow.setVisibility(View.GONE);
            }
        }
    }

    public final void setupContent(int layoutResId, int[] contains, boolean replace) {
        // Without replace, the layout is inflated against contentLayout for its layout params and
        // then added to it. With replace, it becomes the whole content view, so any toolbar has to
        // come from the new layout.
        if(!replace){
            View content = getLayoutInflater().inflate(layoutResId, contentLayout, false);
            contentLayout.addView(content);
        } else{
            setContentView(layoutResId);
        }

        findBottomNav();

        View shadow = findViewById(R.id.header_drop_shadow);
        if(shadow != null){
            boolean noShadow = !ColorContainer.getInstance().getHasShadow();
            if(noShadow){
                shadow.setVisibility(View.GONE);
            }
        }


        // When fragments are not saved and none are registered yet, each container id is mapped to
        // the fragment it currently holds. findFragmentById returns null for an empty container,
        // and that null is stored.
        if(!shouldSaveFragments()){
            if(this.fragments == null){
                if(contains != null && contains.length > 0){
                    this.fragments = new LinkedHashMap<>();
                    FragmentManager fm = getSupportFragmentManager();
                    for(int i = 0; i < contains.length; i++){
                        this.fragments.put(contains[i], (BaseFragment)fm.findFragmentById(contains[i]));
                    }
                }
            }
        }


    }

    public void initConfigSource() {
        configSource.init(getApplication());
    }

    public void resetConfigSource() {
        configSource.reset();
    }

    public void applyTheme() {
        // Uses the same asset test as the menu choice in onCreate, so the theme and the header
        // icons stay consistent.
        if (ColorContainer.getInstance().assetIsLight()) {
            setTheme(R.style.applicationTheme);
        } else {
            setTheme(R.style.applicationThemeDark);
        }
    }

    /**
     * Keeps the requested number across the permission dialog so that onRequestPermissionsResult
     * can dial it.
     */
    private String pendingPhone;

    public void callPhone(String phone) {
        // Empty numbers and devices without calling do nothing.
        if (!TextUtils.isEmpty(phone)) {
            if (DeviceCapabilities.isCallAvailable()) {
                // When the permission is needed and no request is pending, the number is stored
                // and the permission requested with code 5. Otherwise the number is dialed at once
                // and a call event is tracked.
                if (!PermissionHelper.isRequestPending() &&
                        PermissionHelper.needsPermission(this,
                                Manifest.permission.CALL_PHONE)) {
                    pendingPhone = phone;
                    PermissionHelper.requestPermission(this,
                            Manifest.permission.CALL_PHONE,
                            5);
                } else {
                    Utils.dialNumber(phone);
                    AnalyticsTracker.trackEvent(IfsAppEvent.CALL);
                }
            }
        }
    }

    public final Item findItemForMenu(MenuItem menuItem) {
        // Returns the item whose label equals the menu title, or null if none does. Items that
        // share a label can't be told apart.
        return NavigationManager.instance.getItems().stream()
            .filter(item -> matchesMenuTitle(menuItem, item))
            .findAny()
            .orElse(null);
    }

    public final WindowInsetsCompat applyStatusBarPadding(View view, WindowInsetsCompat insets) {
        // Replaces all of the view's padding: the top becomes the status bar height and the other
        // sides 0. The insets are returned as received.
        int statusBarHeight = getStatusBarHeight(this);
        view.setPadding(0, statusBarHeight, 0, 0);
        return insets;
    }

    /**
     * Get the status bar height which differs based on the device.
     * @param context the current context
     * @return the status bar height
     */
    public final int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension. If the resource is not found, 0 is
        // returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public void setupToolbarInsets(){
        // The toolbar is padded by the status bar height whenever window insets are applied to it.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, this::applyStatusBarPadding);
    }

    public interface FeatureSelectionListener {
        /**
         * The empty default lets implementers skip the callback; it receives the feature id of
         * each handled selection.
         */
        default void onFeatureSelected(String featureFlag){

        }
    }
}
