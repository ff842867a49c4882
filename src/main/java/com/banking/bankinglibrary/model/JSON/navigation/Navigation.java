package com.banking.bankinglibrary.model.JSON.navigation;

import com.banking.bankinglibrary.model.JSON.userConfiguration.FeatureConfiguration;

/** The user's navigation menu configuration. */
public class Navigation extends FeatureConfiguration {
}
