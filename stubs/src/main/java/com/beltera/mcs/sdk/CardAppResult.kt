// Stands in for the card-controls vendor SDK (com.beltera.mcs), which no registry serves: the outcome of
// an SDK update call.
package com.beltera.mcs.sdk

class CardAppResult(val isSuccessful: Boolean, val error: CardAppError?)
