/*
 * Wraps the start-session data in PulsateResource.Success without changing it, so this mapper
 * never yields an error result; being a function object, it can be passed wherever a one-argument
 * function is expected.
 */
package com.obvora.internal.data

import com.obvora.internal.common.PulsateResource
import com.obvora.internal.data.model.session.PulsateStartAndGetData

internal object PulsateDataManagerStartSessionMapper : (PulsateStartAndGetData) -> PulsateResource<PulsateStartAndGetData> {

    override fun invoke(data: PulsateStartAndGetData): PulsateResource<PulsateStartAndGetData> {
        return PulsateResource.Success(data)
    }
}
