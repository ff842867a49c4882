/*
 * Single-method callback that receives each Transaction; fromLambda wraps a plain Kotlin function
 * into it.
 */
package com.priverio.core

import com.priverio.core.analytic.Transaction

fun interface TransactionDataObserver {
    fun notify(transaction: Transaction)

    companion object {
        fun fromLambda(lambda: (Transaction) -> Unit): TransactionDataObserver =
            TransactionDataObserver { transaction -> lambda(transaction) }
    }
}
