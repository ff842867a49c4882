/*
 * Formats a phone number as it is typed, turning 5551234567 into (555) 123-4567 and allowing a
 * leading 1 before the parenthesis. While formattingRequired is on, each text change posts one
 * coalesced handler message that refreshes the optional clear button and runs applyFormatted.
 * applyFormatted reformats through formatPhone, sets the length limit through setLength, and
 * writes the text back with the cursor at the end. lastFormattedText keeps that write from
 * looping, while the static maxLength and formattedText are shared by every instance.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatEditText;

import fonts.TypefaceLoader;

public class PhoneNumberEditText extends AppCompatEditText implements TextWatcher, View.OnTouchListener {

    /**
     * Keys accepted while formatting is on: the digits plus the marks formatPhone inserts, except
     * the space.
     */
    public static final char[] formattingChars = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', ')', '(', '-' };
    public static final char[] digitChars = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
    /**
     * Static, so setLength on any instance changes the limit for all of them; 14 fits (555)
     * 123-4567 and 15 fits it with a leading 1.
     */
    public static int maxLength = 14;
    /**
     * Static copy of the last text applyFormatted produced, shared across instances.
     */
    public static String formattedText = "";
    /**
     * Per-instance record of the last text this view wrote, which lets applyFormatted tell its own
     * setText apart from user edits.
     */
    private String lastFormattedText = "";
    /**
     * afterTextChanged queues message 10 only while formattingRequired is on and none is pending,
     * so this refresh of the clear button happens only in formatting mode.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            updateClearButton();
            applyFormatted(getText().toString());
        }
    };
    public boolean formattingRequired;
    public ImageButton clearButton;

    public PhoneNumberEditText(final Context context) {

        super(context);
        init();
    }

    public PhoneNumberEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        loadTypeface(context, attrs);
        init();

    }

    public PhoneNumberEditText(final Context context, final AttributeSet attrs, final int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        loadTypeface(context, attrs);
        init();
    }

    public static char[] getFormattingChars() {
        return PhoneNumberEditText.formattingChars;
    }

    public static char[] getDigitChars() {
        return PhoneNumberEditText.digitChars;
    }

    /**
     * Shows or hides the button right away for the current text.
     */
    public void setClearButton(final ImageButton clearButton) {
        this.clearButton = clearButton;
        updateClearButton();
    }

    @Override
    public void afterTextChanged(final Editable s) {
        if (formattingRequired) {
            if (!handler.hasMessages(10)) {
                handler.sendEmptyMessage(10);
            }
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

    }

    /**
     * Strips formatting and several symbols, then inserts marks; each insert offset counts what
     * was inserted before it. With 5551234567, "(" goes in at 0, ") " at 4 and "-" at 9, giving
     * (555) 123-4567. Raw text starting with 1 shifts everything by one, so 15551234567 becomes
     * 1(555) 123-4567. Shorter input gets only the marks it reaches: 55 becomes (55.
     */
    public final String formatPhone(final String text, final int selectedPosition) {
        final String formatedPhonNumber = text.replace("(", "").replace(")", "").replace("-", "").replace(" ", "")
                .replace("*", "").replace("#", "").replace(",", "").replace(".", "").replace("+", "").replace("$", "");

        final StringBuilder formatedText = new StringBuilder(formatedPhonNumber);

        int position = 0;
        if (text.startsWith("1")) {
            position = 1;
        }

        for (int index = position; index < formatedPhonNumber.length(); index++) {
            if (index == position) {
                formatedText.insert(index, "(");
            } else if (index == position + 3) {
                formatedText.insert(index + 1, ") ");
            } else if (index == position + 6) {
                formatedText.insert(index + 3, "-");
            }
        }

        return formatedText.toString();

    }

    public final void loadTypeface(final Context context, final AttributeSet attrs) {

        final Typeface tf = TypefaceLoader.fromAttributes(context, attrs);
        if (tf != null) {
            setTypeface(tf);

        }
    }

    private void init() {
        this.setOnTouchListener(this);
        this.addTextChangedListener(this);

        // Uses the static maxLength as it stands when the view is created.
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }

    private void setLength(final String phone) {
        if (!TextUtils.isEmpty(phone) && phone.startsWith("1")) {
            maxLength = 15;
        } else {
            maxLength = 14;
        }

        setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }

    private void applyFormatted(final String currentText) {

        // lastFormattedText is set before setText, so the watcher pass this triggers sees equal
        // text and stops.
        if (currentText != null && !currentText.equalsIgnoreCase(lastFormattedText)) {
            // On a deletion with the cursor at the end, the shortened text is kept as typed, so a
            // backspace over ) or - isn't undone at once. A deletion elsewhere, and any growth, is
            // reformatted.
            if (lastFormattedText != null && lastFormattedText.length() > currentText.length()) {

                if (getSelectionEnd() != currentText.length()) {
                    lastFormattedText = formatPhone(currentText, 0);

                } else {
                    lastFormattedText = currentText;
                }
            } else {
                lastFormattedText = formatPhone(currentText, 0);
            }
            formattedText = lastFormattedText;

            // The limit must be set before setText, because setText passes the text through the
            // filters, which would cut a 15-character 1(555) 123-4567 down to 14.
            setLength(currentText);
            setText(lastFormattedText);
            setSelection(this.getText().toString().length());
        }

    }

    /**
     * Text of one character or less is returned as is. Longer text loses its marks, and a result
     * longer than maxLength also loses its first character.
     */
    public String getOriginalString() {
        String currentText = this.getText().toString();

        if (currentText.length() > 1) {
            currentText = currentText.replace("(", "");
            currentText = currentText.replace(")", "");
            currentText = currentText.replace("-", "");
            currentText = currentText.replace(" ", "");

            if (currentText.length() > PhoneNumberEditText.maxLength) {
                currentText = currentText.substring(1, currentText.length());
            }

        }
        return currentText;
    }

    /**
     * INVISIBLE keeps the button's layout space while the field is empty.
     */
    public final void updateClearButton() {
        if (clearButton != null) {

            if (this.getText().toString() != null && this.getText().toString().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);

            } else {
                clearButton.setVisibility(View.INVISIBLE);

            }
        }
    }

    /**
     * The flag is set before setText, so the text written when enabling is processed by
     * applyFormatted.
     */
    public void setFormattingRequired(final boolean formattingRequired) {
        this.formattingRequired = formattingRequired;
        if (this.formattingRequired) {
            setKeyListener(new DialerKeyListener() {
                @Override
                public char[] getAcceptedChars() {
                    return PhoneNumberEditText.getFormattingChars();
                }

            });
            setText(formatPhone(getOriginalString(), 0));

        } else {
            setKeyListener(new DialerKeyListener() {
                @Override
                public char[] getAcceptedChars() {
                    return PhoneNumberEditText.getDigitChars();
                }

            });
            setText(getOriginalString());

        }
    }

    /**
     * A press on text containing x clears the field and both stored formatted strings; false is
     * returned either way, so normal touch handling still runs.
     */
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getText().toString().contains("x")) {
                this.setText("");
                lastFormattedText = "";
                formattedText = "";
                return false;
            }
        }

        return false;
    }

    @Override
    public void setTextAppearance(final Context context, final int resid) {
        super.setTextAppearance(context, resid);

        final Typeface tf = TypefaceLoader.fromTextAppearance(context, resid);
        if (tf != null) {
            setTypeface(tf);
        }
    }

}
