/*
 * Builds the country-code sheet's list from a fixed set of regions. Each region is paired with its
 * dialing code from libphonenumber, its name in the device's current language and a flag drawable.
 */
package com.banking.bankinglibrary.utils;

import com.banking.bankinglibrary.R;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The countries a phone contact can be in, for the country-code sheet: the dialing code comes from
 * libphonenumber's metadata, the name from the locale.
 */
public final class CountryUtils {

    public static final class Country {
        private final String code;
        private final String name;
        private final int flagResId;

        public Country(String code, String name, int flagResId) {
            this.code = code;
            this.name = name;
            this.flagResId = flagResId;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getFlagResId() {
            return flagResId;
        }
    }

    /**
     * REGIONS and FLAGS are parallel arrays: the flag at each index belongs to the region at that
     * index, so both must change together and keep the same length.
     */
    private static final String[] REGIONS = {"US", "CA", "GB", "MX", "IN", "DE"};
    private static final int[] FLAGS = {R.drawable.mfa_flag_us, R.drawable.mfa_flag_ca, R.drawable.mfa_flag_gb,
            R.drawable.mfa_flag_mx, R.drawable.mfa_flag_in, R.drawable.mfa_flag_de};

    private CountryUtils() {
    }

    public static ArrayList<Country> getCountries() {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        ArrayList<Country> countries = new ArrayList<>();
        for (int i = 0; i < REGIONS.length; i++) {
            // For "GB" this gives code "+44" and, on an English device, the name "United Kingdom".
            // The list keeps the order of REGIONS and is rebuilt on each call.
            countries.add(new Country("+" + util.getCountryCodeForRegion(REGIONS[i]),
                    new Locale("", REGIONS[i]).getDisplayCountry(Locale.getDefault()), FLAGS[i]));
        }
        return countries;
    }
}
