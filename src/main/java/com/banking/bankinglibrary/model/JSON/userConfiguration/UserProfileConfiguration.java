package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of the user profile. */
public class UserProfileConfiguration extends FeatureConfiguration {
}
