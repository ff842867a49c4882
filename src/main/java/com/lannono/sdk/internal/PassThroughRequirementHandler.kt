/*
 * Requirement handler that does no work of its own: it reports handler id -1, and process hands
 * the given id to Single.s without using the request.
 */
package com.lannono.sdk.internal

import com.lannono.arocontroller.model.policy.requirements.RequirementType
import io.reactivex.Single

class PassThroughRequirementHandler(snackbarManager: SdkEnvironment,
                                    factory: RequirementType) :
    RequirementHandler(snackbarManager, factory) {

  private val handlerId = -1

  override fun getHandlerId(): Int {
    return handlerId
  }

  override fun process(details: RequirementRequest, id: String?): Single<String> {
    return Single.s(id)
  }
}
