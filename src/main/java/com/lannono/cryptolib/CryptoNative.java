/*
 * Implements NativeCryptoBridge, plus some extra public methods, by routing each call to one
 * synchronized native method. Every named wrapper passes its arguments through unchanged and
 * returns the native result with no Java-side validation, conversion or null check; the one
 * exception is authBindResponseProcess, which appends two nulls. The class declares no fields, so
 * any state that spans calls, such as digits added one at a time or a pattern traced step by step,
 * is held on the native side. Natives are synchronized instance methods, so calls on one object
 * are serialized on its monitor, but no lock is held between calls, and nothing here enforces the
 * order of related calls such as createKex1Request, processKex1Response and processKex2Response.
 */
package com.lannono.cryptolib;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.lannono.cryptolib.model.Init;
import com.lannono.sdk.internal.NativeCryptoBridge;

/**
 * Java facade over the native crypto library; each public method delegates to a native entry point.
 */
public class CryptoNative implements NativeCryptoBridge {

    /**
     * Reached through clearStoredData; like every native here it is synchronized, so it waits
     * until any other native call on the same instance returns.
     */
    public synchronized native void aDbIi1yV04WZQ3Am0tyg();

    /**
     * Backs processKex2Response; the int comes back untouched, so its meaning is fixed by the
     * native code and never checked in Java.
     */
    public synchronized native int aRmbxnO0KXeAs7WOZKN7(int loginType, @NonNull String sessionKey);

    public synchronized native boolean aRmbxnO0KXeAs7WOZKN9(int loginType);

    public synchronized native void aVlyjE711uTe4WDGd4Fv();

    public synchronized native String abxsCOXc0ABTsh3sT2An(@NonNull String request);

    /**
     * Each call hands one int to the native side and returns its boolean as is; no Java range
     * check limits value to a single digit.
     */
    @Override
    public boolean addDigitToPin(int value) {
        return h6CZpCsvEQqEziQZmCiJ(value);
    }

    public synchronized native int ajLzebodOYXHfaZUw53P(int loginType);

    @Override
    public String authBindRequestCreate(int loginType, @NonNull String domain,
            boolean useAsDefaultLocalAuth) {
        return mk2jktyqusdioas2vvx1(loginType, domain, useAsDefaultLocalAuth);
    }

    /**
     * The native method also takes username and password strings; this wrapper always passes null
     * for both, so binding through it never supplies them.
     */
    @Override
    public boolean authBindResponseProcess(int loginType, @NonNull String serviceConfig,
            @NonNull String response) {
        return vKlk90gHmjqwe23ghqeR(loginType, serviceConfig, response, null, null);
    }

    /**
     * Same argument shape as pinChallengeRespond plus a leading loginType, yet it reaches a
     * different native method, lolOj5jsYYnqjskwexev.
     */
    @Override
    public String authChallengeRespond(int loginType, @NonNull String serviceConfig,
            @NonNull String credential, @NonNull String challenge) {
        return lolOj5jsYYnqjskwexev(loginType, serviceConfig, credential, challenge);
    }

    public synchronized native boolean bK0Jrp4WEepwmZbuKKJB();

    public synchronized native String cR3sHIE5pRlGSXCb82Ez(int loginType);

    public synchronized native String caDY2Nz5M9dHZFDG6vg3(int loginType);

    public synchronized native boolean clG2kpSxhBkvwtsLAgtg(@NonNull String signCsr,
            @NonNull String postChallenge);

    /**
     * Separate from clearStoredData: clear reaches qDdXHwzgbN5aBwyND0YQ while clearStoredData
     * reaches aDbIi1yV04WZQ3Am0tyg.
     */
    public void clear() {
        qDdXHwzgbN5aBwyND0YQ();
    }

    @Override
    public void clearStoredData() {
        aDbIi1yV04WZQ3Am0tyg();
    }

    /**
     * Returns the native boolean, whereas resetPin reaches a different native and returns nothing.
     */
    @Override
    public boolean clearStoredPin() {
        return eM4IWkotXiP49JMGT16f();
    }

