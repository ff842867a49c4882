package com.lannono.sdk.internal

import com.lannono.sdk.initialization.Configuration

/** What a transaction session is started with: the transaction's request and the SDK's configuration. */
class SessionParams(val transactionRequest: TransactionRequest, val sdkConfig: Configuration)
