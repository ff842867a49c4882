/*
 * Provides a plain edit text that keeps the keyboard's Enter action available and lets a listener
 * intercept keyboard dismissal. onCreateInputConnection adjusts the editor options the keyboard
 * receives, and onKeyPreIme hands Back and Enter to the KeyBoardDismissListener before the
 * keyboard acts on them.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import listeners.KeyBoardDismissListener;

public class MultiLineEditText extends EditText {
    public KeyBoardDismissListener keyBoardDismissListener;

    public MultiLineEditText(final Context context) {
        super(context);
    }

    public MultiLineEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);

    }

    public MultiLineEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public InputConnection onCreateInputConnection(final EditorInfo outAttrs) {
        final InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Clears the no-enter-action flag that the platform sets for multi-line fields, so the
        // keyboard offers the configured action rather than only a newline.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }

    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
        // detect the dismiss keyboard
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

            // A listener that returns true consumes Back or Enter; with no listener, or when it
            // returns false, the key takes the default path.
            if (keyBoardDismissListener != null) {
                if (keyBoardDismissListener.onKeyBoardDismiss()) {
                    return true;
                }
            }
        }

        return super.onKeyPreIme(keyCode, event);

    }

    public KeyBoardDismissListener getKeyBoardDismissListener() {
        return keyBoardDismissListener;
    }

    public void setKeyBoardDismissListener(final KeyBoardDismissListener keyBoardDismissListener) {
        this.keyBoardDismissListener = keyBoardDismissListener;
    }

}