    /**
     * One of four push-token calls (shouldSend, get, set, confirm), each backed by its own native
     * and each returning the native result raw.
     */
    @Override
    public int confirmPushNotificationToken(int loginType) {
        return yHu47rwmMFhPog4qR92N(loginType);
    }

    /**
     * Returns the native String directly; no Java code here links its result to
     * processKex1Response or processKex2Response.
     */
    @Override
    public String createKex1Request(int loginType) {
        return vi5nH8X8EJ9rxymYXHMa(loginType);
    }

    public synchronized native String cyAp2kasgo77zp5tVMOS();

    public synchronized native String d04mTclgVeO0LOXvTea1();

    /**
     * len is forwarded as given; no Java check keeps it non-negative or ties it to the length of
     * responseSig.
     */
    public String decryptDataScienceConfig(@NonNull String requestId,
            @NonNull String responseSig, int len) {
        return vsHMdkRXxvgyLSGsNeKV(requestId, responseSig, len);
    }

    @Override
    public boolean deleteLastPinDigit() {
        return bK0Jrp4WEepwmZbuKKJB();
    }

    /**
     * deleteValue, getValue and setValue reach natives whose names differ by one letter (TrV, SrV,
     * RrV), so a swapped name still compiles.
     */
    @Override
    public boolean deleteValue(int loginType, @NonNull String name) {
        return lMNjrhqhgfk6T3jBHTrV(loginType, name);
    }

    /**
     * Not annotated, so data may be null and reaches unOnvtUr32De9aYWbSwaEN as a null reference,
     * with no Java check first.
     */
    public String deobfuscate(String data) {
        return unOnvtUr32De9aYWbSwaEN(data);
    }

    /**
     * Used only by transitResponseUnprotectLegacy; it yields one String, whereas
     * hGKEKwy0f7FZFczHViab yields a Pair<String, Integer>.
     */
    public synchronized native String dwI65ieoiKUBl7egiB3x(int walletId, @NonNull String requestId,
            @NonNull String responseProtected);

    /**
     * Backs pinBindRequestCreate; its storePin flag is a plain argument, separate from the
     * no-argument storePin wrapper, which reaches pC92JIoy3mHCFSyIjL7C instead.
     */
    public synchronized native String e7l6F2J9UgnZOLlRta8M(@NonNull String hiddenSessionCheck,
            boolean storePin);

    public synchronized native boolean eM4IWkotXiP49JMGT16f();

    public synchronized native String eSt6LZuVGjzIwSl75rUH(int loginType, String base64DerTreasure,
            @NonNull String base64Data);

    /**
     * Same signature as encryptDataScienceNotifyP2 but backed by tV0n1Zv26RI62bdQ7Ehe; which
     * variant runs depends only on which method the caller picks.
     */
    public String encryptDataScienceNotify(@NonNull String csrSignSecChannel,
            @NonNull String w24Header) {
        return tV0n1Zv26RI62bdQ7Ehe(csrSignSecChannel, w24Header);
    }

    public String encryptDataScienceNotifyP2(@NonNull String csrSignSecChannel,
            @NonNull String w24Header) {
        return qKl8hUB7xEmgLdqbcteU(csrSignSecChannel, w24Header);
    }

    /**
     * Backs getUserPinLength, a separate native from nU9CUsAhIh9EH3H3kWw5 behind getPinLength.
     */
    public synchronized native int f7PulkV59DarFziTNc60();

    public synchronized native String fRa6j9xSBQRoH90vkZzO(@NonNull String headerTag,
            @NonNull String csrSignSecChannel);

    public synchronized native String g2jUMqHbAvTLRdcy0jVU();

    /**
     * Backs setServiceConfiguration, returning an int, while mmio1299mRkAdx115dMo backs the getter
     * for the same loginType.
     */
    public synchronized native int gH6QvI9o8cRdxANufSt5(int loginType,
            @NonNull String serviceConfiguration);

    /**
     * Argument order headerTag then csrSignSecChannel is kept exactly; swapping the two strings
     * would still compile since both are String.
     */
    public String getDataScienceConfigRequestHeaderHash(@NonNull String headerTag,
            @NonNull String csrSignSecChannel) {
        return fRa6j9xSBQRoH90vkZzO(headerTag, csrSignSecChannel);
    }

