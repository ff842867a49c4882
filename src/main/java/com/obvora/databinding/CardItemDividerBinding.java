/*
 * Holds typed references for the layout R.layout.card_item_divider: its RelativeLayout root and
 * the ImageView with ID item_image_divider inside it. The inflate overloads build the tree and
 * pass it to bind. bind throws when that image is absent and otherwise returns the holder, with
 * the root reachable through both getRoot() and mainLayout.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

public final class CardItemDividerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView itemImageDivider;

    /**
     * Same object as rootView; bind casts the root into it rather than looking it up.
     */
    @NonNull
    public final RelativeLayout mainLayout;

    private CardItemDividerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView itemImageDivider,
            @NonNull RelativeLayout mainLayout) {
        this.rootView = rootView;
        this.itemImageDivider = itemImageDivider;
        this.mainLayout = mainLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardItemDividerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false so the root itself is returned, then attaches it with
     * addView. parent must therefore be non-null when attachToParent is true.
     */
    @NonNull
    public static CardItemDividerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.card_item_divider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardItemDividerBinding bind(@NonNull View rootView) {
        // Only one view is required, so a direct throw replaces the labelled block used when there
        // are several lookups. The message carries the full resource name of the ID.
        int id = R.id.item_image_divider;
        ImageView itemImageDivider = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (itemImageDivider == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // A root that is not a RelativeLayout throws ClassCastException here.
        RelativeLayout mainLayout = (RelativeLayout) rootView;
        return new CardItemDividerBinding((RelativeLayout) rootView, itemImageDivider, mainLayout);
    }
}
