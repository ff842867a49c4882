package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of the core banking connector. */
public class JHAConfiguration extends FeatureConfiguration {
}
