/*
 * Gives typed access to the contact detail layout. inflate builds the layout and passes it to
 * bind, which looks up each required child by ID and returns the binding, or throws on the first
 * one missing. bind casts the root to LinearLayout, so another root type throws
 * ClassCastException. The back button is held as a plain View, so any view type with that ID fits.
 */
package com.pridalia.dps.mobile.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for activity_contact_detail: the picked contact's photo and name over the list of its phone
 * numbers and e-mail addresses. All views are required.
 */
public final class ContactDetailBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final View backButton;

    @NonNull
    public final ImageView contactImage;

    @NonNull
    public final TextView contactName;

    @NonNull
    public final ListView contactList;

    public ContactDetailBinding(@NonNull LinearLayout root, @NonNull View backButton,
            @NonNull ImageView contactImage, @NonNull TextView contactName, @NonNull ListView contactList) {
        this.root = root;
        this.backButton = backButton;
        this.contactImage = contactImage;
        this.contactName = contactName;
        this.contactList = contactList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ContactDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the caller attaches getRoot() itself.
        return bind(inflater.inflate(R.layout.activity_contact_detail, null, false));
    }

    @NonNull
    public static ContactDetailBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so when a lookup fails it still names the view that is
        // missing.
        int id;
        // Labeled block: each break missingId skips the return and goes to the throw below.
        // Finding every view is the only way to return normally.
        missingId: {
            id = R.id.back_button;
            View backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.contact_image;
            ImageView contactImage = ViewBindings.findChildViewById(rootView, id);
            if (contactImage == null) {
                break missingId;
            }
            id = R.id.contact_name;
            TextView contactName = ViewBindings.findChildViewById(rootView, id);
            if (contactName == null) {
                break missingId;
            }
            // The list's ID is rcv_contact_details, even though the field is contactList.
            id = R.id.rcv_contact_details;
            ListView contactList = ViewBindings.findChildViewById(rootView, id);
            if (contactList == null) {
                break missingId;
            }
            return new ContactDetailBinding((LinearLayout) rootView, backButton, contactImage, contactName,
                    contactList);
        }
        // getResourceName turns the int ID into the "package:id/name" form, e.g. ending in
        // ":id/contact_name" when the name view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
