package com.lannono.arocontroller.model.policy.authentication;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An {@link AuthMechanism} describes a mechanism of authentication: its type, mode, display name and factor types.
 * An {@link Authenticator} refers to the {@link AuthMechanism} it belongs to.
 */
public class AuthMechanism implements JsonModel {

    /**
     * Final and set only by the constructor, so the type cannot change after creation.
     */
    @Expose
    @SerializedName("mechanismType")
    private final AuthMechanismType mAuthMechanismType;

    @Expose
    @SerializedName("displayName")
    private String mDisplayName;

    /**
     * Neither the constructor nor any setter assigns this field or mDisplayName, so both stay null
     * on instances made through the constructor.
     */
    @Expose
    @SerializedName("factorTypes")
    private List<AuthMechanismFactorType> mFactorTypes;

    /**
     * Final like the mechanism type. Callers must supply a non-null mode when constructing.
     */
    @Expose
    @SerializedName("mode")
    private final AuthMechanismMode mMode;


    /**
     * Setup mandatory fields for {@link AuthMechanism} class.
     *
     * @param authMechanismType One of the {@link AuthMechanismType}
     * @param mode One of the {@link AuthMechanismMode}
     */
    public AuthMechanism(
            @NonNull AuthMechanismType authMechanismType,
            @NonNull AuthMechanismMode mode
    ) {
        mAuthMechanismType = authMechanismType;
        mMode = mode;
    }

    /**
     * @return {@link AuthMechanism#mAuthMechanismType}
     */
    public AuthMechanismType getAuthMechanismType() {
        return mAuthMechanismType;
    }


    /**
     * @return {@link AuthMechanism#mDisplayName}
     */
    @SuppressWarnings("unused")
    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * @return {@link AuthMechanism#mFactorTypes}
     */
    public List<AuthMechanismFactorType> getFactorTypes() {
        // Returns the stored list itself, which may be null. Changes to it alter this mechanism.
        return mFactorTypes;
    }

    /**
     * @return {@link AuthMechanism#mMode}
     */
    @SuppressWarnings("unused")
    public AuthMechanismMode getMode() {
        return mMode;
    }
}
