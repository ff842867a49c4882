/*
 * Builder writes its values straight into one fragment instance, and onCreateDialog reads those
 * fields later to build the AlertDialog. A button is added only when its label was set, so the
 * dialog has zero, one or two buttons. showDialog shows it only when a FragmentManager is given.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.banking.bankinglibrary.utils.Utils;

/**
 * A dialog with a title, a message and up to two buttons. A button given an event posts it on the
 * app's event bus (Utils.getEventBus()) when tapped; every button closes the dialog.
 */
public class ConfirmationDialogFragment extends DialogFragment {
    private String title;
    private String message;
    private String positiveLabel;
    private Object positiveEvent;
    private String negativeLabel;
    private Object negativeEvent;

    public static class Builder {
        /**
         * One fragment per Builder. build() returns that same object, so calling it twice gives
         * one dialog, and setters called after build() still change it.
         */
        private final ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();

        public Builder(String message) {
            dialog.message = message;
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setPositiveButton(String label, Object event) {
            dialog.positiveLabel = label;
            dialog.positiveEvent = event;
            return this;
        }

        public Builder setNegativeButton(String label, Object event) {
            dialog.negativeLabel = label;
            dialog.negativeEvent = event;
            return this;
        }

        public ConfirmationDialogFragment build() {
            return dialog;
        }
    }

    /**
     * A null FragmentManager makes this a no-op.
     */
    public void showDialog(FragmentManager fragmentManager, String tag) {
        if (fragmentManager != null) {
            show(fragmentManager, tag);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message);
        // A null label leaves the button out, and its event is then never posted.
        if (positiveLabel != null) {
            builder.setPositiveButton(positiveLabel, (d, which) -> post(positiveEvent));
        }
        if (negativeLabel != null) {
            builder.setNegativeButton(negativeLabel, (d, which) -> post(negativeEvent));
        }
        return builder.create();
    }

    /**
     * Null events are skipped, so a button without an event only closes the dialog.
     */
    private static void post(Object event) {
        if (event != null) {
            Utils.getEventBus().post(event);
        }
    }
}
