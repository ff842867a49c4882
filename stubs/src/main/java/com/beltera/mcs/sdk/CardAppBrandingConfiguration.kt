// Stands in for the card-controls vendor SDK (com.beltera.mcs), which no registry serves: colours and
// fonts the SDK's screens take from the host.
package com.beltera.mcs.sdk

class CardAppBrandingConfiguration(
    val primaryColor: Int,
    val secondaryColor: Int
)
