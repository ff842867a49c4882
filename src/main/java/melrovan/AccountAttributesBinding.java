/*
 * View binding for a layout whose root is itself a HorizontalKeyValueTextView, with no child views
 * to look up. inflate builds the view detached, adds it to the parent when asked, and hands it to
 * bind, which casts the root and stores the same object as both rootView and rootAlias.
 */
package melrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.banking.R;
import com.banking.accounts.ui.HorizontalKeyValueTextView;

public final class AccountAttributesBinding implements ViewBinding
{
    @NonNull
    public final HorizontalKeyValueTextView rootView;

    @NonNull
    public final HorizontalKeyValueTextView rootAlias;

    public AccountAttributesBinding(@NonNull HorizontalKeyValueTextView rootView, @NonNull HorizontalKeyValueTextView rootAlias)
    {
        this.rootView = rootView;
        this.rootAlias = rootAlias;
    }

    @Override
    @NonNull
    public HorizontalKeyValueTextView getRoot()
    {
        return rootView;
    }

    /**
     * Inflates with false so bind always receives the layout root rather than the parent; passing
     * true with a null parent throws NullPointerException at addView.
     */
    @NonNull
    public static AccountAttributesBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
    {
        View root = inflater.inflate(R.layout.account_attributes_layout, parent, false);
        if (attachToParent)
        {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A root that is not a HorizontalKeyValueTextView throws ClassCastException.
     */
    @NonNull
    public static AccountAttributesBinding bind(@NonNull View rootView)
    {
        if (rootView == null)
        {
            throw new NullPointerException("rootView");
        }

        HorizontalKeyValueTextView view = (HorizontalKeyValueTextView) rootView;
        return new AccountAttributesBinding((HorizontalKeyValueTextView) rootView, view);
    }
}
