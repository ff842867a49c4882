/*
 * newInstance fills the fragment's fields directly rather than through arguments. onCreateDialog
 * reads those fields to build a one-button AlertDialog.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.banking.bankinglibrary.utils.Utils;

/**
 * A message with one button, which posts the given event (if any) on the app's event bus.
 */
public class MessageDialogFragment extends DialogFragment {
    private String title;
    private String message;
    private String buttonLabel;
    private Object event;

    public static MessageDialogFragment newInstance(String title, String message, String buttonLabel, Object event) {
        MessageDialogFragment dialog = new MessageDialogFragment();
        dialog.title = title;
        dialog.message = message;
        dialog.buttonLabel = buttonLabel;
        dialog.event = event;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonLabel, (d, which) -> {
                    // With a null event, the button only closes the dialog.
                    if (event != null) {
                        Utils.getEventBus().post(event);
                    }
                })
                .create();
    }
}
