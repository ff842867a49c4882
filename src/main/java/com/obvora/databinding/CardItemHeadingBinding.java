/*
 * Holds typed references for the layout R.layout.card_item_heading: its RelativeLayout root and
 * the TextView with ID item_text_heading. Either inflate overload builds the tree and calls bind.
 * bind throws a NullPointerException naming the ID if that text view is missing, and otherwise
 * returns the holder, with the root available through both getRoot() and mainLayout.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

public final class CardItemHeadingBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView itemTextHeading;

    /**
     * Same object as rootView, filled by casting the root rather than by a lookup.
     */
    @NonNull
    public final RelativeLayout mainLayout;

    private CardItemHeadingBinding(@NonNull RelativeLayout rootView, @NonNull TextView itemTextHeading,
            @NonNull RelativeLayout mainLayout) {
        this.rootView = rootView;
        this.itemTextHeading = itemTextHeading;
        this.mainLayout = mainLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardItemHeadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot false makes the inflater return the new root, which is then added by hand. A
     * null parent with attachToParent true fails at addView.
     */
    @NonNull
    public static CardItemHeadingBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.card_item_heading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardItemHeadingBinding bind(@NonNull View rootView) {
        // The single required view is checked directly, with no labelled block. The exception
        // names the view through getResourceName.
        int id = R.id.item_text_heading;
        TextView itemTextHeading = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (itemTextHeading == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast throws ClassCastException if the root is not a RelativeLayout.
        RelativeLayout mainLayout = (RelativeLayout) rootView;
        return new CardItemHeadingBinding((RelativeLayout) rootView, itemTextHeading, mainLayout);
    }
}
