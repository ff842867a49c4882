// Stands in for the card-controls vendor SDK (com.beltera.mcs), which no registry serves: an SDK failure
// with its numeric code.
package com.beltera.mcs.sdk

class CardAppError(val errorCode: Int, val errorMessage: String?)
