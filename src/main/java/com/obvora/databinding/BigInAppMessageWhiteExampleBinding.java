/*
 * Wraps the layout R.layout.big_in_app_message_white_example in typed references to its
 * ConstraintLayout root and twenty-five views found beneath it. The two inflate overloads build
 * the view tree and pass it to bind. bind looks up each view by ID in a fixed order and throws at
 * the first one that is missing; when all are found it returns a holder with final fields for
 * each. The root is exposed both through getRoot() and through the mainLayout field, so those two
 * always name the same object.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

public final class BigInAppMessageWhiteExampleBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A ConstraintLayout Barrier is still a View with an ID, so bind requires it like any other
     * view; a layout without it cannot be bound.
     */
    @NonNull
    public final Barrier barrier;

    @NonNull
    public final Button buttonInappLeft;

    @NonNull
    public final Button buttonInappMid;

    @NonNull
    public final Button buttonInappRight;

    @NonNull
    public final ConstraintLayout buttonParent;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final LinearLayout contentAdminHeader;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final ConstraintLayout contentParent1;

    @NonNull
    public final ConstraintLayout contentParent2;

    @NonNull
    public final ScrollView contentScrollview;

    /**
     * Typed as plain View, so bind accepts any view class carrying the divider_view ID and no cast
     * can fail for it.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final ImageView imageAvatar;

    @NonNull
    public final ImageView imageClose;

    @NonNull
    public final ImageView itemImage;

    @NonNull
    public final ProgressBar itemProgress;

    @NonNull
    public final TextView itemText;

    @NonNull
    public final TextView itemTextHeader;

    /**
     * Not a descendant: bind assigns the root itself here, so this is the same object getRoot()
     * returns.
     */
    @NonNull
    public final ConstraintLayout mainLayout;

    /**
     * Unlike mainLayout2 and mainLayout3, this one is a RelativeLayout, and bind's cast requires
     * that class exactly or a subclass of it.
     */
    @NonNull
    public final RelativeLayout mainLayout1;

    @NonNull
    public final ConstraintLayout mainLayout2;

    @NonNull
    public final ConstraintLayout mainLayout3;

    @NonNull
    public final Space rightCardSpace;

    @NonNull
    public final TextView textAdminTitle;

    @NonNull
    public final TextView textAvatar;

    @NonNull
    public final TextView textMessage;

    /**
     * Private, so the only way to get an instance is through bind. bind passes arguments only
     * after each lookup has returned non-null; the constructor does no checking of its own.
     */
    private BigInAppMessageWhiteExampleBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
            @NonNull Button buttonInappLeft, @NonNull Button buttonInappMid, @NonNull Button buttonInappRight,
            @NonNull ConstraintLayout buttonParent, @NonNull CardView cardView,
            @NonNull LinearLayout contentAdminHeader, @NonNull LinearLayout contentLayout,
            @NonNull ConstraintLayout contentParent1, @NonNull ConstraintLayout contentParent2,
            @NonNull ScrollView contentScrollview, @NonNull View dividerView, @NonNull ImageView imageAvatar,
            @NonNull ImageView imageClose, @NonNull ImageView itemImage, @NonNull ProgressBar itemProgress,
            @NonNull TextView itemText, @NonNull TextView itemTextHeader, @NonNull ConstraintLayout mainLayout,
            @NonNull RelativeLayout mainLayout1, @NonNull ConstraintLayout mainLayout2,
            @NonNull ConstraintLayout mainLayout3, @NonNull Space rightCardSpace, @NonNull TextView textAdminTitle,
            @NonNull TextView textAvatar, @NonNull TextView textMessage) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.buttonInappLeft = buttonInappLeft;
        this.buttonInappMid = buttonInappMid;
        this.buttonInappRight = buttonInappRight;
        this.buttonParent = buttonParent;
        this.cardView = cardView;
        this.contentAdminHeader = contentAdminHeader;
        this.contentLayout = contentLayout;
        this.contentParent1 = contentParent1;
        this.contentParent2 = contentParent2;
        this.contentScrollview = contentScrollview;
        this.dividerView = dividerView;
        this.imageAvatar = imageAvatar;
        this.imageClose = imageClose;
        this.itemImage = itemImage;
        this.itemProgress = itemProgress;
        this.itemText = itemText;
        this.itemTextHeader = itemTextHeader;
        this.mainLayout = mainLayout;
        this.mainLayout1 = mainLayout1;
        this.mainLayout2 = mainLayout2;
        this.mainLayout3 = mainLayout3;
        this.rightCardSpace = rightCardSpace;
        this.textAdminTitle = textAdminTitle;
        this.textAvatar = textAvatar;
        this.textMessage = textMessage;
    }

    /**
     * Returns the inflated top-level ConstraintLayout, the view to set as content or add to a
     * container.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached with no parent, so the root has no container layout params until the
     * caller adds it somewhere.
     */
    @NonNull
    public static BigInAppMessageWhiteExampleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is passed as false so LayoutInflater returns the new root rather than parent,
     * while a non-null parent still supplies layout params. Attaching is done afterwards with
     * addView, which requires parent to be non-null when attachToParent is true.
     */
    @NonNull
    public static BigInAppMessageWhiteExampleBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.big_in_app_message_white_example, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BigInAppMessageWhiteExampleBinding bind(@NonNull View rootView) {
        // Kept outside the labelled block so that after a break it still holds the ID that was not
        // found.
        int id;
        // Every step below assigns id and then breaks on a null result, so only the first missing
        // view is reported. If barrier and the three buttons are present but button_parent is not,
        // id is R.id.button_parent at the break and the remaining twenty lookups never run.
        missingId: {
            id = R.id.barrier;
            // The search covers the views below rootView. A match of the wrong class throws
            // ClassCastException at this cast instead of the missing-view message.
            Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            id = R.id.button_inapp_left;
            Button buttonInappLeft = (Button) ViewBindings.findChildViewById(rootView, id);
            if (buttonInappLeft == null) {
                break missingId;
            }

            id = R.id.button_inapp_mid;
            Button buttonInappMid = (Button) ViewBindings.findChildViewById(rootView, id);
            if (buttonInappMid == null) {
                break missingId;
            }

            id = R.id.button_inapp_right;
            Button buttonInappRight = (Button) ViewBindings.findChildViewById(rootView, id);
            if (buttonInappRight == null) {
                break missingId;
            }

            id = R.id.button_parent;
            ConstraintLayout buttonParent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (buttonParent == null) {
                break missingId;
            }

            id = R.id.card_view;
            CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.content_admin_header;
            LinearLayout contentAdminHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentAdminHeader == null) {
                break missingId;
            }

            id = R.id.content_layout;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.content_parent1;
            ConstraintLayout contentParent1 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentParent1 == null) {
                break missingId;
            }

            id = R.id.content_parent2;
            ConstraintLayout contentParent2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentParent2 == null) {
                break missingId;
            }

            id = R.id.content_scrollview;
            ScrollView contentScrollview = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (contentScrollview == null) {
                break missingId;
            }

            id = R.id.divider_view;
            // No cast here, because the field's type is View.
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.image_avatar;
            ImageView imageAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageAvatar == null) {
                break missingId;
            }

            id = R.id.image_close;
            ImageView imageClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageClose == null) {
                break missingId;
            }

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

            id = R.id.item_text;
            TextView itemText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (itemText == null) {
                break missingId;
            }

            id = R.id.item_text_header;
            TextView itemTextHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (itemTextHeader == null) {
                break missingId;
            }

            // The root is cast, not searched for, and id is left unchanged. A root that is not a
            // ConstraintLayout throws ClassCastException here, but only after the eighteen earlier
            // lookups have all succeeded; an earlier missing view is reported first.
            ConstraintLayout mainLayout = (ConstraintLayout) rootView;

            id = R.id.main_layout1;
            RelativeLayout mainLayout1 = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (mainLayout1 == null) {
                break missingId;
            }

            id = R.id.main_layout2;
            ConstraintLayout mainLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (mainLayout2 == null) {
                break missingId;
            }

            id = R.id.main_layout3;
            ConstraintLayout mainLayout3 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (mainLayout3 == null) {
                break missingId;
            }

            id = R.id.right_card_space;
            Space rightCardSpace = (Space) ViewBindings.findChildViewById(rootView, id);
            if (rightCardSpace == null) {
                break missingId;
            }

            id = R.id.text_admin_title;
            TextView textAdminTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textAdminTitle == null) {
                break missingId;
            }

            id = R.id.text_avatar;
            TextView textAvatar = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textAvatar == null) {
                break missingId;
            }

            id = R.id.text_message;
            TextView textMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textMessage == null) {
                break missingId;
            }

            // Reached only when all twenty-five lookups succeeded. The same root is passed twice:
            // once as rootView and once inside mainLayout.
            return new BigInAppMessageWhiteExampleBinding((ConstraintLayout) rootView, barrier, buttonInappLeft,
                    buttonInappMid, buttonInappRight, buttonParent, cardView, contentAdminHeader, contentLayout,
                    contentParent1, contentParent2, contentScrollview, dividerView, imageAvatar, imageClose, itemImage,
                    itemProgress, itemText, itemTextHeader, mainLayout, mainLayout1, mainLayout2, mainLayout3,
                    rightCardSpace, textAdminTitle, textAvatar, textMessage);
        }
        // getResourceName expands the numeric ID into its package:type/entry name, so the
        // NullPointerException message names the view that was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
