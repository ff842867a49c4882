/*
 * Converts between the public activation Profile and the internal SubscriberProfile. The instance
 * method builds a registration Profile from the subscriber data and falls back to list entries for
 * phone and email. The static method maps back, carrying user name, first and last name, phone and
 * email but not the subscriber id.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;

public class ProfileMapper {
    private final addGenericChallengeData cancel = SharedSdkServices.getLocation().getDrawableState();

    public com.lannono.sdk.activation.Profile getAuthenticatorId(@NonNull SubscriberProfile state) throws GatewayException {
        String location = state.getLocation();
        String userName = state.dispatchDisplayHint();
        // Subscriber id and user name are both required, and the exception message includes both
        // values, so a missing one shows as null in the text.
        if (location == null || userName == null) {
            CallsignInternalException.Builder errorBuilder = new CallsignInternalException.Builder(CallsignError.INVALID_PROFILE_DATA);
            errorBuilder.message = "subscriberId: " + location + ", userName: " + userName;
            throw errorBuilder.cancel();
        }
        String firstName = state.setY();
        String lastName = state.indexOfChild();
        String phoneNumber = state.setX();
        new ProfileFieldCheck();
        // When ProfileFieldCheck.cancel flags the direct phone number, only the first list entry
        // replaces it, and only if the list has at least one entry.
        if (ProfileFieldCheck.cancel(phoneNumber) && !state.withTimestamp().isEmpty()) {
            phoneNumber = ((ServerErrorCode) state.withTimestamp().get(0)).getValue();
        }
        String email = state.getDrawableState();
        new ProfileFieldCheck();
        if (ProfileFieldCheck.cancel(email) && !state.cancel().isEmpty()) {
            email = ((ContactAttribute) state.cancel().get(0)).getValue();
        }
        com.lannono.sdk.activation.Profile forRegistration = com.lannono.sdk.activation.Profile.forRegistration(userName, firstName, lastName, phoneNumber, email);
        // The subscriber id is set after construction because forRegistration takes only the five
        // name and contact values.
        forRegistration.setSubscriberId(location);
        return forRegistration;
    }

    public static SubscriberProfile getLocation(@NonNull com.lannono.sdk.activation.Profile profile) {
        return new SubscriberProfile(profile.getUserName(), profile.getFirstName(), profile.getLastName(), profile.getPhoneNumber(), profile.getEmail());
    }
}
