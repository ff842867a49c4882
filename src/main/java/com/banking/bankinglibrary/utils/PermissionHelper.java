/*
 * Checks, requests and explains Android runtime permissions for an activity, one permission per
 * request. requestPermission raises a process-wide pending flag before asking the system, and the
 * flag is lowered only through setRequestPending, so callers must clear it once they have handled
 * the result. isRequestPending lets screens avoid asking again while a request is out. isGranted
 * reads the result array, and the two dialogs cover denial: showRationale can send the user to the
 * app's system settings, while showDenied only informs.
 */
package com.banking.bankinglibrary.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.banking.bankinglibrary.R;

/**
 * Runtime permissions. Only one request is outstanding at a time.
 */
public class PermissionHelper {
    /**
     * Static, so it is shared by every activity in the process and outlives the activity that made
     * the request.
     */
    private static boolean requestPending;

    public static boolean isRequestPending() {
        return requestPending;
    }

    public static void setRequestPending(boolean pending) {
        requestPending = pending;
    }

    public static boolean needsPermission(Activity activity, String permission) {
        // Any result other than PERMISSION_GRANTED counts as needed, so a denied permission
        // returns true.
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // Raised before the system call so that isRequestPending already reads true while the
        // system dialog is showing.
        requestPending = true;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static boolean isGranted(int[] grantResults) {
        // Only the first entry is read, matching the single-permission array built in
        // requestPermission; an empty array, as after an interrupted request, counts as denied.
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Explains why the permission is needed and offers the app's system settings to grant it.
     */
    public static void showRationale(Activity activity, int titleId, int messageId, boolean cancelable) {
        // OK opens the system's details screen for this package, where the user can grant the
        // permission by hand; Cancel only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(messageId)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.AlertButton_OK, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(R.string.AlertButton_Cancel, null)
                .show();
    }

    public static void showDenied(Activity activity, int titleId, int messageId) {
        new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(R.string.AlertButton_OK, null)
                .show();
    }
}
