/*
 * Binds one account row whose root must be an AccountPreferencesItemLayout. bind looks up eight
 * required child views in a fixed order and hands them, with the root, to the constructor. inflate
 * builds the row detached, adds it to a parent only on request, and then delegates to bind. A
 * missing child stops the lookups and raises a NullPointerException that names the first absent
 * ID.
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

import com.banking.settings.R;
import com.banking.settings.accountpreferences.views.AccountPreferencesItemLayout;
import com.banking.settings.accountpreferences.views.DragAccountImageView;
import com.banking.settings.accountpreferences.views.ShowHideAccountImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class AccountPreferencesItemBinding implements ViewBinding {
    @NonNull
    public final AccountPreferencesItemLayout rootView;

    /**
     * Holds the same object as rootView, since bind passes the cast root for both constructor
     * parameters.
     */
    @NonNull
    public final AccountPreferencesItemLayout itemRoot;

    @NonNull
    public final ConstraintLayout itemRow;

    @NonNull
    public final DragAccountImageView reorderIcon;

    @NonNull
    public final TextView jointAccountInfo;

    @NonNull
    public final TextView accountNameAndNumber;

    @NonNull
    public final TextInputEditText nicknameInput;

    @NonNull
    public final TextInputLayout nicknameLayout;

    @NonNull
    public final View separatorView;

    @NonNull
    public final ShowHideAccountImageView showHideIcon;

    public AccountPreferencesItemBinding(@NonNull AccountPreferencesItemLayout rootView,
            @NonNull AccountPreferencesItemLayout itemRoot, @NonNull ConstraintLayout itemRow,
            @NonNull DragAccountImageView reorderIcon, @NonNull TextView jointAccountInfo,
            @NonNull TextView accountNameAndNumber, @NonNull TextInputEditText nicknameInput,
            @NonNull TextInputLayout nicknameLayout, @NonNull View separatorView,
            @NonNull ShowHideAccountImageView showHideIcon) {
        this.rootView = rootView;
        this.itemRoot = itemRoot;
        this.itemRow = itemRow;
        this.reorderIcon = reorderIcon;
        this.jointAccountInfo = jointAccountInfo;
        this.accountNameAndNumber = accountNameAndNumber;
        this.nicknameInput = nicknameInput;
        this.nicknameLayout = nicknameLayout;
        this.separatorView = separatorView;
        this.showHideIcon = showHideIcon;
    }

    @Override
    @NonNull
    public AccountPreferencesItemLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountPreferencesItemBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The row is inflated against parent so the parent supplies its layout params, but
        // attachToRoot is false, so the explicit addView alone decides attachment. When
        // attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.account_preference_item_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountPreferencesItemBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a root of another type fails with ClassCastException
        // rather than with a missing-view message.
        AccountPreferencesItemLayout _root = (AccountPreferencesItemLayout) rootView;

        // id is set before each lookup, so after a break it still holds the ID of the view that
        // was not found.
        int id;
        // Each failed lookup breaks out of this block and skips the return, landing on the throw
        // below; the lookups after the failing one never run.
        missingId: {
            id = R.id.acp_item_row;
            // findChildViewById searches below rootView, not rootView itself, and yields null when
            // no descendant has the ID.
            ConstraintLayout acp_item_row = ViewBindings.findChildViewById(rootView, id);
            if (acp_item_row == null) {
                break missingId;
            }

            id = R.id.ic_reorder;
            DragAccountImageView ic_reorder = ViewBindings.findChildViewById(rootView, id);
            if (ic_reorder == null) {
                break missingId;
            }

            id = R.id.jointAccountInfo;
            TextView jointAccountInfo = ViewBindings.findChildViewById(rootView, id);
            if (jointAccountInfo == null) {
                break missingId;
            }

            id = R.id.pref_account_name_and_number;
            TextView pref_account_name_and_number = ViewBindings.findChildViewById(rootView, id);
            if (pref_account_name_and_number == null) {
                break missingId;
            }

            id = R.id.pref_account_nickname;
            TextInputEditText pref_account_nickname = ViewBindings.findChildViewById(rootView, id);
            if (pref_account_nickname == null) {
                break missingId;
            }

            id = R.id.pref_account_nickname_layout;
            TextInputLayout pref_account_nickname_layout = ViewBindings.findChildViewById(rootView, id);
            if (pref_account_nickname_layout == null) {
                break missingId;
            }

            id = R.id.separator_view;
            View separator_view = ViewBindings.findChildViewById(rootView, id);
            if (separator_view == null) {
                break missingId;
            }

            id = R.id.show_hide;
            ShowHideAccountImageView show_hide = ViewBindings.findChildViewById(rootView, id);
            if (show_hide == null) {
                break missingId;
            }

            return new AccountPreferencesItemBinding((AccountPreferencesItemLayout) rootView,
                    _root, acp_item_row, ic_reorder, jointAccountInfo, pref_account_name_and_number,
                    pref_account_nickname, pref_account_nickname_layout, separator_view,
                    show_hide);
        }
        // Example: if acp_item_row is found but ic_reorder is not, id still equals R.id.ic_reorder
        // and the message ends with its resource name, in the form "id/ic_reorder".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
