/*
 * Gson model for one entry of the notification's "b" button array. Each short key maps to a field
 * that addButtonsToNotification passes into that button's click PendingIntent.
 */
package com.obvora.internal.features.fcm.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class PulsateNotificationButton {

    @Expose
    @SerializedName("l")
    var label: String = ""

    @Expose
    @SerializedName("d")
    var destination: String = ""

    @Expose
    @SerializedName("dt")
    var destinationType: String = ""

    @Expose
    @SerializedName("iae")
    var inAppEvents: List<String> = arrayListOf()

    @Expose
    @SerializedName("on")
    var orderNumber: String = ""
}
