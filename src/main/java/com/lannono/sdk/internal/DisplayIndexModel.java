package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.JsonModel;

public class DisplayIndexModel implements JsonModel {
  @km.a_2
  @km.c_2("displayName")
  private String displayName;

  @km.a_2
  @km.c_2("index")
  private int index;
}
