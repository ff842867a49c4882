/*
 * Holds device details for JSON: brand, model, OS, instance id, screen orientation, screen
 * details, platform and user agent, each written under a key equal to its property name.
 */
package com.lannono.sdk.internal

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

import com.lannono.datacollector.ieservice.model.ScreenOrientation
import com.lannono.sdk.common.data.network.model.JsonModel

data class DeviceMetadata(@field:Expose
                          @field:SerializedName("brand")
                          val brand:String?,
                          @field:Expose
                          @field:SerializedName("model")
                          val model:String?,
                          @field:Expose
                          @field:SerializedName("os")
                          val os:String?,
                          @field:Expose
                          @field:SerializedName("instanceId")
                          val instanceId:String?,
                          @field:Expose
                          @field:SerializedName("screenOrientation")
                          val screenOrientation: ScreenOrientation?,
                          @field:Expose
                          @field:SerializedName("screenInfo")
                          val screenInfo: List<ScreenInfo>,
                          @field:Expose
                          @field:SerializedName("platform")
                          val platform:String?,
                          @field:Expose
                          @field:SerializedName("userAgent")
                          val userAgent:String?): JsonModel {


}
