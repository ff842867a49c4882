package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of account preferences. */
public class AccountPreferencesConfiguration extends FeatureConfiguration {
}
