package com.lannono.sdk.internal

/** The next requirement of a combination still to be handled, with the partial result already stored for it. */
data class PendingRequirement(val requirement: ContextSource, val result: RequirementResult?)
