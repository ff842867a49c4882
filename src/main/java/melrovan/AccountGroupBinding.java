/*
 * Binding for an account group row: a ConstraintLayout root with a divider, an icon, an item count
 * text and a label. Instances are made only through bind, on a view that is already inflated. bind
 * looks up the four children by id in order and throws NullPointerException naming the first one
 * absent. rootView and rootAlias end up as the same ConstraintLayout object.
 */
package melrovan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.R;

public final class AccountGroupBinding implements ViewBinding
{
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView groupIcon;

    @NonNull
    public final TextView groupItemsCount;

    @NonNull
    public final TextView groupLabel;

    @NonNull
    public final ConstraintLayout rootAlias;

    public AccountGroupBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
            @NonNull ImageView groupIcon, @NonNull TextView groupItemsCount,
            @NonNull TextView groupLabel, @NonNull ConstraintLayout rootAlias)
    {
        this.rootView = rootView;
        this.divider = divider;
        this.groupIcon = groupIcon;
        this.groupItemsCount = groupItemsCount;
        this.groupLabel = groupLabel;
        this.rootAlias = rootAlias;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot()
    {
        return rootView;
    }

    /**
     * The root is cast to ConstraintLayout only after all four children are found. So a missing
     * child is reported before a root of the wrong type can throw ClassCastException.
     */
    @NonNull
    public static AccountGroupBinding bind(@NonNull View rootView)
    {
        // Breaks out with the id of the first missing child view.
        int id;
        // Each id is stored before its lookup, so a break leaves id naming the view just not found
        // and skips the rest. E.g. without groupItemsCount, the message names groupItemsCount and
        // groupLabel is never looked up.
        missingId:
        {
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null)
            {
                break missingId;
            }

            id = R.id.groupIcon;
            ImageView groupIcon = ViewBindings.findChildViewById(rootView, id);
            if (groupIcon == null)
            {
                break missingId;
            }

            id = R.id.groupItemsCount;
            TextView groupItemsCount = ViewBindings.findChildViewById(rootView, id);
            if (groupItemsCount == null)
            {
                break missingId;
            }

            id = R.id.groupLabel;
            TextView groupLabel = ViewBindings.findChildViewById(rootView, id);
            if (groupLabel == null)
            {
                break missingId;
            }

            // Same object as the root, cast a second time so both fields have the ConstraintLayout
            // type.
            ConstraintLayout rootAlias = (ConstraintLayout) rootView;
            return new AccountGroupBinding((ConstraintLayout) rootView, divider, groupIcon,
                    groupItemsCount, groupLabel, rootAlias);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
