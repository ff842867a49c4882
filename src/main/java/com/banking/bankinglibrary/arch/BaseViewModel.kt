/*
 * Gives view models a coroutine scope on the main dispatcher, and cancels it when the view model
 * is cleared. Loaders run in that scope and publish to a LiveData in order: first Loading, then
 * either the loader's result or an Error wrapping the thrown exception. A mapper turns each of
 * these into the type the LiveData holds.
 */
package com.banking.bankinglibrary.arch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.bankinglibrary.utils.Utils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class BaseViewModel : ViewModel() {
    /**
     * Running on the main dispatcher lets the launched code assign LiveData.value directly.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Main)

    private val className: String = this.javaClass.simpleName

    public override fun onCleared() {
        super.onCleared()
        // Cancelling the scope stops any loaders that are still running, so once the view model is
        // cleared their LiveData gets no further values.
        scope.cancel(CancellationException("${this.javaClass.simpleName} has been cleared"))
    }

    fun <T> MutableLiveData<Resource<T>>.loadResource(
        valueLoader: suspend () -> Resource<T>
    ) {
        // Uses the identity mapper, so each Resource is published unchanged.
        loadResourceWith(valueLoader) { it }
    }

    fun <T, R> MutableLiveData<R>.loadResourceWith(
        valueLoader: suspend () -> Resource<T>,
        mapper: ((Resource<T>) -> R)
    ) {
        val resourceLiveData = this
        scope.launch {

            // Loading is published before valueLoader starts.
            resourceLiveData.value = mapper(Resource.Loading())

            try {
                val output = valueLoader()
                resourceLiveData.value = mapper(output)
            } catch (e: Exception) {
                Utils.logError(className, "Error while loading resource from view model", e)
                resourceLiveData.value = mapper(Resource.Error(e))
            }
        }

    }
}
