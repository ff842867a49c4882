/*
 * Immutable Gson model holding an interface name, a MAC address and an IP address, each exposed
 * under a matching serialized key.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NetworkInterfaceInfo implements JsonModel {

  @Expose
  @SerializedName("interfaceName")
  private final String interfaceName;

  @Expose
  @SerializedName("macAddress")
  private final String macAddress;

  @Expose
  @SerializedName("ipAddress")
  private final String ipAddress;

  public NetworkInterfaceInfo(String interfaceName, String macAddress, String ipAddress) {
    this.interfaceName = interfaceName;
    this.macAddress = macAddress;
    this.ipAddress = ipAddress;
  }

  public String getMacAddress() {
    return macAddress;
  }

  public String getInterfaceName() {
    return interfaceName;
  }

  public String getIpAddress() {
    return ipAddress;
  }

  @NonNull
  @Override
  public String toString() {
    // The debug text uses mName, mMac and mIp labels instead of the JSON keys. It ends with a
    // newline, so concatenated entries print one per line.
    return "NetworkInterfaceInfo{" +
            "mName='" + interfaceName + '\'' +
            ", mMac='" + macAddress + '\'' +
            ", mIp='" + ipAddress + '\'' +
            "}\n";
  }
}
