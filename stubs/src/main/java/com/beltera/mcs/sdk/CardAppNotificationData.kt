// Stands in for the card-controls vendor SDK (com.beltera.mcs), which no registry serves: the payload of a
// card notification, passed between screens in an Intent.
package com.beltera.mcs.sdk

import java.io.Serializable

class CardAppNotificationData(val type: String?, val payload: Map<String, String>) : Serializable
