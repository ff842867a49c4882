package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of the profile status banner. */
public class ProfileStatusConfiguration extends FeatureConfiguration {
}
