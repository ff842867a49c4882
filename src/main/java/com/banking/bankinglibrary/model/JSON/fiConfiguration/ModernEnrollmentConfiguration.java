package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.banking.bankinglibrary.model.JSON.userConfiguration.FeatureConfiguration;

/** The institution's configuration of the modern enrollment flow. */
public class ModernEnrollmentConfiguration extends FeatureConfiguration {
}
