package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.JsonModel;

/**
 * One entry of the collection settings' "superHash" array, read by Gson from the settings response.
 */
public class SuperHashSettings implements JsonModel {
}
