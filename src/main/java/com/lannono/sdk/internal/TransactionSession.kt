package com.lannono.sdk.internal

import com.lannono.sdk.initialization.Configuration

/** A transaction's session: the tenant, the SDK's configuration, the default session, its parameters and the transaction service. */
class TransactionSession(
    val config: CryptoProvider,
    val sdkConfig: Configuration,
    val defaultSession: DefaultSession,
    val params: SessionParams,
    val transactionApi: TransactionApi,
    val context: SdkComponents
)
