package com.banking.bankinglibrary.components;

import android.text.InputFilter;
import android.text.Spanned;

import com.banking.bankinglibrary.utils.Utils;

/**
 * Accepts an edit only if the amount it leaves (dollar signs and separators ignored) is a number
 * between min and max.
 */
public class MinMaxInputFilter implements InputFilter {
    private final double min;
    private final double max;

    public MinMaxInputFilter(String min, String max) {
        this.min = Double.parseDouble(min);
        this.max = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        try {
            double value = Double.parseDouble(Utils.cleanAmount(result));
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not an amount: refused below
        }
        return "";
    }
}
