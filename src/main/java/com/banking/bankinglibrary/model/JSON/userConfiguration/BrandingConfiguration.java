package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of branding. */
public class BrandingConfiguration extends FeatureConfiguration {
}
