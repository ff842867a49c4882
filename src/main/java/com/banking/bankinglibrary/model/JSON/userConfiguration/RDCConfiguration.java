package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of remote deposit capture. */
public class RDCConfiguration extends FeatureConfiguration {
}
