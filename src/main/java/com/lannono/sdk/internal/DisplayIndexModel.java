/*
 * Gson model that pairs a display name with an integer index, serialized under the keys
 * displayName and index.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import com.lannono.sdk.common.data.network.model.JsonModel;

public class DisplayIndexModel implements JsonModel {
  @Expose
  @SerializedName("displayName")
  private String displayName;

  @Expose
  @SerializedName("index")
  private int index;
}
