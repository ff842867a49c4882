package com.banking.core.models.response;

import com.squareup.moshi.JsonClass;

import java.util.List;

/**
 * The aspects (HTML promotions) the service has for this user. Read by
 * AspectsResponseModelJsonAdapter.
 */
@JsonClass(generateAdapter = true)
public class AspectsResponseModel {
    private final List<AspectModel> aspects;

    public AspectsResponseModel(List<AspectModel> aspects) {
        this.aspects = aspects;
    }

    public List<AspectModel> getAspects() {
        return aspects;
    }

    /**
     * One aspect: its description (JSON, see AspectsDescriptionModel) and the HTML snippet or URL
     * to show.
     */
    public static class AspectModel {
        private String description;
        private String sourceSnippet;

        public String getDescription() {
            return description;
        }

        public String getSourceSnippet() {
            return sourceSnippet;
        }
    }
}
