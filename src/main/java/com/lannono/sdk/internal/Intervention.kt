package com.lannono.sdk.internal

import com.lannono.sdk.common.data.network.model.JsonModel

/** The INTERVENTION part of a transaction context and of an intervention requirement. */
class Intervention : JsonModel
