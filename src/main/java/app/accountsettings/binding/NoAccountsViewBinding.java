/*
 * Binds a view holding one ImageView and two TextViews. inflate adds the layout directly into a
 * required parent and binds that parent. bind finds the three children in order and throws a
 * NullPointerException naming the first absent ID.
 */
package app.accountsettings.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.settings.R;

public final class NoAccountsViewBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView summary;

    @NonNull
    public final TextView text;

    public NoAccountsViewBinding(@NonNull View rootView, @NonNull ImageView icon,
            @NonNull TextView summary, @NonNull TextView text) {
        this.rootView = rootView;
        this.icon = icon;
        this.summary = summary;
        this.text = text;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static NoAccountsViewBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The explicit null check is needed because the @NonNull annotation is not enforced at
        // runtime, and it fails before inflation starts.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // This is the attaching form of inflate: the inflated content joins parent, so parent
        // becomes the binding's root, and any children parent already had are searched as well.
        inflater.inflate(R.layout.no_accounts_view, parent);
        return bind(parent);
    }

    @NonNull
    public static NoAccountsViewBinding bind(@NonNull View rootView) {

        // id is set before each lookup, so after a break it names the missing view. For example, a
        // missing no_accounts_summary leaves id at R.id.no_accounts_summary, and no_accounts_text
        // is never checked.
        int id;
        missingId: {
            id = R.id.no_accounts_image;
            ImageView no_accounts_image = ViewBindings.findChildViewById(rootView, id);
            if (no_accounts_image == null) {
                break missingId;
            }

            id = R.id.no_accounts_summary;
            TextView no_accounts_summary = ViewBindings.findChildViewById(rootView, id);
            if (no_accounts_summary == null) {
                break missingId;
            }

            id = R.id.no_accounts_text;
            TextView no_accounts_text = ViewBindings.findChildViewById(rootView, id);
            if (no_accounts_text == null) {
                break missingId;
            }

            return new NoAccountsViewBinding((View) rootView, no_accounts_image, no_accounts_summary, no_accounts_text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
