package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of the CBS connector. */
public class EpoxyCBSConfiguration extends FeatureConfiguration {
}
