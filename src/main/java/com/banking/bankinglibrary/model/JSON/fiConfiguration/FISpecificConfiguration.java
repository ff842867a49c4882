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

    private final Phone phone;

    public FISpecificConfiguration() {
        phone = new Phone(Utils.getStringById(R.string.fi_phone_number));
    }

    public Phone getPhone() {
        return phone;
    }
}
