/*
 * Adapts a lambda to a LiveData Observer, passing each changed value to it.
 */
package com.banking.home.controllers

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class CallbackObserver<T>(private val function: (T?) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(t: T) {
        function(t)
    }

    /**
     * Two wrappers of one lambda compare equal, because equality and hash use only the delegate.
     */
    override fun equals(other: Any?) = other is Observer<*> && other is FunctionAdapter && this.getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode() = this.getFunctionDelegate().hashCode()
}
