/*
 * Wraps a value together with a query string and an optional requirement label and result type,
 * serialising the value to JSON once and embedding that string in the wrapper's own JSON.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.sdk.common.data.network.model.JsonModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Serialises and caches a JSON model.
 * @param <T> the model type
 */
public class CachedJsonModel<T> implements JsonModel {

    @NonNull
    @Expose
    @SerializedName("q")
    private final String query;

    @Expose
    @SerializedName("l")
    private String label;

    @Expose
    @SerializedName("r")
    private RequirementResultType resultType;

    /**
     * Filled lazily from value on the first getCachedJson call and reused afterwards, so later
     * changes inside value are not reflected.
     */
    @Expose
    @SerializedName("c")
    private String cachedJson;

    @NonNull
    private final T value;
    /**
     * Only Expose-marked fields are written, so value and gson are left out of toJson output; the
     * value appears only as the cachedJson string.
     */
    @NonNull
    private final Gson gson = createGson();

    @NonNull
    public CachedJsonModel<T> setRequirement(@NonNull RequirementResultType resultType, @NonNull String label)
    {
        this.resultType = resultType;
        this.label = label;
        return this;
    }

    public CachedJsonModel(@NonNull String query, @NonNull T value) {
        this.query = query;
        this.value = value;
    }

    @NonNull
    public String getCachedJson() {
        if (cachedJson == null)
            cachedJson = gson.toJson(value);
        return cachedJson;
    }

    @NonNull
    public String getQuery() {
        return query;
    }

    @NonNull
    public String toJson() {
        // Ensures cachedJson is set before this object is serialised; otherwise Gson would omit
        // the null c field.
        getCachedJson();
        return gson.toJson(this);
    }

    private Gson createGson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }
}
