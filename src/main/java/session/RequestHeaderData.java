package session;

/** The session values ApiClient's header interceptor puts on each request. */
public interface RequestHeaderData {
    /** The Authorization value for a request to url; method is 1 POST, 2 GET, 3 DELETE, 4 PUT. */
    String getAuthorization(String url, int method);

    String getNonceAuthorization(String url, int method);

    String getMfaAuthorization();

    String getOfferingId();

    String getTransactionId();

    String getUserAgent();

    String getSessionId();

    String getAppId();

    String getInstitutionId();

    String getInstitutionUserId();

    /** May be null when the address is not known. */
    String getOriginatingIp();

    String getAcceptLanguage();

    /** May be null or empty when no journey is running. */
    String getAdJourneyId();

    String getClientAppCode();
}
