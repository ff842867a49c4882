/*
 * Wraps a view tree that holds one required RecyclerView. inflate adds the layout into a
 * caller-supplied parent and then binds that parent. bind looks the recycler up below a given root
 * and throws a NullPointerException naming the resource if it is absent.
 */
package app.accountsettings.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.settings.R;

public final class AccountPreferencesBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    @NonNull
    public final RecyclerView recyclerView;

    public AccountPreferencesBinding(@NonNull View rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountPreferencesBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // This check runs at runtime because @NonNull is not enforced, and it fails with the
        // message "parent" before anything is inflated.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the content to parent, so parent itself becomes the
        // binding's root and the recycler is searched among its children.
        inflater.inflate(R.layout.account_preferences_view, parent);
        return bind(parent);
    }

    @NonNull
    public static AccountPreferencesBinding bind(@NonNull View rootView) {

        int id;
        missingId: {
            id = R.id.recycler_reorder;
            RecyclerView recycler_reorder = ViewBindings.findChildViewById(rootView, id);
            if (recycler_reorder == null) {
                break missingId;
            }

            return new AccountPreferencesBinding((View) rootView, recycler_reorder);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