    public String getDataScienceRequestId() {
        return g2jUMqHbAvTLRdcy0jVU();
    }

    @Override
    public String getDiagnosticData() {
        return d04mTclgVeO0LOXvTea1();
    }

    /**
     * Like getSdkKey and getTlsPinningHash, takes no arguments, so its result cannot vary with
     * anything the caller passes.
     */
    public String getGatewayUrl() {
        return jmkxNMdVF3Rg2O8Jadtv();
    }

    public int getIncludeUserIdentifierFlag() {
        return sktSb3WumwwzNeNn5qUF();
    }

    @Override
    public String getInstanceId(int loginType) {
        return niejMONDl4U6tqzQB9RO(loginType);
    }

    @Override
    public String getOrganisationId(int loginType) {
        return caDY2Nz5M9dHZFDG6vg3(loginType);
    }

    @Override
    public int getPinLength() {
        return nU9CUsAhIh9EH3H3kWw5();
    }

    @Override
    public String getPushNotificationToken2(int loginType) {
        return cR3sHIE5pRlGSXCb82Ez(loginType);
    }

    /**
     * length goes to the native as given; no Java check rejects zero or negative values.
     */
    @Override
    public String getRandomBase64(int length) {
        return oUh52IiV3OE56YIem30H(length);
    }

    public String getSdkKey() {
        return j3qGh5KWvMXqBEpIivT5();
    }

    @Override
    @NonNull
    public String getServiceConfiguration(int loginType) {
        return mmio1299mRkAdx115dMo(loginType);
    }

    @Override
    public String getSubscriberId(int loginType) {
        return lloikkelvb113mKijgf1(loginType);
    }

    public String getTlsPinningHash() {
        return uzcJJyyPUBE3GSHkEbO3();
    }

    @Override
    public String getUserId() {
        return qJtKVaaqZHo7IFd4EwzD();
    }

    @Override
    public int getUserPinLength() {
        return f7PulkV59DarFziTNc60();
    }

    @Override
    @NonNull
    public String getValue(int loginType, @NonNull String name) {
        return lMNjrhqhgfk6T3jBHSrV(loginType, name);
    }

    public synchronized native void gfnMn54hnUUmjqmuj1mw();

    public synchronized native void ggbdnpHWsTcxiNwJSPJ3();

    public synchronized native boolean h6CZpCsvEQqEziQZmCiJ(int value);

    /**
     * Backs transitResponseUnprotect; the androidx Pair it returns is built by native code, so
     * both its String and Integer parts are whatever the native sets.
     */
    public synchronized native Pair<String, Integer> hGKEKwy0f7FZFczHViab(int walletId,
            @NonNull String requestId, @NonNull String responseProtected);

    public synchronized native int iBEjoCV9VC5N7xQFBsre(int loginType);

    @Override
    @NonNull
    public Init init(@NonNull String privKey, @NonNull String dataScienceKey) {
        return kedFMPKl5RnnCad7uOVz(privKey, dataScienceKey);
    }

    @Override
    public boolean isInitializationComplete(int loginType) {
        return aRmbxnO0KXeAs7WOZKN9(loginType);
    }

    public synchronized native String j3qGh5KWvMXqBEpIivT5();

    public synchronized native String jcTrGlSGtB1n4X3GkXBK(@NonNull String request);

    public synchronized native boolean jju7JntgHnnG23fFhgka(int gridWidth, int gridHeight);

    public synchronized native int jk6jnYhnj32YYhnjmkkL();

    public synchronized native String jmkxNMdVF3Rg2O8Jadtv();

    @NonNull
    public synchronized native Init kedFMPKl5RnnCad7uOVz(@NonNull String privKey,
            @NonNull String dataScienceKey);

    public synchronized native boolean klJujmuHwwe3h8kJJk71();

    public synchronized native boolean kmj4gCy5xIio0Pljerbv(int x, int y);

    /**
     * Backs passcodeSetType; was6m7zBN00LLuH4fFAk takes the same passcodeType and passcodeLength
     * pair for passcodeGenerate but no loginType.
     */
    public synchronized native int kvIpMWWWkVoHOUnPv8wb(int loginType, int passcodeType,
            int passcodeLength);

