/*
 * Base for repositories: loadApiResource runs a loader and returns its value as Success, or logs
 * any thrown Exception and returns it as Error.
 */
package com.banking.bankinglibrary.data

import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.utils.Utils

open class Repository {
    val TAG: String = javaClass.simpleName

    suspend fun <T> loadApiResource(loader: suspend () -> T): Resource<T> {
        return try {
            Resource.Success(loader())
        } catch (e: Exception) {
            Utils.logError(TAG, "Error while loading API resource from repository", e)
            Resource.Error(e)
        }
    }
}
