/*
 * Holds the image, title, message, description, buttons to hide and requirement type shown by an
 * authenticator screen, and carries them between Android components as a Parcelable.
 * fromChallengeData walks a list of challenge items, routes each by its id into a Builder, and
 * builds the result; the Builder can also be used directly. writeToParcel and the Parcel
 * constructor handle the same six fields in the same order, so the two must change together.
 */
package com.lannono.sdk.authentication;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData;
import com.lannono.arocontroller.model.policy.requirements.RequirementType;
import com.lannono.sdk.authentication.ui.common.presentation.HideButton;
import com.lannono.sdk.internal.InternalProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains a collection of strings that are meant to be inserted in the UI of the authenticator.
 * It also has a list of {@link HideButton} that indicate which buttons should be hidden from the
 * UI.
 */
public class AuthUiData implements Parcelable {

    /**
     * Android uses this to rebuild instances; createFromParcel delegates to the Parcel
     * constructor, so that constructor's read order is what must match writeToParcel.
     */
    public static final Creator<AuthUiData> CREATOR = new Creator<AuthUiData>() {

        @Override
        public AuthUiData createFromParcel(final Parcel in) {
            return new AuthUiData(in);
        }

        @Override
        public AuthUiData[] newArray(final int size) {
            return new AuthUiData[size];
        }
    };

    private final String mImage;
    private final String mTitle;
    private final String mMessage;
    private final String mDescription;
    /**
     * Null when a Builder never set it, for example when the challenge data is null or has no
     * CS_HIDE_BUTTON_LIST item, but always a non-null list after unparceling.
     */
    private final List<HideButton> mButtonsToHide;
    @NonNull
    private final RequirementType mRequirementType;

    /**
     * Reached only through Builder.create; the list reference is stored as given, so later changes
     * to the caller's list show through here.
     */
    private AuthUiData(@NonNull final RequirementType requirementType,
                       final String image,
                       final String title,
                       final String message,
                       final String description,
                       final List<HideButton> buttonsToHide) {
        mRequirementType = requirementType;
        mImage = image;
        mTitle = title;
        mMessage = message;
        mDescription = description;
        mButtonsToHide = buttonsToHide;
    }

    /**
     * Reads must follow writeToParcel exactly: requirement type, then image, title, message,
     * description, then the list; swapping any two string reads would silently put values in the
     * wrong fields.
     */
    public AuthUiData(final Parcel in) {
        mRequirementType = (RequirementType) in.readSerializable();
        mImage = in.readString();
        mTitle = in.readString();
        mMessage = in.readString();
        mDescription = in.readString();
        // readList fills an existing list, so an empty one is created first.
        mButtonsToHide = new ArrayList<>();
        in.readList(mButtonsToHide, HideButton.class.getClassLoader());
    }

    @NonNull
    public static AuthUiData fromChallengeData(@NonNull final List<AuthenticatorChallengeData> challengeData,
                                 @NonNull final RequirementType requirementType) {

        // With null or empty challenge data the result carries only the requirement type; every
        // string and the button list stay null.
        return getBuilderWithChallengeData(challengeData, requirementType).create();
    }

    @NonNull
    private static Builder getBuilderWithChallengeData(final List<AuthenticatorChallengeData> challengeData,
                                                       @NonNull final RequirementType requirementType) {

        Builder builder = new Builder(requirementType);
        if (challengeData == null) {
            return builder;
        }

        // Ids are matched by exact, case-sensitive equals; unknown or null ids are skipped, and a
        // repeated id overwrites, so with two CS_TITLE items the last one's display value wins.
        for (AuthenticatorChallengeData item : challengeData) {
            final String displayValue = item.getDisplayValue();
            final String id = item.getId();
            if ("CS_LOGO_URL".equals(id)) {
                builder.image(displayValue);
            } else if ("CS_TITLE".equals(id)) {
                builder.title(displayValue);
            } else if ("CS_MESSAGE".equals(id)) {
                builder.message(displayValue);
            } else if ("CS_DESCRIPTION".equals(id)) {
                builder.description(displayValue);
            } else if ("CS_HIDE_BUTTON_LIST".equals(id)) {
                // The hide-button entry's own display value is ignored; only its nested items are
                // read.
                final List<HideButton> hideButtonList = getHideButtonListFromChallengeData(item);
                builder.buttonsToHide(hideButtonList);
            }

        }
        return builder;
    }

    @NonNull
    private static List<HideButton> getHideButtonListFromChallengeData(@NonNull final AuthenticatorChallengeData hideButtonData) {
        final List<HideButton> hideButtonList = new ArrayList<>();
        final List<AuthenticatorChallengeData> authChallengeDataList = hideButtonData.getAuthenticatorChallengeData();
        if (authChallengeDataList != null) {
            for (AuthenticatorChallengeData authChallengeData : authChallengeDataList) {
                // valueOf needs an exact enum constant name; a value matching none throws
                // IllegalArgumentException and a null value throws NullPointerException, and
                // either way only that entry is dropped. Three nested items with a misspelled
                // middle one give a list of two.
                try {
                    final HideButton hideButton = HideButton.valueOf(authChallengeData.getDisplayValue());
                    hideButtonList.add(hideButton);
                } catch (IllegalArgumentException | NullPointerException e) {
                    InternalProvider.getLocation().getDrawableState();
                }
            }
        }
        return hideButtonList;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Returns the stored list itself, which may be null as described on the field.
     */
    public List<HideButton> getButtonsToHide() {
        return mButtonsToHide;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getImage() {
        return mImage;
    }

    public String getMessage() {
        return mMessage;
    }

    @NonNull
    public RequirementType getRequirementType() {
        return mRequirementType;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The enum goes in as a Serializable, matching the readSerializable cast on the other
        // side.
        dest.writeSerializable(mRequirementType);
        dest.writeString(mImage);
        dest.writeString(mTitle);
        dest.writeString(mMessage);
        dest.writeString(mDescription);
        dest.writeList(mButtonsToHide);
    }

    /**
     * Mutable collector whose setters return this for chaining; create can be called more than
     * once, and each result shares the same list reference.
     */
    public static class Builder {
        @NonNull
        private static final String TAG = "Builder";

        @NonNull
        private RequirementType mRequirementType;
        private String mImage;
        private String mTitle;
        private String mMessage;
        private String mDescription;
        private List<HideButton> mButtonsToHide;

        public Builder(@NonNull RequirementType requirementType) {
            mRequirementType = requirementType;
        }

        public Builder requirementType(@NonNull final RequirementType requirementType) {
            mRequirementType = requirementType;
            return this;
        }

        public Builder image(final String image) {
            mImage = image;
            return this;
        }

        public Builder title(final String title) {
            mTitle = title;
            return this;
        }

        public Builder message(final String message) {
            mMessage = message;
            return this;
        }

        public Builder description(final String description) {
            mDescription = description;
            return this;
        }

        public Builder buttonsToHide(final List<HideButton> buttonsToHide) {
            mButtonsToHide = buttonsToHide;
            return this;
        }

        @NonNull
        public AuthUiData create() {
            return new AuthUiData(mRequirementType, mImage, mTitle, mMessage, mDescription, mButtonsToHide);
        }
    }
}
