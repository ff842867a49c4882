/*
 * Holds typed references for the layout R.layout.card_item_image: its RelativeLayout root plus an
 * ImageView with ID item_image and a ProgressBar with ID item_progress. Either inflate overload
 * builds the tree and calls bind. bind looks up the two views in order, throws naming the first
 * one missing, and otherwise returns the holder with the root exposed through getRoot() and
 * mainLayout.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

public final class CardItemImageBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView itemImage;

    @NonNull
    public final ProgressBar itemProgress;

    /**
     * Same object as rootView; bind fills it by casting the root.
     */
    @NonNull
    public final RelativeLayout mainLayout;

    private CardItemImageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView itemImage,
            @NonNull ProgressBar itemProgress, @NonNull RelativeLayout mainLayout) {
        this.rootView = rootView;
        this.itemImage = itemImage;
        this.itemProgress = itemProgress;
        this.mainLayout = mainLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardItemImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached so the inflater returns the new root, then attaches it with addView.
     * This requires a non-null parent when attachToParent is true.
     */
    @NonNull
    public static CardItemImageBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.card_item_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardItemImageBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so that after a break it still holds the ID that was
        // not found.
        int id;
        // Two lookups share one error path. If item_image is present but item_progress is not, id
        // is R.id.item_progress at the break and the message names it. If item_image is missing,
        // the progress bar is never searched for.
        missingId: {
            id = R.id.item_image;
            ImageView itemImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (itemImage == null) {
                break missingId;
            }

            id = R.id.item_progress;
            ProgressBar itemProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (itemProgress == null) {
                break missingId;
            }

            // The root is cast after both lookups succeed; a non-RelativeLayout root throws
            // ClassCastException here.
            RelativeLayout mainLayout = (RelativeLayout) rootView;

            return new CardItemImageBinding((RelativeLayout) rootView, itemImage, itemProgress, mainLayout);
        }
        // getResourceName turns the failed ID into its full resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