    public synchronized native boolean lMNjrhqhgfk6T3jBHRrV(int loginType, @NonNull String name,
            @NonNull String value);

    public synchronized native String lMNjrhqhgfk6T3jBHSrV(int loginType, @NonNull String name);

    public synchronized native boolean lMNjrhqhgfk6T3jBHTrV(int loginType, @NonNull String name);

    public synchronized native void lMNjrhqhgfk6T3jghqRv();

    public synchronized native String lloikkelvb113mKijgf1(int loginType);

    public synchronized native String lolOj5jsYYnqjskwexev(int loginType, @NonNull String serviceConfig,
            @NonNull String credential, @NonNull String challenge);

    public synchronized native String mk2jktyqusdioas2vvx1(int loginType, @NonNull String domain,
            boolean useAsDefaultLocalAuth);

    public synchronized native boolean mkj3jmJHjmm1kjQEyn42();

    public synchronized native String mmio1299mRkAdx115dMo(int loginType);

    public synchronized native int nU9CUsAhIh9EH3H3kWw5();

    public synchronized native String niejMONDl4U6tqzQB9RO(int loginType);

    public synchronized native boolean nj64mDjHgxsG89mGhjqs(int startX, int startY);

    public synchronized native int oQPGfGLLQ77hWvOz51Vs(String userId);

    public synchronized native String oUh52IiV3OE56YIem30H(int length);

    public String obfuscate(String data) {
        return onvtUr32De9aYWbSwaEN(data);
    }

    public synchronized native String olsg79JS659ZW41ZaWcC(@NonNull String serviceConfig,
            @NonNull String credential, @NonNull String challenge);

    public synchronized native String onvtUr32De9aYWbSwaEN(String data);

    public synchronized native boolean oo5l8nNAY81XrT23dGMU(int loginType);

    public synchronized native boolean pC92JIoy3mHCFSyIjL7C();

    /**
     * Unlike passcodeSetType, takes no loginType, so its output cannot vary by login type through
     * this call.
     */
    @Override
    public String passcodeGenerate(int passcodeType, int passcodeLength) {
        return was6m7zBN00LLuH4fFAk(passcodeType, passcodeLength);
    }

    public int passcodeGetType(int loginType) {
        return iBEjoCV9VC5N7xQFBsre(loginType);
    }

    @Override
    public boolean passcodeRequiresPin(int loginType) {
        return oo5l8nNAY81XrT23dGMU(loginType);
    }

    @Override
    public int passcodeSetType(int loginType, int passcodeType, int passcodeLength) {
        return kvIpMWWWkVoHOUnPv8wb(loginType, passcodeType, passcodeLength);
    }

    public boolean patternBackOne() {
        return mkj3jmJHjmm1kjQEyn42();
    }

    @Override
    public void patternClearSavedPattern() {
        gfnMn54hnUUmjqmuj1mw();
    }

    @Override
    public boolean patternDefineGrid(int gridWidth, int gridHeight) {
        return jju7JntgHnnG23fFhgka(gridWidth, gridHeight);
    }

    @Override
    public boolean patternIsSameAsSavedPattern() {
        return tyqjJn7hMhqnn5hnsqSS();
    }

    @Override
    public int patternMaxPathLength() {
        return jk6jnYhnj32YYhnjmkkL();
    }

    @Override
    public boolean patternMoveTo(int x, int y) {
        return kmj4gCy5xIio0Pljerbv(x, y);
    }

    @Override
    public void patternReset() {
        lMNjrhqhgfk6T3jghqRv();
    }

    @Override
    public boolean patternSaveForLocalVerification() {
        return klJujmuHwwe3h8kJJk71();
    }

    /**
     * Each pattern step is its own native call, so the monitor is released between patternStart
     * and every patternMoveTo, and another thread using this instance can interleave.
     */
    @Override
    public boolean patternStart(int startX, int startY) {
        return nj64mDjHgxsG89mGhjqs(startX, startY);
    }

