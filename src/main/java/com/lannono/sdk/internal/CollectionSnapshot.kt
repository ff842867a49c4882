package com.lannono.sdk.internal

/** What a collection holds for its transaction. */
data class CollectionSnapshot<T>(val transactionId: String?, val data: T)
