/*
 * Holds the institution's support phone number and the link to its MFA terms, both read from the
 * app's string resources when the object is built. Phone, Mfa and TermsAndConditions are fixed
 * holders nested in the shape the configuration takes, so the terms link is reached as
 * getMfa().getTermsAndConditions().getUrl().
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

/**
 * Facts about the institution itself (its support phone).
 */
public class FISpecificConfiguration {

    public static class Phone {
        private final String phoneNumber;

        public Phone(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }

    /** The MFA terms the confirm screen links to. */
    public static class Mfa {
        private final TermsAndConditions termsAndConditions;

        public Mfa(TermsAndConditions termsAndConditions) {
            this.termsAndConditions = termsAndConditions;
        }

        public TermsAndConditions getTermsAndConditions() {
            return termsAndConditions;
        }
    }

    public static class TermsAndConditions {
        private final String url;

        public TermsAndConditions(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final Phone phone;
    private final Mfa mfa;

    /**
     * Both strings are read once here through Utils, so Utils must already have the app context;
     * the object never reads them again.
     */
    public FISpecificConfiguration() {
        phone = new Phone(Utils.getStringById(R.string.fi_phone_number));
        mfa = new Mfa(new TermsAndConditions(Utils.getStringById(R.string.mfa_terms_url)));
    }

    public Phone getPhone() {
        return phone;
    }

    public Mfa getMfa() {
        return mfa;
    }
}
