package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of spending insights. */
public class SegmintConfiguration extends FeatureConfiguration {
}
