package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of quick links. */
public class QuickLinksConfiguration extends FeatureConfiguration {
}