    public String pinBindRequestCreate(@NonNull String hiddenSessionCheck, boolean storePin) {
        return e7l6F2J9UgnZOLlRta8M(hiddenSessionCheck, storePin);
    }

    public boolean pinBindResponseProcess(@NonNull String signCsr, @NonNull String postChallenge) {
        return clG2kpSxhBkvwtsLAgtg(signCsr, postChallenge);
    }

    /**
     * Takes no loginType, unlike authChallengeRespond, and reaches olsg79JS659ZW41ZaWcC.
     */
    public String pinChallengeRespond(@NonNull String serviceConfig, @NonNull String credential,
            @NonNull String challenge) {
        return olsg79JS659ZW41ZaWcC(serviceConfig, credential, challenge);
    }

    @Override
    public boolean pinIsConsecutiveDigits() {
        return rKatGeoXkqiIi7rNVHqM();
    }

    @Override
    public boolean pinIsSameAsStoredPin() {
        return v1CggjfJlg8jhd2PlkeX();
    }

    @Override
    public boolean pinIsSameDigits() {
        return vZxKO44fKrizKQ3FjIYL();
    }

    public synchronized native Pair<String, String> prlLwR0QOElT8EiNDmM4(int walletId,
            @NonNull String request);

    /**
     * The native String result is returned without a null check, as with createKex1Request.
     */
    @Override
    public String processKex1Response(int loginType, @NonNull String publicKey) {
        return x1c47a8JpdRZyOjOnBkJ(loginType, publicKey);
    }

    @Override
    public int processKex2Response(int loginType, @NonNull String sessionKey) {
        return aRmbxnO0KXeAs7WOZKN7(loginType, sessionKey);
    }

    public synchronized native void qDdXHwzgbN5aBwyND0YQ();

    public synchronized native String qJtKVaaqZHo7IFd4EwzD();

    public synchronized native String qKl8hUB7xEmgLdqbcteU(@NonNull String csrSignSecChannel,
            @NonNull String w24Header);

    public synchronized native boolean rKatGeoXkqiIi7rNVHqM();

    public synchronized native String rTOcBoFQgjdpBuindkKw(int loginType, @NonNull String serverCert,
            @NonNull String dataScienceCert);

    @Override
    public void resetPin() {
        ggbdnpHWsTcxiNwJSPJ3();
    }

    public synchronized native String sYMvOt6xdkgQNbcBT26o();

    @Override
    public String sdkInitRequest(int loginType, @NonNull String serverCert,
            @NonNull String dataScienceCert) {
        return rTOcBoFQgjdpBuindkKw(loginType, serverCert, dataScienceCert);
    }

    @Override
    public int sdkInitResponse(int loginType, String response) {
        return vN1IIxgQHB2Q4qamtuRH(loginType, response);
    }

    @Override
    public int setPushNotificationToken2(int loginType, @NonNull String pushNotificationToken2) {
        return xcf1P1Oqs5io760gKE1p(loginType, pushNotificationToken2);
    }

    @Override
    public int setServiceConfiguration(int loginType, @NonNull String serviceConfiguration) {
        return gH6QvI9o8cRdxANufSt5(loginType, serviceConfiguration);
    }

    /**
     * Takes no loginType, unlike getSubscriberId, which does.
     */
    @Override
    public int setSubscriberId(@NonNull String subscriberId) {
        return zoplkgm11mcjjjUldj31(subscriberId);
    }

    @Override
    public int setUserId(String userId) {
        return oQPGfGLLQ77hWvOz51Vs(userId);
    }

    @Override
    public boolean setValue(int loginType, @NonNull String name, @NonNull String value) {
        return lMNjrhqhgfk6T3jBHRrV(loginType, name, value);
    }

    /**
     * sha256HashHex and toHash reach different natives, wvgd5cJi8lw1vs6nv7EC and
     * vzhxQ9y3YEgpZ65Ge8qJ, so they need not give equal output.
     */
    @Override
    public String sha256HashHex(String data) {
        return wvgd5cJi8lw1vs6nv7EC(data);
    }

    @Override
    public int shouldSendPushNotificationToken(int loginType) {
        return ajLzebodOYXHfaZUw53P(loginType);
    }

