package com.lannono.sdk.internal

/**
 * How a collected location is blurred, as the requirement's collector settings give it: the
 * quantisation step and the scale of the added noise.
 */
class LocationOptions(val quantisationStepSize: Int, val additiveNoiseScale: Int)
