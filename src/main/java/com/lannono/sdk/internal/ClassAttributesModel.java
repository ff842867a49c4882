package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.JsonModel;

public class ClassAttributesModel implements JsonModel {
    @km.a_2
    @km.c_2("additionalAttributes")
    AdditionalAttributes additionalAttributes;
    @km.a_2
    @km.c_2("className")
    String className;

    public void setClassName(String className) {
        this.className = className;
    }

    public void setAdditionalAttributes(AdditionalAttributes additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
    }

    public AdditionalAttributes getAdditionalAttributes() {
        return this.additionalAttributes;
    }

    public String getClassName() {
        return this.className;
    }
}
