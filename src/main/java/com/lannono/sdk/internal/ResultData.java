/*
 * Holds an ApiConfig and the authentication domain's RequestDetails, both set once through the
 * constructor and never reassigned.
 */
package com.lannono.sdk.internal;

/**
 * The result data of a request.
 */
public class ResultData {
    private final ApiConfig apiConfig;
    private final com.lannono.sdk.authentication.domain.model.RequestDetails requestDetails;

    public ResultData(ApiConfig apiConfig, com.lannono.sdk.authentication.domain.model.RequestDetails requestDetails) {
        this.apiConfig = apiConfig;
        this.requestDetails = requestDetails;
    }
}
