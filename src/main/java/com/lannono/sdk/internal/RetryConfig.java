/*
 * Holds a retry policy as a JSON model. It has two fields, a type string and a long interval,
 * which Gson maps through SerializedName to "type" and "retryInterval", with a plain setter and
 * getter for each.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.JsonModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RetryConfig implements JsonModel {

  @Expose
  @SerializedName("type")
  String type;

  @Expose
  @SerializedName("retryInterval")
  long retryInterval;

  public void setType(String type) {
    this.type = type;
  }

  public void setRetryInterval(long retryInterval) {
    this.retryInterval = retryInterval;
  }

  public String getType() {
    return type;
  }

  public long getRetryInterval() {
    return retryInterval;
  }
}
