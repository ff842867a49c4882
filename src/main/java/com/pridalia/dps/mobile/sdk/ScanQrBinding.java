/*
 * Holds the views of the activity_scan_qr layout: a DecoratedBarcodeView scanner, cancel and flash
 * buttons, and a rotate-camera image. inflate builds the layout and optionally attaches it, then
 * bind finds those four children by id in that order and wraps them; the first one missing stops
 * the lookup and raises NullPointerException carrying its resource name. The container field is
 * the root view itself, not a separate child.
 */
package com.pridalia.dps.mobile.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import app.bridge.StringLookup;
import app.bridge.StringDecryptor;

public final class ScanQrBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final DecoratedBarcodeView barcodeScanner;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnFlash;

    @NonNull
    public final ImageView rotateCamera;

    /**
     * Same object as rootLayout; bind assigns the root view to both.
     */
    @NonNull
    public final ConstraintLayout container;

    public ScanQrBinding(@NonNull ConstraintLayout rootLayout, @NonNull DecoratedBarcodeView barcodeScanner, @NonNull Button btnCancel, @NonNull Button btnFlash, @NonNull ImageView rotateCamera, @NonNull ConstraintLayout container) {
        this.rootLayout = rootLayout;
        this.barcodeScanner = barcodeScanner;
        this.btnCancel = btnCancel;
        this.btnFlash = btnFlash;
        this.rotateCamera = rotateCamera;
        this.container = container;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ScanQrBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so nothing is attached and the root gets no layout params
        // from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScanQrBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout root rather than the parent; attaching is
        // done by hand afterwards, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_scan_qr, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScanQrBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after an early exit it names the child that was not
        // found.
        int id;
        // Leaving this block early means a required child view was not found.
        missingId: {
            id = R.id.barcode_scanner;
            DecoratedBarcodeView barcodeScanner = ViewBindings.findChildViewById(rootView, id);
            if (barcodeScanner == null) {
                break missingId;
            }

            id = R.id.btn_cancel;
            Button btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_flash;
            Button btnFlash = ViewBindings.findChildViewById(rootView, id);
            if (btnFlash == null) {
                break missingId;
            }

            id = R.id.rotate_camera;
            ImageView rotateCamera = ViewBindings.findChildViewById(rootView, id);
            if (rotateCamera == null) {
                break missingId;
            }

            // No lookup here: the container is the root itself, so this cast and the one below
            // fail alike if the root is not a ConstraintLayout.
            ConstraintLayout container = (ConstraintLayout) rootView;

            return new ScanQrBinding((ConstraintLayout) rootView, barcodeScanner, btnCancel,
                    btnFlash, rotateCamera, container);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the error
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        int seed;
        // The message is a decoded prefix followed by that resource name.
        throw new NullPointerException(StringDecryptor.decode((seed = StringDecryptor.seed()) * 5 % seed == 0 ? ""
                : StringLookup.decode(26, ""), 245).concat(missingId));
    }
}
