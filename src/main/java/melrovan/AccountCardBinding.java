/*
 * Binding for a layout whose only view is an AccountCard root. inflate creates it detached, adds
 * it to the parent when asked, and then bind casts it and stores the same object as both rootView
 * and rootAlias.
 */
package melrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.banking.R;
import com.banking.accounts.ui.AccountCard;

public final class AccountCardBinding implements ViewBinding
{
    @NonNull
    public final AccountCard rootView;

    @NonNull
    public final AccountCard rootAlias;

    public AccountCardBinding(@NonNull AccountCard rootView, @NonNull AccountCard rootAlias)
    {
        this.rootView = rootView;
        this.rootAlias = rootAlias;
    }

    @Override
    @NonNull
    public AccountCard getRoot()
    {
        return rootView;
    }

    /**
     * The view is added by hand after inflation so bind gets the card itself, not the parent;
     * attachToParent true needs a non-null parent.
     */
    @NonNull
    public static AccountCardBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
    {
        View root = inflater.inflate(R.layout.account_card_layout, parent, false);
        if (attachToParent)
        {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A root that is not an AccountCard throws ClassCastException.
     */
    @NonNull
    public static AccountCardBinding bind(@NonNull View rootView)
    {
        if (rootView == null)
        {
            throw new NullPointerException("rootView");
        }

        AccountCard view = (AccountCard) rootView;
        return new AccountCardBinding((AccountCard) rootView, view);
    }
}
