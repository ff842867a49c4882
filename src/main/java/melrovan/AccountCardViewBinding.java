/*
 * View binding for the account card layout: a MaterialCardView root holding an attributes list, a
 * metadata text, an action area, a card body layout, an icon-title row and a warning message.
 * inflate creates the layout detached, adds it to the parent if asked, and then calls bind. bind
 * looks up all six children by id in a fixed order and throws on the first one not found. The
 * instance keeps those views in final fields, so callers reach them without looking them up again.
 */
package melrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.R;
import com.banking.accounts.ui.ActionUtilityView;
import com.banking.accounts.ui.IconTitleIconView;
import com.banking.accounts.ui.UntouchableInnerRecyclerView;
import com.banking.core.ui.widgets.IconMessageView;
import com.google.android.material.card.MaterialCardView;

public final class AccountCardViewBinding implements ViewBinding
{
    @NonNull
    public final MaterialCardView rootView;

    @NonNull
    public final UntouchableInnerRecyclerView accountAttributesList;

    @NonNull
    public final TextView accountMetaDataView;

    @NonNull
    public final ActionUtilityView actionUtilityView;

    @NonNull
    public final LinearLayout cardLayout;

    @NonNull
    public final IconTitleIconView iconLabelIconView;

    @NonNull
    public final IconMessageView warningMessageView;

    public AccountCardViewBinding(@NonNull MaterialCardView rootView,
            @NonNull UntouchableInnerRecyclerView accountAttributesList,
            @NonNull TextView accountMetaDataView, @NonNull ActionUtilityView actionUtilityView,
            @NonNull LinearLayout cardLayout, @NonNull IconTitleIconView iconLabelIconView,
            @NonNull IconMessageView warningMessageView)
    {
        this.rootView = rootView;
        this.accountAttributesList = accountAttributesList;
        this.accountMetaDataView = accountMetaDataView;
        this.actionUtilityView = actionUtilityView;
        this.cardLayout = cardLayout;
        this.iconLabelIconView = iconLabelIconView;
        this.warningMessageView = warningMessageView;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot()
    {
        return rootView;
    }

    /**
     * attachToParent is applied with addView after inflation so that bind receives the card root;
     * with true, parent must not be null.
     */
    @NonNull
    public static AccountCardViewBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent)
    {
        View root = inflater.inflate(R.layout.account_card_view, parent, false);
        if (attachToParent)
        {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each findChildViewById result is assigned to its declared view type, so a view that exists
     * but has another class throws ClassCastException rather than the missing-id error. The root
     * is cast to MaterialCardView only after all six children are found.
     */
    @NonNull
    public static AccountCardViewBinding bind(@NonNull View rootView)
    {
        // Breaks out with the id of the first missing child view.
        int id;
        // id is set before each lookup, so after a break it names the view that failed, and no
        // later view is looked up.
        missingId:
        {
            id = R.id.accountAttributesList;
            UntouchableInnerRecyclerView accountAttributesList = ViewBindings.findChildViewById(rootView, id);
            if (accountAttributesList == null)
            {
                break missingId;
            }

            id = R.id.accountMetaDataView;
            TextView accountMetaDataView = ViewBindings.findChildViewById(rootView, id);
            if (accountMetaDataView == null)
            {
                break missingId;
            }

            id = R.id.actionUtilityView;
            ActionUtilityView actionUtilityView = ViewBindings.findChildViewById(rootView, id);
            if (actionUtilityView == null)
            {
                break missingId;
            }

            id = R.id.cardLayout;
            LinearLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
            if (cardLayout == null)
            {
                break missingId;
            }

            id = R.id.iconLabelIconView;
            IconTitleIconView iconLabelIconView = ViewBindings.findChildViewById(rootView, id);
            if (iconLabelIconView == null)
            {
                break missingId;
            }

            id = R.id.warningMessageView;
            IconMessageView warningMessageView = ViewBindings.findChildViewById(rootView, id);
            if (warningMessageView == null)
            {
                break missingId;
            }

            return new AccountCardViewBinding((MaterialCardView) rootView, accountAttributesList,
                    accountMetaDataView, actionUtilityView, cardLayout, iconLabelIconView,
                    warningMessageView);
        }
        // E.g. when cardLayout is absent, id still holds R.id.cardLayout, and getResourceName
        // gives a "package:id/cardLayout" style name, so the message names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
