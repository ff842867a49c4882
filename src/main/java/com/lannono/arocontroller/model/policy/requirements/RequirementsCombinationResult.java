package com.lannono.arocontroller.model.policy.requirements;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;
import com.lannono.sdk.internal.ContextSource;
import com.lannono.sdk.internal.RequirementResult;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Transport object representing the result of a {@link ContextSource}.
 */
public class RequirementsCombinationResult implements JsonModel {
    /**
     * The {@link ContextSource} giving raise to the result
     */
    @Expose
    @SerializedName("requirementsCombination")
    private final ContextSource mRequirementsCombination;

    /**
     * Stored by reference, not copied, so later changes to the map given to the builder show
     * through here. It is null when the builder's setter was never called.
     */
    @Expose
    @SerializedName("selectedDataChoiceIndices")
    private final Map<String, Integer> mSelectedDataChoiceIndices;

    /**
     * The result of the {@link ContextSource}
     */
    @Expose
    @SerializedName("result")
    private final RequirementResult mResult;

    /**
     * The result of the {@link ContextSource} for each key.
     */
    @Expose
    @SerializedName("resultsMap")
    private Map<String, RequirementResult> mResultMap;

    /**
     * The timestamp for when the Requirements Combination was processed.
     */
    @Expose
    @SerializedName("completedTimestamp")
    private final long mCompletedTimestamp;

    /**
     * Called only from Builder.build(). The result map must be non-null, because putAll on a null
     * map throws NullPointerException, so a builder whose setResultMap was never called fails
     * here.
     */
    private RequirementsCombinationResult(
            ContextSource requirementsContextSource,
            RequirementResult result,
            @NonNull Map<String, RequirementResult> resultMap,
            Map<String, Integer> selectedDataChoiceIndices,
            long completionTimestamp
    ) {

        mRequirementsCombination = requirementsContextSource;
        mResult = result;
        // Copying into a fresh HashMap separates this result from the builder's map, so one
        // builder can build several results without them sharing entries.
        mResultMap = new HashMap<>();
        mResultMap.putAll(resultMap);
        mSelectedDataChoiceIndices = selectedDataChoiceIndices;
        mCompletedTimestamp = completionTimestamp;
    }

    public long getCompletedTimestamp() {
        return mCompletedTimestamp;
    }

    /**
     * Getter to retrieve the {@link ContextSource} giving raise to the result.
     *
     * @return A {@link ContextSource} object.
     */
    public ContextSource getRequirementsCombination() {
        return mRequirementsCombination;
    }

    /**
     * Getter to retrieve the overall result for the {@link ContextSource}.
     *
     * @return A {@link RequirementResult} value representing the
     * {@link ContextSource}'s result when processed.
     */
    public RequirementResult getResult() {
        return mResult;
    }

    /**
     * Getter to retrieve the map of result values of the {@link ContextSource}, created lazily
     * when absent.
     */
    @NonNull
    public Map<String, RequirementResult> getResultMap() {
        // The constructor always assigns a map, so null here can only come from an instance filled
        // in without it. Callers then get an empty map instead of null. The returned map is the
        // live field, so changing it changes this result.
        if (mResultMap == null) {
            mResultMap = new HashMap<>();
        }

        return mResultMap;
    }

    /**
     * Getter to retrieve the selected data choice indices of the {@link ContextSource}.
     *
     * @return A {@link Map} of the result value with index,
     */
    public Map<String, Integer> getSelectedDataChoiceIndices() {
        return mSelectedDataChoiceIndices;
    }

    /**
     * Builder class for the {@link RequirementsCombinationResult}.
     */
    public static class Builder {

        private final long mCompletedTimestamp;
        @NonNull
        private final ContextSource mRequirementsCombination;

        /**
         * Both stay null unless their setters are called, and build() passes that null through.
         */
        private Map<String, Integer> mSelectedDataChoiceIndices;
        private RequirementResult mResult;
        /**
         * There is no default. setResultMap must be called before build(), or construction throws
         * NullPointerException.
         */
        @NonNull
        private Map<String, RequirementResult> mResultMap;

        public Builder(
                @NonNull ContextSource requirementsContextSource,
                long completedTimestamp
        ) {
            mRequirementsCombination = requirementsContextSource;
            mCompletedTimestamp = completedTimestamp;
        }

        /**
         * Method used to construct the wrapped values into a {@link RequirementsCombinationResult}
         * object.
         *
         * @return {@link RequirementsCombinationResult}
         */
        public RequirementsCombinationResult build() {
            return new RequirementsCombinationResult(
                    mRequirementsCombination,
                    mResult,
                    mResultMap,
                    mSelectedDataChoiceIndices,
                    mCompletedTimestamp);
        }

        /**
         * Method used to set the result of a {@link ContextSource}
         *
         * @param value - {@link RequirementResult}
         * @return The instance of this builder
         */
        public Builder setResult(RequirementResult value) {
            mResult = value;
            return this;
        }

        /**
         * Method used to set the map of result values of the linked {@link ContextSource}
         *
         * @param resultMap - A {@link Map} of the result values
         * @return The instance of this builder
         */
        public Builder setResultMap(@NonNull Map<String, RequirementResult> resultMap) {
            mResultMap = resultMap;
            return this;
        }

        /**
         * Method used to set the selected data choice indices of the linked {@link ContextSource}.
         *
         * @param selectedDataChoiceIndices - The selected data choice indices
         * @return The instance of this builder.
         */
        public Builder setSelectedDataChoiceIndices(Map<String, Integer> selectedDataChoiceIndices) {
            mSelectedDataChoiceIndices = selectedDataChoiceIndices;
            return this;
        }
    }
}
