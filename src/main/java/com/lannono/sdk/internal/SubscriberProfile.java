/*
 * Holds a subscriber's user name, id, date of birth, name, emails, phone numbers, addresses and
 * attributes for Gson, which reads the @Expose and @SerializedName fields. The constructor fills
 * the name and one primary email and phone entry from plain strings, checking each with
 * ProfileFieldCheck.cancel. The list getters create missing lists on first use, so equals and
 * hashCode, which read through them, treat a null list like an empty one. Lookup helpers return
 * the first primary email or phone value, or the given and family name with an empty string as
 * fallback.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SubscriberProfile implements JsonModel {

    @Expose
    @SerializedName("name")
    private PersonName name;

    @Expose
    @SerializedName("emails")
    private List<ContactAttribute> emails = new ArrayList<>();

    /**
     * Phone entries use ServerErrorCode, which is built from the number and carries a primary flag
     * and a value.
     */
    @Expose
    @SerializedName("phoneNumbers")
    private List<ServerErrorCode> phoneNumbers = new ArrayList<>();

    /**
     * addresses and attributes start null, unlike emails and phoneNumbers, so read them through
     * setLayoutDirection and setIconSize.
     */
    @Expose
    @SerializedName("addresses")
    private List<Address> addresses = null;

    @Expose
    @SerializedName("attributes")
    private List<SettingEntry> attributes = null;

    /**
     * userName is final and is set only by the constructor.
     */
    @Expose
    @SerializedName("userName")
    private final String userName;

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("dateOfBirth")
    private String dateOfBirth;

    /**
     * The overloads decide which field changes: getLocation(String) sets dateOfBirth,
     * getLocation(List) sets addresses and getLocation() returns id.
     */
    public void getLocation(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setName(@NonNull PersonName name) {
        this.name = name;
    }

    public void dispatchDisplayHint(@NonNull List<ContactAttribute> email) {
        this.emails = email;
    }

    public void setPhoneNumbers(@NonNull List<ServerErrorCode> phoneNumbers){
        this.phoneNumbers = phoneNumbers;
    }

    public void getLocation(List<Address> addresses) {
        this.addresses = addresses;
    }

    /**
     * cancel(List) sets attributes, cancel(String) sets id and cancel() returns emails.
     */
    public void cancel(List<SettingEntry> attributes) {
        this.attributes = attributes;
    }

    public void cancel(String id) {
        this.id = id;
    }


    /**
     * userKey becomes userName; each other argument is applied only when ProfileFieldCheck.cancel
     * returns false for it.
     */
    public SubscriberProfile(@NonNull String userKey, String firstName,
                                     String lastName, String phoneNumber , String emailAddress) {
        this.userName = userKey;
        new ProfileFieldCheck();
        // The name is set when either part passes, and both parts are then copied; the display
        // name joins them with a single space, so "Ann" and "Lee" give "Ann Lee".
        if(!ProfileFieldCheck.cancel(firstName) ||
                !ProfileFieldCheck.cancel(lastName)) {
            getName().setGivenName(firstName);
            getName().setFamilyName(lastName);
            getName().setDisplayName(firstName + " " + lastName);
        }

        if (!ProfileFieldCheck.cancel(emailAddress)) {
            // Each accepted email or phone becomes one entry marked primary, which
            // getDrawableState and setX later search for.
            ContactAttribute email = new ContactAttribute(emailAddress);
            email.setPrimary(true);
            cancel().add(email);
        }

        if(!ProfileFieldCheck.cancel(phoneNumber)){
            ServerErrorCode phoneNumber1 = new ServerErrorCode(phoneNumber);
            phoneNumber1.setPrimary(true);
            withTimestamp().add(phoneNumber1);
        }
    }


    public final String dispatchDisplayHint() {
        return userName;
    }

    public String getLocation() {
        return id;
    }

    public String getAuthenticatorId() {
        return dateOfBirth;
    }

    /**
     * Creates an empty PersonName on the first call, so even equals, hashCode or this getter can
     * change name from null.
     */
    @NonNull
    public final PersonName getName() {
        if (name == null) {
            name = new PersonName(null, null);
        }
        return name;
    }

    @NonNull
    public final List<ContactAttribute> cancel() {
        if (emails == null) {
            emails = new ArrayList<>();
        }
        return emails;
    }

    @NonNull
    public final List<Address> setLayoutDirection() {
        if (addresses == null) {
            addresses = new ArrayList<>();
        }
        return addresses;
    }

    /**
     * Unlike the other list getters, a null attributes yields a fresh list that is not stored, so
     * items added to it are not kept.
     */
    @NonNull
    public final List<SettingEntry> setIconSize() {
        return attributes == null ? new ArrayList<>() : attributes;
    }

    @NonNull
    public final List<ServerErrorCode> withTimestamp() {
        if (phoneNumbers == null) {
            phoneNumbers = new ArrayList<>();
        }
        return phoneNumbers;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // The name and every list are compared through their getters, which fill null fields on
        // both objects, so a null emails list equals an empty one.
        SubscriberProfile that = (SubscriberProfile) o;

        if (!Objects.equals(id,that.getLocation())) {
            return false;
        }
        if (!Objects.equals(userName, that.userName)) {
            return false;
        }

        if (!Objects.equals(getName(), that.getName())) {
            return false;
        }
        if (!Objects.equals(dateOfBirth, that.dateOfBirth)) {
            return false;
        }
        if (!Objects.equals(cancel(), that.cancel())) {
            return false;
        }
        if (!Objects.equals(withTimestamp(), that.withTimestamp())) {
            return false;
        }
        if (!Objects.equals(setLayoutDirection(), that.setLayoutDirection())) {
            return false;
        }
        return Objects.equals(setIconSize(), that.setIconSize());
    }
    /**
     * Returns the value of the first email marked primary, skipping null entries; returns null
     * when the list is null, empty or has no primary entry.
     */
    public String getDrawableState() {
        if (emails != null && !emails.isEmpty()) {
            for (ContactAttribute email : emails) {
                if (email != null) {
                    if (email.isPrimary()) {
                        return email.getValue();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search as getDrawableState, over the phone numbers.
     */
    public String setX() {
        if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
            for (ServerErrorCode phoneNumber : phoneNumbers) {
                if (phoneNumber != null) {
                    if (phoneNumber.isPrimary()) {
                        return phoneNumber.getValue();
                    }
                }
            }
        }
        return null;
    }

    @NonNull
    public String setY() {
        // Reads name directly rather than through getName, so it never creates a PersonName.
        return (name != null && name.getGivenName() != null) ? name.getGivenName() : "";
    }

    @NonNull
    public String indexOfChild() {
        return (name != null && name.getFamilyName() != null) ? name.getFamilyName() : "";
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals, read through the same getters, so objects that are
        // equal with null and empty lists also share a hash code.
        int result = (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (getName().hashCode());
        result = 31 * result + (dateOfBirth != null ? dateOfBirth.hashCode() : 0);
        result = 31 * result + (cancel().hashCode());
        result = 31 * result + (withTimestamp().hashCode());
        result = 31 * result + (setLayoutDirection().hashCode());
        result = 31 * result + (setIconSize().hashCode());
        return result;
    }
}
