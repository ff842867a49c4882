/*
 * Wraps the layout R.layout.big_in_app_message_white in typed references to its LinearLayout root
 * and twelve views found beneath it, so callers reach them without repeated lookups. Either
 * inflate overload builds the view tree and passes it to bind. bind looks up each required view by
 * ID and throws at the first one that is absent; otherwise it returns one holder whose final
 * fields keep pointing at that tree. The root is exposed twice, through getRoot() and through
 * backgroundLayout.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvora.R;

public final class BigInAppMessageWhiteBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView: bind casts the root itself into this field instead of searching for
     * it.
     */
    @NonNull
    public final LinearLayout backgroundLayout;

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
    public final FrameLayout cardViewFrame;

    @NonNull
    public final LinearLayout cardViewFrameLayout;

    @NonNull
    public final LinearLayout contentAdminHeader;

    @NonNull
    public final ImageView imageClose;

    @NonNull
    public final LinearLayout mainLayout;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final LinearLayout scrollViewChild;

    /**
     * Private, so instances come only from bind, which has already null-checked every argument;
     * the constructor only stores references.
     */
    private BigInAppMessageWhiteBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout backgroundLayout,
            @NonNull Button buttonInappLeft, @NonNull Button buttonInappMid, @NonNull Button buttonInappRight,
            @NonNull ConstraintLayout buttonParent, @NonNull CardView cardView, @NonNull FrameLayout cardViewFrame,
            @NonNull LinearLayout cardViewFrameLayout, @NonNull LinearLayout contentAdminHeader,
            @NonNull ImageView imageClose, @NonNull LinearLayout mainLayout, @NonNull ScrollView scrollView,
            @NonNull LinearLayout scrollViewChild) {
        this.rootView = rootView;
        this.backgroundLayout = backgroundLayout;
        this.buttonInappLeft = buttonInappLeft;
        this.buttonInappMid = buttonInappMid;
        this.buttonInappRight = buttonInappRight;
        this.buttonParent = buttonParent;
        this.cardView = cardView;
        this.cardViewFrame = cardViewFrame;
        this.cardViewFrameLayout = cardViewFrameLayout;
        this.contentAdminHeader = contentAdminHeader;
        this.imageClose = imageClose;
        this.mainLayout = mainLayout;
        this.scrollView = scrollView;
        this.scrollViewChild = scrollViewChild;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and no attaching, so the root gets no layout params from a container
     * and the caller must add it to a hierarchy.
     */
    @NonNull
    public static BigInAppMessageWhiteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false so LayoutInflater returns the new root itself, not the
     * parent, while still using a given parent to build its layout params. The root is then added
     * by hand. parent must be non-null whenever attachToParent is true, because addView is called
     * on it directly.
     */
    @NonNull
    public static BigInAppMessageWhiteBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.big_in_app_message_white, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BigInAppMessageWhiteBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so that after a break it still holds the ID whose
        // lookup failed, for the exception message.
        int id;
        // Each step sets id before searching and breaks on null, so the first absent view ends the
        // search. For example, if button_inapp_left is found but button_inapp_mid is not, id is
        // R.id.button_inapp_mid at the break and no later view is searched.
        missingId: {
            // The root is cast, not looked up, so a root that is not a LinearLayout fails here
            // with ClassCastException rather than the missing-view error.
            LinearLayout backgroundLayout = (LinearLayout) rootView;

            id = R.id.button_inapp_left;
            // The search runs below rootView; a view with the right ID but another class makes
            // this cast throw ClassCastException.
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

            id = R.id.card_view_frame;
            FrameLayout cardViewFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (cardViewFrame == null) {
                break missingId;
            }

            id = R.id.card_view_frame_layout;
            LinearLayout cardViewFrameLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (cardViewFrameLayout == null) {
                break missingId;
            }

            id = R.id.content_admin_header;
            LinearLayout contentAdminHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentAdminHeader == null) {
                break missingId;
            }

            id = R.id.image_close;
            ImageView imageClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageClose == null) {
                break missingId;
            }

            id = R.id.main_layout;
            LinearLayout mainLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (mainLayout == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.scroll_view_child;
            LinearLayout scrollViewChild = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (scrollViewChild == null) {
                break missingId;
            }

            // Reached only when every lookup returned non-null, which is what keeps the
            // constructor's @NonNull parameters true.
            return new BigInAppMessageWhiteBinding((LinearLayout) rootView, backgroundLayout, buttonInappLeft,
                    buttonInappMid, buttonInappRight, buttonParent, cardView, cardViewFrame, cardViewFrameLayout,
                    contentAdminHeader, imageClose, mainLayout, scrollView, scrollViewChild);
        }
        // getResourceName turns the numeric ID into its package:type/entry name, so the message
        // names the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
