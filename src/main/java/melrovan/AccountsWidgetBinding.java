/*
 * View binding for the accounts widget: a LinearLayout root holding a loading view, a favorites
 * RecyclerView, two text cards with a divider, an icon-title-description view, and two included
 * groups that get their own bindings. bind casts the root first, then looks up eight children by
 * id in a fixed order. As it finds the external and other account groups, it wraps them in
 * ExternalAccountsBinding and OtherAccountsBinding. inflate creates the layout detached, adds it
 * to the parent when asked, and passes the root to bind.
 */
package melrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.R;
import com.banking.accounts.ui.TextCardView;
import com.banking.bankinglibrary.ui.AccountsWidgetLoadingView;
import com.banking.bankinglibrary.ui.VerticalIconTitleDescriptionView;

public final class AccountsWidgetBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout rootAlias;

    @NonNull
    public final AccountsWidgetLoadingView accountsWidgetLoadingView;

    /**
     * Nested binding built from the root of the included external accounts group; that group's own
     * views are reached through it.
     */
    @NonNull
    public final ExternalAccountsBinding externalAccountsGroup;

    @NonNull
    public final RecyclerView favoriteAccountsList;

    /**
     * Nested binding for the included other accounts group, built the same way from that group's
     * root.
     */
    @NonNull
    public final OtherAccountsBinding otherAccountsGroup;

    @NonNull
    public final TextCardView regDDTextCardView;

    @NonNull
    public final TextCardView utilityCardView;

    @NonNull
    public final View utilityCardViewDivider;

    @NonNull
    public final VerticalIconTitleDescriptionView verticalIconTitleDescriptionView;

    public AccountsWidgetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootAlias,
            @NonNull AccountsWidgetLoadingView accountsWidgetLoadingView,
            @NonNull ExternalAccountsBinding externalAccountsGroup,
            @NonNull RecyclerView favoriteAccountsList,
            @NonNull OtherAccountsBinding otherAccountsGroup,
            @NonNull TextCardView regDDTextCardView, @NonNull TextCardView utilityCardView,
            @NonNull View utilityCardViewDivider,
            @NonNull VerticalIconTitleDescriptionView verticalIconTitleDescriptionView)
    {
        this.rootView = rootView;
        this.rootAlias = rootAlias;
        this.accountsWidgetLoadingView = accountsWidgetLoadingView;
        this.externalAccountsGroup = externalAccountsGroup;
        this.favoriteAccountsList = favoriteAccountsList;
        this.otherAccountsGroup = otherAccountsGroup;
        this.regDDTextCardView = regDDTextCardView;
        this.utilityCardView = utilityCardView;
        this.utilityCardViewDivider = utilityCardViewDivider;
        this.verticalIconTitleDescriptionView = verticalIconTitleDescriptionView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot()
    {
        return rootView;
    }

    /**
     * Inflation never attaches, so bind always receives the widget root. With attachToParent true
     * the root is added afterwards, and parent must not be null.
     */
    @NonNull
    public static AccountsWidgetBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent)
    {
        View root = inflater.inflate(R.layout.accounts_widget_view, parent, false);
        if (attachToParent)
        {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Unlike the other lookups here, the root cast comes first, so a root that is not a
     * LinearLayout throws ClassCastException before any child is checked.
     */
    @NonNull
    public static AccountsWidgetBinding bind(@NonNull View rootView)
    {
        // Breaks out with the id of the first missing child view.
        int id;
        // id is set before each lookup; a break leaves it naming the first view not found and
        // skips every later one. E.g. with the loading view and external group present but
        // favoriteAccountsList absent, the external group binding already built is dropped and the
        // message names favoriteAccountsList.
        missingId:
        {
            LinearLayout rootAlias = (LinearLayout) rootView;

            id = R.id.accountsWidgetLoadingView;
            AccountsWidgetLoadingView accountsWidgetLoadingView = ViewBindings.findChildViewById(rootView, id);
            if (accountsWidgetLoadingView == null)
            {
                break missingId;
            }

            id = R.id.external_accounts_group;
            View externalAccountsGroup = ViewBindings.findChildViewById(rootView, id);
            if (externalAccountsGroup == null)
            {
                break missingId;
            }
            // The nested bind runs as soon as the group is found. Any exception it throws leaves
            // this method directly, not through the missing-id message below.
            ExternalAccountsBinding binding_externalAccountsGroup = ExternalAccountsBinding
                    .bind(externalAccountsGroup);

            id = R.id.favoriteAccountsList;
            RecyclerView favoriteAccountsList = ViewBindings.findChildViewById(rootView, id);
            if (favoriteAccountsList == null)
            {
                break missingId;
            }

            id = R.id.other_accounts_group;
            View otherAccountsGroup = ViewBindings.findChildViewById(rootView, id);
            if (otherAccountsGroup == null)
            {
                break missingId;
            }
            // Same nested binding step for the other accounts group, run before the remaining four
            // lookups.
            OtherAccountsBinding binding_otherAccountsGroup = OtherAccountsBinding
                    .bind(otherAccountsGroup);

            id = R.id.regDDTextCardView;
            TextCardView regDDTextCardView = ViewBindings.findChildViewById(rootView, id);
            if (regDDTextCardView == null)
            {
                break missingId;
            }

            id = R.id.utilityCardView;
            TextCardView utilityCardView = ViewBindings.findChildViewById(rootView, id);
            if (utilityCardView == null)
            {
                break missingId;
            }

            id = R.id.utilityCardViewDivider;
            View utilityCardViewDivider = ViewBindings.findChildViewById(rootView, id);
            if (utilityCardViewDivider == null)
            {
                break missingId;
            }

            id = R.id.verticalIconTitleDescriptionView;
            VerticalIconTitleDescriptionView verticalIconTitleDescriptionView = ViewBindings.findChildViewById(rootView, id);
            if (verticalIconTitleDescriptionView == null)
            {
                break missingId;
            }

            // rootView and rootAlias receive the same LinearLayout object.
            return new AccountsWidgetBinding((LinearLayout) rootView, rootAlias,
                    accountsWidgetLoadingView, binding_externalAccountsGroup, favoriteAccountsList,
                    binding_otherAccountsGroup, regDDTextCardView, utilityCardView,
                    utilityCardViewDivider, verticalIconTitleDescriptionView);
        }
        // The message holds the full resource name of the first missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
