/*
 * Turns the requirement held in session into an AuthResponse builder. It records the result type
 * and the cipher's server authentication result on the session. It then fills the builder with the
 * cached JSON and with an encryption of the requirement's JSON made by SessionCipher. The cipher
 * is fetched once, at construction, from the SdkCore instance.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.RequirementResultType;

/**
 * 需求构建器
 * 用于构建需求响应
 *
 */
public final class RequirementBuilder <T> {

    /**
     * Must be set before buildResponse is called, or buildResponse throws IllegalStateException.
     */
    public CachedJsonModel<T> session;

    /**
     * 密码学组件
     */
    @NonNull
    private final SessionCipher cipher;

    /**
     * 构建函数
     */
    public RequirementBuilder() {
        Object[] args = new Object[1];
        // The assignment puts the SdkCore instance in the array and also supplies the object whose
        // identity hash is passed.
        cipher = (SessionCipher) SdkCore.cipherOf(args, -1701391484, 1701391497,
                System.identityHashCode(args[0] = SdkCore.getInstance()));
    }

    /**
     * 构建需求响应
     *
     * @param resultType 结果类型
     * @return 认证响应构建器
     */
    @NonNull
    public final AuthResponse.AuthResponseBuilder buildResponse(@NonNull RequirementResultType resultType) {
        if (session == null) {
            throw new IllegalStateException("No requirement currently in progress");
        }
        Object[] args = new Object[2];
        String serverAuthenticationResult = cipher.getServerAuthenticationResult();
        // Everything after this line uses the returned model, not session itself.
        CachedJsonModel<T> requirementResult = session.setRequirement(resultType, serverAuthenticationResult);
        String payload = requirementResult.getCachedJson();
        SessionCipher sessionCipher = (SessionCipher) (args[0] = cipher);
        // Encryption uses the toJson output, while the builder's response carries getCachedJson.
        args[1] = requirementResult.toJson();
        String encrypted = (String) SessionCipher.encrypt(args, 568374250, -568374240,
                System.identityHashCode(sessionCipher));
        return new AuthResponse.AuthResponseBuilder(requirementResult.getQuery())
                .setResult(resultType)
                .serverAuthenticationResult(serverAuthenticationResult)
                .setResponse(payload)
                .encryptedResult(encrypted);
    }
}
