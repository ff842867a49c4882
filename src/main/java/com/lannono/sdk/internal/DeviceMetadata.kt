package com.lannono.sdk.internal

import com.lannono.datacollector.ieservice.model.ScreenOrientation
import com.lannono.sdk.common.data.network.model.JsonModel

/**
 * Every field except screenInfo may be null. screenInfo must be a list, although it may be empty.
 * As a data class, equality and hashCode cover all eight fields, so changing any one makes two
 * instances unequal.
 */
data class DeviceMetadata(@field:km.a_2
                          @field:km.c_2("brand")
                          val brand:String?,
                          @field:km.a_2
                          @field:km.c_2("model")
                          val model:String?,
                          @field:km.a_2
                          @field:km.c_2("os")
                          val os:String?,
                          @field:km.a_2
                          @field:km.c_2("instanceId")
                          val instanceId:String?,
                          @field:km.a_2
                          @field:km.c_2("screenOrientation")
                          val screenOrientation: ScreenOrientation?,
                          @field:km.a_2
                          @field:km.c_2("screenInfo")
                          val screenInfo: List<ScreenInfo>,
                          @field:km.a_2
                          @field:km.c_2("platform")
                          val platform:String?,
                          @field:km.a_2
                          @field:km.c_2("userAgent")
                          val userAgent:String?): JsonModel {


}
