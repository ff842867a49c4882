package com.lannono.sdk.authentication.domain.model.transactioncontext.telephony;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import km.a_2;
import km.c_2;

public class Template implements JsonModel {
    @a_2
    @c_2("templateId")
    @NonNull
    private String mTemplateId;

    @a_2
    @c_2("shortName")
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
