package com.banking.bankinglibrary.utils;

import com.banking.bankinglibrary.R;

/**
 * The offering (the institution's online banking product) the bank's web pages are asked for.
 */
public class OfferingHelper {
    public static String getOfferingId() {
        return Utils.getStringById(R.string.offering_id) + Utils.convertFIIDfromDIFormat(Utils.getStringById(R.string.fiid));
    }
}
