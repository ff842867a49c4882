package com.lannono.sdk.internal

import com.lannono.arocontroller.model.policy.requirements.RequirementType
import vw.l_2

class PassThroughRequirementHandler(snackbarManager: SdkEnvironment,
                                    factory: RequirementType) :
    RequirementHandler(snackbarManager, factory) {

  private val handlerId = -1

  override fun getHandlerId(): Int {
    return handlerId
  }

  /**
   * Returns the given id unchanged, null included, and ignores the request.
   */
  override fun process(details: RequirementRequest, id: String?): l_2<String> {
    return l_2.s(id)
  }
}
