package com.lannono.sdk.activation;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The {@link Profile} class contains the information to be set during a profile
 * registration process.
 */
public class Profile implements Parcelable {
    /**
     * In Java regex \p{Print} is printable ASCII plus space, so accented or non-Latin characters
     * fail isFieldValid.
     */
    private static final String PROFILE_REGEX = "[\\p{Print}]{1,}";
    /**
     * 3 to 50 visible ASCII characters with no spaces; for example "jo" and "jo e" both fail.
     */
    private static final String USERNAME_REGEX = "[\\p{Graph}]{3,50}";

    @NonNull
    private final String mUserName;
    private String mFirstName;
    private String mLastName;
    private String mPhoneNumber;
    private String mEmail;
    private String mSubscriberId;


    /**
     * Used only for reactivation; every field except the username stays null.
     */
    private Profile(@NonNull final String userName) {
        mUserName = userName;
    }

    private Profile(@NonNull final String userName,
                    @Nullable final String firstName,
                    @Nullable final String lastName,
                    @Nullable final String phoneNumber,
                    @Nullable final String email) {
        mUserName = userName;
        mFirstName = firstName;
        mLastName = lastName;
        mPhoneNumber = phoneNumber;
        mEmail = email;
    }

    /**
     * Creates a profile object for use in reactivation of the device. All other Profile
     * attributes other than username will be ignored.
     *
     * @param userName Username to be used for the profile creation.
     * @return A new {@link Profile} instance.
     */
    @NonNull
    public static Profile forReactivation(@NonNull String userName) {
        // Trimming runs before validation, so " joe " passes as "joe", and a null username becomes
        // "" and is rejected.
        userName = sanitizeInput(userName);
        if (!isUsernameValid(userName)) {
            throw new IllegalArgumentException("Username: '" + userName + "' is invalid");
        }
        return new Profile(userName);
    }


    /**
     * Creates a profile object for use in the registration of the device
     *
     * @param userName    Username to be used for the profile creation.
     * @param firstName   (Optional) User's first name
     * @param lastName    (Optional) User's last name
     * @param phoneNumber (Optional) User's phone number
     * @param email       (Optional) User's email
     * @return A new {@link Profile} instance.
     */
    @NonNull
    public static Profile forRegistration(@NonNull String userName,
                                          @Nullable String firstName,
                                          @Nullable String lastName,
                                          @Nullable String phoneNumber,
                                          @Nullable String email) {

        userName = sanitizeInput(userName);
        // Optional fields are only trimmed, never validated; null becomes "", so these getters
        // return "" rather than null for profiles built here.
        firstName = sanitizeInput(firstName);
        lastName = sanitizeInput(lastName);
        phoneNumber = sanitizeInput(phoneNumber);
        email = sanitizeInput(email);

        // Only the username can make registration fail.
        validateRequiredFields(userName);

        return new Profile(userName, firstName, lastName, phoneNumber, email);
    }

    /**
     * Checks if a profile field is valid according to the minimum requirements
     *
     * @param profileField The value that will be validated
     * @return TRUE if profileField matches the minimum requirements, FALSE otherwise.
     */
    public static boolean isFieldValid(@NonNull final String profileField) {
        if (profileField.isEmpty()) {
            return false;
        }

        return isValid(profileField, PROFILE_REGEX);
    }

    /**
     * Checks if a username is valid according to the minimum requirements.
     *
     * @param username The username value that will be validated.
     * @return TRUE if username matches the minimum requirements, FALSE otherwise.
     */
    public static boolean isUsernameValid(@NonNull final String username) {
        if (username.isEmpty()) {
            return false;
        }

        return isValid(username, USERNAME_REGEX);
    }


    @SuppressWarnings("all")
    private static boolean isValid(@NonNull final String valueToCheck,
                                   @NonNull final String regex) {

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(valueToCheck);

        return matcher.matches();
    }

    /**
     * Null becomes the empty string; otherwise leading and trailing characters up to U+0020 are
     * removed, and inner whitespace is kept.
     */
    public static String sanitizeInput(final String input) {
        if (input != null) {
            return input.trim();
        }

        return "";
    }

    private static void validateRequiredFields(@NonNull final String userName) {
        if (!isUsernameValid(userName)) {
            throw new IllegalArgumentException("Username: '" + userName + "' is invalid");
        }
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {

        @Override
        public Profile createFromParcel(final Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(final int size) {
            return new Profile[size];
        }
    };

    /**
     * Skips all validation. The read order must match writeToParcel exactly, or fields shift into
     * one another.
     */
    public Profile(final Parcel in) {

        mUserName = in.readString();
        mFirstName = in.readString();
        mLastName = in.readString();
        mPhoneNumber = in.readString();
        mEmail = in.readString();
        mSubscriberId = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        // The write order must match the Profile(Parcel) constructor field for field.
        dest.writeString(mUserName);
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mPhoneNumber);
        dest.writeString(mEmail);
        dest.writeString(mSubscriberId);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getEmail() {
        return mEmail;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    @SuppressWarnings({"unused"})
    public String getSubscriberId() {
        return mSubscriberId;
    }

    @NonNull
    public String getUserName() {
        return mUserName;
    }

    /**
     * The only field that can change after construction; neither factory sets it.
     */
    public void setSubscriberId(@NonNull final String subscriberId) {
        mSubscriberId = subscriberId;
    }
}
