package com.lannono.sdk.internal;

import a50.f_2;
import a50.i_2;

import com.lannono.arocontroller.model.policy.authentication.Authenticator;

import java.util.List;

import vw.l_2;

public interface AuthenticatorApi {
    /**
     * Returns the authenticators for the subscriber id given under X-Callsign-SubscriberId.
     */
    @f_2("mo/v1/authenticator")
    l_2<TransactionResponse<List<Authenticator>>> getAuthenticators(@i_2("X-Callsign-SubscriberId") String subscriberId);
}
