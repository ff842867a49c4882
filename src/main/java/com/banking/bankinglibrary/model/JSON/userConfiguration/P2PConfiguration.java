package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of person-to-person payments. */
public class P2PConfiguration extends FeatureConfiguration {
}
