/*
 * Keeps an amount field in a right-to-left cents entry mode: digits fill in from the right and the
 * result always has two decimals, so the collected digits 1, 2, 3 format as 0.01, 0.12, 1.23.
 * Every text change posts one coalesced message to handler, which runs updateText on the current
 * text. updateText compares the new text with formattedAmount, sends added digits through
 * appendDigits and removed digits through formatInput, then writes the result back with the cursor
 * at the end. digits and formattedAmount carry the state between passes. setAmount replays an
 * amount one character at a time through typeNextChar and updateText, using amountChars and
 * charIndex.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.banking.bankinglibrary.utils.AmountFormatter;
import com.banking.bankinglibrary.utils.Utils;

import fonts.TypefaceLoader;
import listeners.KeyBoardDismissListener;
import listeners.ViewTouchListener;

public class MoneyControl extends AppCompatEditText implements TextWatcher, View.OnKeyListener,
        View.OnLongClickListener, TextView.OnEditorActionListener {

    /**
     * Runs updateText outside the TextWatcher callback, on the looper of the thread that created
     * the view; afterTextChanged queues message 10 only when none is pending, so a burst of edits
     * collapses into one pass on the latest text.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            updateText(getText().toString());
        }
    };
    /**
     * Raw digits entered so far with no decimal point, e.g. "123" for 1.23; emptied by reset and
     * whenever the amount drops to zero.
     */
    public String digits = "";
    public int digitCount;
    /**
     * Last amount written by updateText; it keeps its decimal point between calls but is stripped
     * of it while updateText compares lengths.
     */
    public String formattedAmount = "0.00";
    /**
     * Characters being replayed by setAmount; charIndex points at the one typeNextChar feeds next.
     */
    public char[] amountChars;
    public int charIndex;
    public Context context;
    public ViewTouchListener viewTouchListener;
    public KeyBoardDismissListener keyBoardDismissListener;

    public MoneyControl(final Context context) {
        super(context);
        this.init(context);

    }

    public MoneyControl(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init(context);
        this.setTypeFace(attrs);

    }

    public MoneyControl(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
        this.setTypeFace(attrs);

    }

    private void init(final Context context) {
        // Only the ten digits are accepted, and the phone input type asks the soft keyboard for a
        // phone-style keypad.
        this.setKeyListener(new NumberKeyListener() {
            @Override
            public char[] getAcceptedChars() {
                return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }

        });

        this.addTextChangedListener(this);
        this.setOnKeyListener(this);
        this.setOnEditorActionListener(this);
        // setTypeFace reads this field, which is why the constructors call init before it.
        this.context = context;
    }

    private void setTypeFace(final AttributeSet attrs) {
        // Skipped in layout editor previews.
        if (!isInEditMode()) {
            final Typeface tf = TypefaceLoader.fromAttributes(context, attrs);
            if (tf != null) {
                setTypeface(tf);
            }
        }
    }

    @Override
    public boolean onLongClick(final View v) {
        return false;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        if (!handler.hasMessages(10)) {
            handler.sendEmptyMessage(10);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

    }

    /**
     * Wraps the connection so a one-character backspace from the soft keyboard arrives as DEL key
     * events, which pass through onKey and keep the cursor at the end.
     */
    @Override
    public InputConnection onCreateInputConnection(final EditorInfo outAttrs) {
        return new DeleteKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    /**
     * Reports the event as handled without adding any of the field's text to it.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(final AccessibilityEvent event) {
        return true;
    }

    /**
     * Returns an empty string when getText is null.
     */
    public String getAmountString() {
        final Editable value = getText();
        String amount = "";

        if (value != null) {
            amount = Utils.cleanAmount(value.toString());
        }

        return amount;

    }

    /**
     * Clears only the entry state; the shown text, amountChars and charIndex are left unchanged.
     */
    public void reset() {
        digits = "";
        formattedAmount = "0.00";
    }

    public KeyBoardDismissListener getKeyBoardDismissListener() {
        return keyBoardDismissListener;
    }

    public void setKeyBoardDismissListener(final KeyBoardDismissListener keyBoardDismissListener) {
        this.keyBoardDismissListener = keyBoardDismissListener;
    }

    public ViewTouchListener getViewTouchListener() {
        return viewTouchListener;
    }

    public void setViewTouchListener(final ViewTouchListener viewTouchListener) {
        this.viewTouchListener = viewTouchListener;
    }

    /**
     * Moves the cursor to the end before each key is handled and returns false so the key still
     * takes the normal editing path; updateText only accepts edits made at the end.
     */
    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        this.setSelection(this.getText().toString().length());
        return false;
    }

    /**
     * When event is null, getKeyCode throws and the catch branch hides the keyboard too, so it
     * closes on an enter key or on any action delivered without a key event. Returns false so
     * default action handling still runs.
     */
    @Override
    public boolean onEditorAction(final TextView textView, final int actionID, final KeyEvent event) {
        try {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                final InputMethodManager inputManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        } catch (final Exception e) {
            final InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Returning false without calling super drops every touch, so taps can neither focus the field
     * nor move the cursor away from the end.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        return false;
    }

    /**
     * Key code 23 is consumed and reported to viewTouchListener only while a listener is set;
     * otherwise it gets normal handling.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (viewTouchListener != null) {
            if (keyCode == 23) {
                viewTouchListener.onViewTouch();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * A listener that returns true consumes the back or enter key; false lets the usual keyboard
     * dismissal go on.
     */
    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
        // detect the dismiss keyboard
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

            if (keyBoardDismissListener != null) {
                if (keyBoardDismissListener.onKeyBoardDismiss()) {
                    return true;
                }
            }
        }

        return super.onKeyPreIme(keyCode, event);

    }

    /**
     * Formats the digits left after a deletion. With the cursor away from the end, the cursor is
     * moved to formattedAmount's length and message is returned unchanged. Otherwise message
     * replaces digits and its last two characters become the decimals: "5" gives 0.05, "12" gives
     * 0.12, "123" gives 1.23, "1234" gives 12.34. "0" or "00" empties digits and gives 0.00.
     */
    public final String formatInput(final String message) {
        String charData = "0.00";

        if (getSelectionStart() < this.getText().length()) {
            this.setSelection(formattedAmount.length());
            charData = message;
        } else {

            digits = message;

            if (!digits.equalsIgnoreCase("00") && !digits.equalsIgnoreCase("0")) {
                if (digits.length() == 1) {
                    charData = "0.0" + digits;
                } else if (digits.length() == 2) {
                    charData = "0." + digits;
                } else if (digits.length() == 3) {

                    final String str[] = {digits.substring(0, 1), digits.substring(1, digits.length())};

                    if (str != null && str.length == 2) {
                        charData = str[0] + "." + str[1];
                    }
                } else {
                    final String str[] = {digits.substring(0, digits.length() - 2),
                            digits.substring(digits.length() - 2, digits.length())};

                    if (str != null && str.length == 2) {
                        charData = str[0] + "." + str[1];
                    }

                }
            } else {
                digits = "";
            }
        }

        return charData;
    }

    // Appends the newly typed digit and formats the collected digits with two decimals
    public final String appendDigits(String message) {
        // Only the last character is checked; if it is not a digit the whole message is dropped,
        // otherwise the whole message is appended. One leading zero is trimmed and a lone zero
        // counts as empty, so digits "12" plus "3" gives 1.23, and empty digits plus "05" gives
        // 0.05.
        final char value = message.length() > 0 ? message.charAt(message.length() - 1) : 0;
        if (!Character.isDigit(value)) {
            message = "";
        }

        digits += message;
        if (digits.length() > 1 && digits.charAt(0) == '0') {
            digits = digits.substring(1);
        }

        if (digits.equalsIgnoreCase("0")) {
            digits = "";
        }

        String amount = "0.00";

        if (digits.length() == 0) {
            amount = "0.00";
        } else {
            if (digits.length() == 1) {
                amount = "0.0" + digits;

            } else if (digits.length() == 2) {
                amount = "0." + digits;
            } else if (digits.length() == 3) {
                amount = digits.substring(0, 1) + "." + digits.substring(1, digits.length());

            } else {
                amount = digits.substring(0, digits.length() - 2) + "."

                        + digits.substring(digits.length() - 2, digits.length());
            }
        }

        return amount;
    }

    /**
     * A cleaned amount of 0.00, or one equal to formattedAmount, changes nothing.
     */
    public final void updateText(final String message) {
        final String amount = Utils.cleanAmount(message);

        if (amount.equals("0.00")) {
            return;
        }

        String charText = amount.replace(" ", "");
        if (charText != null && !charText.equalsIgnoreCase(formattedAmount)) {
            // An edit away from the end is undone by writing the last formatted amount back.
            if (getSelectionStart() < this.getText().length()) {
                this.setText(AmountFormatter.formatAmount(formattedAmount));

                this.setSelection(formattedAmount.length());
                return;
            } else {
                charText = charText.replace(".", "");
                this.digitCount = charText.length();
                // From here both values are compared as bare digit strings; an old string longer
                // than the new one means digits were removed.
                formattedAmount = formattedAmount.replace(".", "");

                // For example, deleting the last digit of 1.23 gives charText "12" against
                // formattedAmount "123", so formatInput returns 0.12.
                if (formattedAmount != null && formattedAmount.length() > digitCount) {
                    if (charText.length() > 0) {
                        charText = formatInput(charText);
                    } else {
                        digits = "";
                        charText = "0.00";
                    }

                    this.setText(AmountFormatter.formatAmount(charText));

                    this.setSelection(this.getText().length());
                    formattedAmount = charText;

                } else {
                    // The old digit string is cut out of the new one to leave the new digits:
                    // "123" removed from "1234" leaves "4", and appendDigits then gives 12.34.
                    // From a zero amount ("000") digits is emptied and the whole new string is
                    // appended.
                    if (formattedAmount != null && !formattedAmount.equals("0.00".replace(".", ""))) {
                        String value = charText.replace(formattedAmount, "");

                        charText = appendDigits(value);
                    } else {

                        if (formattedAmount.equals("0.00".replace(".", ""))) {
                            digits = "";
                        }
                        charText = appendDigits(charText);
                    }

                    this.setText(AmountFormatter.formatAmount(charText));

                    this.setSelection(this.getText().length());
                    formattedAmount = charText;
                }

                // While setAmount is replaying, each completed update feeds the next character,
                // and the replay stops once charIndex reaches the last one. Any early return above
                // also ends it.
                if (amountChars != null) {
                    if (charIndex < amountChars.length - 1) {
                        charIndex += 1;
                        this.typeNextChar();
                    }
                }
            }
        }
    }

    /**
     * If normalizeAmount throws NumberFormatException, the amount is used as given. Its decimal
     * point is removed and each remaining character is fed through updateText in turn.
     */
    public void setAmount(final String amount) {

        String temp = amount;
        try {

            temp = AmountFormatter.normalizeAmount(amount);

        } catch (final NumberFormatException e) {
            Utils.logError("MoneyControl set Amount", e.getMessage());
        }

        this.reset();
        final String charText = temp.replace(".", "").trim();
        // updateText ignores input while the cursor is away from the end.
        setSelection(this.getText().toString().length());

        amountChars = charText.toCharArray();
        charIndex = 0;
        if (amountChars.length > 0) {
            typeNextChar();
        }

    }

    /**
     * The first character is appended to "0.00", so updateText sees a zero amount and starts
     * digits afresh; later characters are appended to the text currently shown.
     */
    public final void typeNextChar() {

        if (charIndex == 0) {
            updateText("0.00" + amountChars[charIndex]);
        } else {
            updateText(this.getText().toString() + amountChars[charIndex]);
        }

    }

    /**
     * Replaces all existing filters with a single MinMaxInputFilter.
     */
    public void setMinMaxFilter(final String min, final String max) {
        setFilters(new InputFilter[]{new MinMaxInputFilter(min, max)});
    }

    /**
     * Reapplies the typeface named by the text appearance once super has applied the style.
     */
    @Override
    public void setTextAppearance(final Context context, final int resid) {
        super.setTextAppearance(context, resid);

        final Typeface tf = TypefaceLoader.fromTextAppearance(this.context, resid);
        if (tf != null) {
            setTypeface(tf);
        }
    }

    // Turns a soft keyboard backspace into DEL key events
    public class DeleteKeyInputConnection extends InputConnectionWrapper {
        /**
         * onCreateInputConnection always passes true for mutable.
         */
        public DeleteKeyInputConnection(final InputConnection target, final boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(final int beforeLength, final int afterLength) {
            // A one-character backward delete becomes a DEL down and up pair. The result is true
            // only when both are accepted, and the up event is not sent if the down fails. Other
            // deletes pass straight through.
            if (beforeLength == 1 && afterLength == 0) {
                // backspace

                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            return super.deleteSurroundingText(beforeLength, afterLength);

        }

    }

}
