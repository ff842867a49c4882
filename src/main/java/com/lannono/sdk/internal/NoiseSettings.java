/*
 * Gson-mapped settings holding a quantisation step size and an additive noise scale, both stored
 * and returned as doubles; the no-argument constructor leaves both at zero for deserialisation to
 * fill.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.JsonModel;
import com.google.gson.annotations.SerializedName;

public class NoiseSettings implements JsonModel {
    @SerializedName("quantisationStepSize")
    private double quantisationStepSize;
    @SerializedName("additiveNoiseScale")
    private double additiveNoiseScale;

    public NoiseSettings() {
    }

    /**
     * Takes ints, so fractional values can only come from deserialisation; each int is widened to
     * double.
     */
    public NoiseSettings(int quantisationStepSize, int additiveNoiseScale) {
        this.quantisationStepSize = quantisationStepSize;
        this.additiveNoiseScale = additiveNoiseScale;
    }

    public double getQuantisationStepSize() {
        return this.quantisationStepSize;
    }

    public double getAdditiveNoiseScale() {
        return this.additiveNoiseScale;
    }
}
