package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.JsonModel;

public class RetryConfig implements JsonModel {

  @km.a_2
  @km.c_2("type")
  String type;

  @km.a_2
  @km.c_2("retryInterval")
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
