/*
 * Binding for an error layout whose root is a single IconMessageView. inflate builds it detached
 * and adds it to the parent when requested. bind then casts the root and keeps the same object as
 * both rootView and rootAlias.
 */
package melrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.banking.R;
import com.banking.core.ui.widgets.IconMessageView;

public final class AccountErrorBinding implements ViewBinding
{
    @NonNull
    public final IconMessageView rootView;

    @NonNull
    public final IconMessageView rootAlias;

    public AccountErrorBinding(@NonNull IconMessageView rootView, @NonNull IconMessageView rootAlias)
    {
        this.rootView = rootView;
        this.rootAlias = rootAlias;
    }

    @Override
    @NonNull
    public IconMessageView getRoot()
    {
        return rootView;
    }

    /**
     * Inflated with false and added afterwards so bind gets the IconMessageView itself; a null
     * parent with attachToParent true throws NullPointerException.
     */
    @NonNull
    public static AccountErrorBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
    {
        View root = inflater.inflate(R.layout.account_error_view, parent, false);
        if (attachToParent)
        {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Any root other than an IconMessageView throws ClassCastException.
     */
    @NonNull
    public static AccountErrorBinding bind(@NonNull View rootView)
    {
        if (rootView == null)
        {
            throw new NullPointerException("rootView");
        }

        IconMessageView view = (IconMessageView) rootView;
        return new AccountErrorBinding((IconMessageView) rootView, view);
    }
}
