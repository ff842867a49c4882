package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of the secure login image. */
public class SecureLoginImageConfiguration extends FeatureConfiguration {
}
