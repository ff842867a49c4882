/*
 * Holds typed references for the layout R.layout.card_item_headline: its RelativeLayout root and
 * the TextView with ID item_text_header. The inflate overloads build the tree and hand it to bind.
 * bind throws a NullPointerException naming the ID when that text view is absent, and otherwise
 * returns the holder, where getRoot() and mainLayout both give the root.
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

public final class CardItemHeadlineBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView itemTextHeader;

    /**
     * The root itself, cast in bind; identical to rootView.
     */
    @NonNull
    public final RelativeLayout mainLayout;

    private CardItemHeadlineBinding(@NonNull RelativeLayout rootView, @NonNull TextView itemTextHeader,
            @NonNull RelativeLayout mainLayout) {
        this.rootView = rootView;
        this.itemTextHeader = itemTextHeader;
        this.mainLayout = mainLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardItemHeadlineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated unattached so that the root itself is returned, then added through
     * addView. That call needs a non-null parent whenever attachToParent is true.
     */
    @NonNull
    public static CardItemHeadlineBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.card_item_headline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardItemHeadlineBinding bind(@NonNull View rootView) {
        // One required view, so a direct check replaces the labelled block. A TextView-typed match
        // is required, or the cast throws ClassCastException.
        int id = R.id.item_text_header;
        TextView itemTextHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (itemTextHeader == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Cast, not searched for; a root of another class throws ClassCastException here.
        RelativeLayout mainLayout = (RelativeLayout) rootView;
        return new CardItemHeadlineBinding((RelativeLayout) rootView, itemTextHeader, mainLayout);
    }
}