    @Override
    public String signData(int loginType, String base64DerTreasure, @NonNull String base64Data) {
        return eSt6LZuVGjzIwSl75rUH(loginType, base64DerTreasure, base64Data);
    }

    @Override
    public String simpleProtectForApp(@NonNull String request) {
        return abxsCOXc0ABTsh3sT2An(request);
    }

    /**
     * Paired with simpleProtectPasswordClear only by name; nothing here clears the returned String
     * or ties the two calls together.
     */
    public String simpleProtectPassword() {
        return sYMvOt6xdkgQNbcBT26o();
    }

    public void simpleProtectPasswordClear() {
        aVlyjE711uTe4WDGd4Fv();
    }

    @Override
    public String simpleUnprotect(@NonNull String request) {
        return jcTrGlSGtB1n4X3GkXBK(request);
    }

    public synchronized native int sktSb3WumwwzNeNn5qUF();

    @Override
    public boolean storePin() {
        return pC92JIoy3mHCFSyIjL7C();
    }

    public synchronized native String tV0n1Zv26RI62bdQ7Ehe(@NonNull String csrSignSecChannel,
            @NonNull String w24Header);

    @Override
    public String toHash(String data) {
        return vzhxQ9y3YEgpZ65Ge8qJ(data);
    }

    /**
     * Takes no arguments and reaches cyAp2kasgo77zp5tVMOS; no Java code ties its result to
     * transitRequestProtect.
     */
    @Override
    public String transitProtectRequestId() {
        return cyAp2kasgo77zp5tVMOS();
    }

    @Override
    public Pair<String, String> transitRequestProtect(int walletId, @NonNull String request) {
        return prlLwR0QOElT8EiNDmM4(walletId, request);
    }

    /**
     * Returns a Pair<String, Integer> from the native; the deprecated legacy variant returns only
     * a String.
     */
    @Override
    public Pair<String, Integer> transitResponseUnprotect(int walletId, @NonNull String requestId,
            @NonNull String responseProtected) {
        return hGKEKwy0f7FZFczHViab(walletId, requestId, responseProtected);
    }

    @Deprecated
    public String transitResponseUnprotectLegacy(int walletId, @NonNull String requestId,
            @NonNull String responseProtected) {
        return dwI65ieoiKUBl7egiB3x(walletId, requestId, responseProtected);
    }

    public synchronized native boolean tyqjJn7hMhqnn5hnsqSS();

    public synchronized native String unOnvtUr32De9aYWbSwaEN(String data);

    public synchronized native String uzcJJyyPUBE3GSHkEbO3();

    public synchronized native boolean v1CggjfJlg8jhd2PlkeX();

    /**
     * Only authBindResponseProcess calls this, always with null username and password.
     */
    public synchronized native boolean vKlk90gHmjqwe23ghqeR(int loginType, @NonNull String serviceConfig,
            @NonNull String response, String username, String password);

    public synchronized native int vN1IIxgQHB2Q4qamtuRH(int loginType, String response);

    public synchronized native boolean vZxKO44fKrizKQ3FjIYL();

    public synchronized native String vi5nH8X8EJ9rxymYXHMa(int loginType);

    public synchronized native String vsHMdkRXxvgyLSGsNeKV(@NonNull String requestId,
            @NonNull String responseSig, int len);

    public synchronized native String vzhxQ9y3YEgpZ65Ge8qJ(String data);

    public synchronized native String was6m7zBN00LLuH4fFAk(int passcodeType, int passcodeLength);

    public synchronized native String wvgd5cJi8lw1vs6nv7EC(String data);

    /**
     * Backs processKex1Response with the caller's publicKey string.
     */
    public synchronized native String x1c47a8JpdRZyOjOnBkJ(int loginType, @NonNull String publicKey);

    public synchronized native int xcf1P1Oqs5io760gKE1p(int loginType,
            @NonNull String pushNotificationToken2);

    public synchronized native int yHu47rwmMFhPog4qR92N(int loginType);

    /**
     * Backs setSubscriberId, the only subscriber setter, taking just the id.
     */
    public synchronized native int zoplkgm11mcjjjUldj31(@NonNull String subscriberId);
}
