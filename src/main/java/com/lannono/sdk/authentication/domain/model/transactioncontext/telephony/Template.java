/*
 * Pairs a template identifier with a short name as a JSON model under the keys "templateId" and
 * "shortName". Both values come from the constructor, and the class exposes them only through
 * getters.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.telephony;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Template implements JsonModel {
    @Expose
    @SerializedName("templateId")
    @NonNull
    private String mTemplateId;

    @Expose
    @SerializedName("shortName")
    @NonNull
    private String mShortName;

    public Template(@NonNull String templateId,
                    @NonNull String shortName) {
        mTemplateId = templateId;
        mShortName = shortName;
    }

    @NonNull
    public String getShortName() {
        return mShortName;
    }

    @NonNull
    public String getTemplateId() {
        return mTemplateId;
    }
}
