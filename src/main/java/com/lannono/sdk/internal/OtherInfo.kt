package com.lannono.sdk.internal

import com.lannono.sdk.common.data.network.model.JsonModel

/** The "other" part of a requirement: details the policy engine sends for no specific handler. */
class OtherInfo : JsonModel
