/*
 * Gson data model for a response template: an id, name, content, optional description and its
 * ResponseOptions, with plain accessors.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseTemplate implements JsonModel {
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("interventionTemplateId")
    @NonNull
    private String templateId;
    @Expose
    @SerializedName("responseOptions")
    @NonNull
    private ResponseOptions responseOptions;
    @Expose
    @SerializedName("content")
    @NonNull
    private String content;
    @Expose
    @SerializedName("name")
    @NonNull
    private String name;

    public void setTemplateId(@NonNull String templateId) {
        this.templateId = templateId;
    }

    @NonNull
    public ResponseOptions getResponseOptions() {
        return this.responseOptions;
    }

    @NonNull
    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    @NonNull
    public String getTemplateId() {
        return this.templateId;
    }

    @NonNull
    public String getContent() {
        return this.content;
    }

    public void setResponseOptions(@NonNull ResponseOptions responseOptions) {
        this.responseOptions = responseOptions;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setContent(@NonNull String content) {
        this.content = content;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }
}
