package com.banking.nydig.network.models.response;

/** The links to the crypto feature's agreements the user accepts. */
public class AgreementsModel {
    private String termsUrl;
    private String privacyUrl;

    public String getTermsUrl() {
        return termsUrl;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    /** Usable when both agreements have a link. */
    public boolean isValidResponse() {
        return termsUrl != null && !termsUrl.isEmpty() && privacyUrl != null && !privacyUrl.isEmpty();
    }
}
