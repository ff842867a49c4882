/*
 * Contract for producing an ExternalAuthFragment from an authenticator app identifier together
 * with a mechanism type and mode; implementations decide how those three values are used.
 */
package com.lannono.sdk.authentication;

import com.lannono.arocontroller.authentication.model.MechanismMode;
import com.lannono.arocontroller.authentication.model.MechanismType;

public interface ExternalAuthenticatorFactory {
    ExternalAuthFragment create(String urlAuthenticatorAppId,
                                MechanismType mechanismType,
                                MechanismMode mechanismMode);
}
