/*
 * Binds a toolbar container whose root must be an AppBarLayout, finding two TextViews and a
 * Toolbar below it in a fixed order. Only bind exists, so it works on an already inflated view, as
 * ActivityAccountPreferencesBinding does for its included toolbar layout.
 */
package app.accountsettings.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.settings.R;
import com.google.android.material.appbar.AppBarLayout;

public final class SettingsToolbarBinding implements ViewBinding {
    @NonNull
    public final AppBarLayout rootView;

    @NonNull
    public final TextView editButton;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView toolbarTitle;

    public SettingsToolbarBinding(@NonNull AppBarLayout rootView, @NonNull TextView editButton,
            @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle) {
        this.rootView = rootView;
        this.editButton = editButton;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    @Override
    @NonNull
    public AppBarLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsToolbarBinding bind(@NonNull View rootView) {

        // Tracks the current lookup so the throw below names the first missing ID. For example, id
        // is R.id.settings_toolbar when edit_button exists but the Toolbar does not.
        int id;
        missingId: {
            id = R.id.edit_button;
            TextView edit_button = ViewBindings.findChildViewById(rootView, id);
            if (edit_button == null) {
                break missingId;
            }

            id = R.id.settings_toolbar;
            Toolbar settings_toolbar = ViewBindings.findChildViewById(rootView, id);
            if (settings_toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_title;
            TextView toolbar_title = ViewBindings.findChildViewById(rootView, id);
            if (toolbar_title == null) {
                break missingId;
            }

            // The AppBarLayout cast runs only after all three lookups succeed, so a wrong root
            // type surfaces as ClassCastException rather than as a missing-view message.
            return new SettingsToolbarBinding((AppBarLayout) rootView, edit_button, settings_toolbar,
                    toolbar_title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
