/*
 * Binding for the action utility layout: a ConstraintLayout root with two MaterialButtons and a
 * plain Button. inflate creates the layout detached, adds it to the parent when asked, and calls
 * bind. bind looks up the three buttons by id in order and throws NullPointerException naming the
 * first one not found. rootView and rootAlias refer to the same root object.
 */
package melrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.R;
import com.google.android.material.button.MaterialButton;

public final class ActionUtilityBinding implements ViewBinding
{
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final MaterialButton actionButton2;

    @NonNull
    public final ConstraintLayout rootAlias;

    @NonNull
    public final Button utilityButton;

    public ActionUtilityBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton actionButton, @NonNull MaterialButton actionButton2,
            @NonNull ConstraintLayout rootAlias, @NonNull Button utilityButton)
    {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.actionButton2 = actionButton2;
        this.rootAlias = rootAlias;
        this.utilityButton = utilityButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot()
    {
        return rootView;
    }

    /**
     * attachToParent is handled with addView after inflation so bind receives the layout root; a
     * null parent with true throws NullPointerException.
     */
    @NonNull
    public static ActionUtilityBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent)
    {
        View root = inflater.inflate(R.layout.action_utility_view, parent, false);
        if (attachToParent)
        {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each result is assigned to its declared type, so a view found with another class throws
     * ClassCastException, e.g. a plain Button where a MaterialButton is declared.
     */
    @NonNull
    public static ActionUtilityBinding bind(@NonNull View rootView)
    {
        // Breaks out with the id of the first missing child view.
        int id;
        // A break leaves id naming the button just not found. E.g. without actionButton2, the
        // message names actionButton2 and utilityButton is never looked up.
        missingId:
        {
            id = R.id.actionButton;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null)
            {
                break missingId;
            }

            id = R.id.actionButton2;
            MaterialButton actionButton2 = ViewBindings.findChildViewById(rootView, id);
            if (actionButton2 == null)
            {
                break missingId;
            }

            // The root is cast after both action buttons are found but before utilityButton is
            // looked up. So a missing action button is reported as a missing id even when the root
            // is not a ConstraintLayout. With such a root and a missing utilityButton,
            // ClassCastException is thrown first.
            ConstraintLayout rootAlias = (ConstraintLayout) rootView;

            id = R.id.utilityButton;
            Button utilityButton = ViewBindings.findChildViewById(rootView, id);
            if (utilityButton == null)
            {
                break missingId;
            }

            return new ActionUtilityBinding((ConstraintLayout) rootView, actionButton,
                    actionButton2, rootAlias, utilityButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
