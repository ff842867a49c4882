/*
 * Holds the views of the adapter_contact_details layout: inflate builds the layout from its
 * resource and optionally attaches it to a parent, then bind looks up the four required children
 * by id and passes them, with the root cast to ConstraintLayout, to the constructor. If any child
 * is missing, bind stops at the first one and throws NullPointerException whose message ends with
 * that id's resource name.
 */
package com.pridalia.dps.mobile.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.bridge.StringDecryptor;

public final class ContactDetailsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView imageMessage;

    @NonNull
    public final ImageView imgCall;

    @NonNull
    public final TextView tvArea;

    @NonNull
    public final TextView tvMobile;

    public ContactDetailsBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView imageMessage, @NonNull ImageView imgCall, @NonNull TextView tvArea, @NonNull TextView tvMobile) {
        this.rootLayout = rootLayout;
        this.imageMessage = imageMessage;
        this.imgCall = imgCall;
        this.tvArea = tvArea;
        this.tvMobile = tvMobile;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ContactDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so nothing is attached and the root gets no layout params
        // from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactDetailsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout root itself rather than the parent;
        // attaching is then done by hand, which needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.adapter_contact_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactDetailsBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after an early exit it names the child that was not
        // found.
        int id;
        // Leaving this block early means a required child view was not found.
        missingId: {
            id = R.id.image_message;
            ImageView imageMessage = ViewBindings.findChildViewById(rootView, id);
            if (imageMessage == null) {
                break missingId;
            }

            id = R.id.img_call;
            ImageView imgCall = ViewBindings.findChildViewById(rootView, id);
            if (imgCall == null) {
                break missingId;
            }

            id = R.id.tv_area;
            TextView tvArea = ViewBindings.findChildViewById(rootView, id);
            if (tvArea == null) {
                break missingId;
            }

            id = R.id.tv_mobile;
            TextView tvMobile = ViewBindings.findChildViewById(rootView, id);
            if (tvMobile == null) {
                break missingId;
            }

            // The root view itself must be a ConstraintLayout or this cast fails.
            return new ContactDetailsBinding((ConstraintLayout) rootView, imageMessage, imgCall,
                    tvArea, tvMobile);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the error
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        int seed;
        // The message is a decoded prefix followed by that resource name.
        throw new NullPointerException(StringDecryptor.decode((seed = StringDecryptor.seed()) * 4 % seed != 0 ? StringDecryptor.decode("", 98)
                : "", -7).concat(missingId));
    }
}
