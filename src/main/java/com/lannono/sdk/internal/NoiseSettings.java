package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.JsonModel;

public class NoiseSettings implements JsonModel {
    @json.JsonKey("quantisationStepSize")
    private double quantisationStepSize;
    @json.JsonKey("additiveNoiseScale")
    private double additiveNoiseScale;

    public NoiseSettings() {
    }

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
