/*
 * Binds the account preferences screen, whose root must be a ConstraintLayout, by looking up
 * thirteen required children in a fixed order. These are a NoAccountsView, three
 * VerticalIconTitleDescriptionView instances, two TextViews, three AccountsWidgetLoadingView
 * instances and two AccountPreferencesView lists, plus two included layouts that are each wrapped
 * in their own nested binding. The inflate overloads build the layout detached and then call bind.
 * The first missing child stops the chain and raises a NullPointerException naming its resource,
 * while a successful bind passes every view and nested binding to the constructor.
 */
package app.accountsettings.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melrovan.BottomNavigationBinding;

import com.banking.bankinglibrary.ui.AccountsWidgetLoadingView;
import com.banking.bankinglibrary.ui.VerticalIconTitleDescriptionView;
import com.banking.settings.R;
import com.banking.settings.accountpreferences.views.AccountPreferencesView;
import com.banking.settings.accountpreferences.views.NoAccountsView;

public final class ActivityAccountPreferencesBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final NoAccountsView accountPreferencesNoneView;

    @NonNull
    public final VerticalIconTitleDescriptionView acpConfigError;

    /**
     * This field is not a view but the nested binding built from the included layout, so that
     * layout's children are reached through this object.
     */
    @NonNull
    public final BottomNavigationBinding bottomNavInclude;

    @NonNull
    public final VerticalIconTitleDescriptionView externalAccountError;

    @NonNull
    public final TextView externalAccountTxt;

    @NonNull
    public final AccountsWidgetLoadingView externalAccountsLoadingView;

    @NonNull
    public final AccountPreferencesView externalAccountsView;

    @NonNull
    public final VerticalIconTitleDescriptionView internalAccountError;

    @NonNull
    public final TextView internalAccountTxt;

    @NonNull
    public final AccountsWidgetLoadingView internalAccountsLoadingView;

    @NonNull
    public final AccountPreferencesView internalAccountsView;

    @NonNull
    public final AccountsWidgetLoadingView middleAccountsLoadingView;

    /**
     * Also a nested binding; SettingsToolbarBinding.bind casts the included view to AppBarLayout
     * and uses it as the nested root.
     */
    @NonNull
    public final SettingsToolbarBinding settingsToolbarLayout;

    /**
     * Stores the references as given, without checks; bind is the path that guarantees each one
     * was found.
     */
    public ActivityAccountPreferencesBinding(@NonNull ConstraintLayout rootView,
            @NonNull NoAccountsView accountPreferencesNoneView,
            @NonNull VerticalIconTitleDescriptionView acpConfigError,
            @NonNull BottomNavigationBinding bottomNavInclude,
            @NonNull VerticalIconTitleDescriptionView externalAccountError,
            @NonNull TextView externalAccountTxt,
            @NonNull AccountsWidgetLoadingView externalAccountsLoadingView,
            @NonNull AccountPreferencesView externalAccountsView,
            @NonNull VerticalIconTitleDescriptionView internalAccountError,
            @NonNull TextView internalAccountTxt,
            @NonNull AccountsWidgetLoadingView internalAccountsLoadingView,
            @NonNull AccountPreferencesView internalAccountsView,
            @NonNull AccountsWidgetLoadingView middleAccountsLoadingView,
            @NonNull SettingsToolbarBinding settingsToolbarLayout) {
        this.rootView = rootView;
        this.accountPreferencesNoneView = accountPreferencesNoneView;
        this.acpConfigError = acpConfigError;
        this.bottomNavInclude = bottomNavInclude;
        this.externalAccountError = externalAccountError;
        this.externalAccountTxt = externalAccountTxt;
        this.externalAccountsLoadingView = externalAccountsLoadingView;
        this.externalAccountsView = externalAccountsView;
        this.internalAccountError = internalAccountError;
        this.internalAccountTxt = internalAccountTxt;
        this.internalAccountsLoadingView = internalAccountsLoadingView;
        this.internalAccountsView = internalAccountsView;
        this.middleAccountsLoadingView = middleAccountsLoadingView;
        this.settingsToolbarLayout = settingsToolbarLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAccountPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent gives the root no parent-derived layout params, and passing attachToParent
        // as false keeps that null parent from ever reaching addView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAccountPreferencesBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The layout is inflated against parent for its layout params but left detached; it is
        // attached only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_account_preferences, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAccountPreferencesBinding bind(@NonNull View rootView) {

        // id tracks the lookup in progress, so the throw below reports the first missing view.
        int id;
        missingId: {
            id = R.id.account_preferences_none_view;
            // findChildViewById searches the descendants of rootView, not rootView itself, and
            // returns null when the ID is absent.
            NoAccountsView account_preferences_none_view = ViewBindings.findChildViewById(rootView, id);
            if (account_preferences_none_view == null) {
                break missingId;
            }

            id = R.id.acp_config_error;
            VerticalIconTitleDescriptionView acp_config_error = ViewBindings.findChildViewById(rootView, id);
            if (acp_config_error == null) {
                break missingId;
            }

            id = R.id.bottom_nav_include;
            // Looked up as a plain View and passed to BottomNavigationBinding.bind only after the null
            // check, so the nested bind never gets null.
            View bottom_nav_include = ViewBindings.findChildViewById(rootView, id);
            if (bottom_nav_include == null) {
                break missingId;
            }
            // An exception thrown inside the nested bind propagates straight out of this method,
            // and the lookups after it never run.
            BottomNavigationBinding bindbottom_nav_include = BottomNavigationBinding.bind(bottom_nav_include);

            id = R.id.external_account_error;
            VerticalIconTitleDescriptionView external_account_error = ViewBindings.findChildViewById(rootView, id);
            if (external_account_error == null) {
                break missingId;
            }

            id = R.id.external_account_txt;
            TextView external_account_txt = ViewBindings.findChildViewById(rootView, id);
            if (external_account_txt == null) {
                break missingId;
            }

            id = R.id.external_accounts_loading_view;
            AccountsWidgetLoadingView external_accounts_loading_view = ViewBindings.findChildViewById(rootView, id);
            if (external_accounts_loading_view == null) {
                break missingId;
            }

            id = R.id.external_accounts_view;
            AccountPreferencesView external_accounts_view = ViewBindings.findChildViewById(rootView, id);
            if (external_accounts_view == null) {
                break missingId;
            }

            id = R.id.internal_account_error;
            VerticalIconTitleDescriptionView internal_account_error = ViewBindings.findChildViewById(rootView, id);
            if (internal_account_error == null) {
                break missingId;
            }

            id = R.id.internal_account_txt;
            TextView internal_account_txt = ViewBindings.findChildViewById(rootView, id);
            if (internal_account_txt == null) {
                break missingId;
            }

            id = R.id.internal_accounts_loading_view;
            AccountsWidgetLoadingView internal_accounts_loading_view = ViewBindings.findChildViewById(rootView, id);
            if (internal_accounts_loading_view == null) {
                break missingId;
            }

            id = R.id.internal_accounts_view;
            AccountPreferencesView internal_accounts_view = ViewBindings.findChildViewById(rootView, id);
            if (internal_accounts_view == null) {
                break missingId;
            }

            id = R.id.middle_accounts_loading_view;
            AccountsWidgetLoadingView middle_accounts_loading_view = ViewBindings.findChildViewById(rootView, id);
            if (middle_accounts_loading_view == null) {
                break missingId;
            }

            id = R.id.settings_toolbar_layout;
            View settings_toolbar_layout = ViewBindings.findChildViewById(rootView, id);
            if (settings_toolbar_layout == null) {
                break missingId;
            }
            // SettingsToolbarBinding.bind casts this view to AppBarLayout and requires
            // edit_button, settings_toolbar and toolbar_title below it, throwing its own
            // NullPointerException that names whichever of them is missing.
            SettingsToolbarBinding bindsettings_toolbar_layout = SettingsToolbarBinding.bind(settings_toolbar_layout);

            // The ConstraintLayout cast happens only here, after all thirteen lookups, so a root
            // of another type passes every lookup and fails last with ClassCastException.
            return new ActivityAccountPreferencesBinding((ConstraintLayout) rootView,
                    account_preferences_none_view, acp_config_error, bindbottom_nav_include,
                    external_account_error, external_account_txt, external_accounts_loading_view,
                    external_accounts_view, internal_account_error, internal_account_txt,
                    internal_accounts_loading_view, internal_accounts_view,
                    middle_accounts_loading_view, bindsettings_toolbar_layout);
        }
        // Example: if the first four lookups succeed and external_account_txt is absent, id equals
        // R.id.external_account_txt and the message ends in "id/external_account_txt"; the eight
        // lookups after it never run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
