package com.lannono.sdk.internal

import com.lannono.arocontroller.model.policy.requirements.RequirementType
import io.reactivex.Single

internal class PassThroughRequirementHandler(snackbarManager: ChallengeResponder,
                                    factory: RequirementType) :
    RequirementHandler(snackbarManager, factory) {

  private val handlerId = -1

  override fun getAuthenticatorType(): Int {
    return handlerId
  }

  /**
   * Returns the given id unchanged (a null id as an empty one: a Single carries no null), and
   * ignores the request.
   */
  override fun getChallengeResponse(details: RequirementData, id: String?): Single<String> {
    return Single.just(id.orEmpty())
  }
}
