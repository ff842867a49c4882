/*
 * Carries a transaction's id, currency, amount, channel, payment and extra string attributes, each
 * nullable, as a JsonModel data class.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.authentication.domain.model.transactioncontext.payment.Payment
import com.lannono.sdk.common.data.network.model.JsonModel

data class Transaction3DS(
  val transactionId: String?,
  val currency : String?,
  val amount : Double?,
  val channel : String?,
  val payment : Payment?,
  val additionalAttributes : Map<String, String>?) : JsonModel
