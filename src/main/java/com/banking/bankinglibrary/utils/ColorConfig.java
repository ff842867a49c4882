package com.banking.bankinglibrary.utils;

import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import com.banking.bankinglibrary.R;

public class ColorConfig {

    /**
     * Bottom navigation tint: the brand colour for the checked tab, grey for the others.
     */
    public static ColorStateList getTintList() {
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{ThemeColors.INSTANCE.getPrimaryColor(),
                        ContextCompat.getColor(Utils.getAppContext(), R.color.unselected_tab_color)});
    }
}
