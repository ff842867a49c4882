/*
 * Declares the calls into a native crypto library: initialization, stored key-value data and
 * identifiers, PIN and pattern entry, transit protection of requests and responses,
 * request-response exchanges, signing and account binding. Many methods take an int status as
 * their first argument. Results come back as strings, booleans or int codes, and the interface
 * leaves the meaning of those codes to the implementation. PIN and pattern input is built up step
 * by step through argument-light calls, so the in-progress state is kept behind the interface.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.lannono.cryptolib.model.Init;

public interface NativeCryptoBridge {

    @NonNull
    Init init(@NonNull String appVersion, @NonNull String logBlockName);

    void clearStoredData();

    int getUserPinLength();

    @Deprecated(since = "5.11.0")
    String getOrganisationId(int status); // has not to be used anymore

    String getInstanceId(int status);

    String getSubscriberId(int status);

    String getValue(int status, @NonNull String key);

    boolean setValue(int status, @NonNull String key, @NonNull String value);

    boolean deleteValue(int status, @NonNull String key);

    int setSubscriberId(@NonNull String subscriberId);

    String sdkInitRequest(int status, @NonNull String clientSecret, @NonNull String applicationCredentials);

    int sdkInitResponse(int status, String serverInitResponse);

    String sha256HashHex(String data);

    String toHash(String data);

    String getServiceConfiguration(int status);

    int setServiceConfiguration(int status, @NonNull String serviceConfigurationResponseString);

    int shouldSendPushNotificationToken(int status);

    int setPushNotificationToken2(int status, @NonNull String pushNotificationToken);

    int confirmPushNotificationToken(int status);

    String getPushNotificationToken2(int status);

    boolean isInitializationComplete(int status);

    int passcodeSetType(int passcodeType, int PIN, int sampleRateHz);

    boolean passcodeRequiresPin(int status);

    boolean storePin();

    boolean clearStoredPin();

    void resetPin();

    boolean deleteLastPinDigit();

    /**
     * The caller never passes the PIN, so the implementation holds it: this appends a digit,
     * deleteLastPinDigit removes one, and resetPin clears it.
     */
    boolean addDigitToPin(int digit);

    boolean pinIsSameDigits();

    boolean pinIsConsecutiveDigits();

    boolean pinIsSameAsStoredPin();

    String getRandomBase64(int numOfBytes);

    boolean patternDefineGrid(int rowCount, int columnCount);

    /**
     * Row and column calls trace a path on the grid set by patternDefineGrid, and the grid and
     * path persist between calls until patternReset.
     */
    boolean patternStart(int row, int column);

    boolean patternMoveTo(int row, int column);

    boolean patternSaveForLocalVerification();

    void patternReset();

    boolean patternIsSameAsSavedPattern();

    void patternClearSavedPattern();

    int patternMaxPathLength();

    int getPinLength();

    String transitProtectRequestId();

    /**
     * Returns two strings as a Pair. The matching transitResponseUnprotect takes a transit key
     * plus protected data and pairs a string with an int.
     */
    Pair<String, String> transitRequestProtect(int status, @NonNull String model);

    Pair<String, Integer> transitResponseUnprotect(int status, @NonNull String transitKey, @NonNull String transitProtectedData);

    String simpleProtectForApp(@NonNull String transitKey);

    String simpleUnprotect(@NonNull String simpleProtectedData);

    String createKex1Request(int status);

    String processKex1Response(int status, @NonNull String kex1Response);

    int processKex2Response(int status, @NonNull String kex2Response);

    String signData(int reference, String accessToken, @NonNull String signingRequest);

    String passcodeGenerate(int status, int bufferSize);

    String getDiagnosticData();

    String getUserId();

    int setUserId(String value);

    String authBindRequestCreate(int status, @NonNull String username, boolean isUsernameJson);

    boolean authBindResponseProcess(int status, @NonNull String response, @NonNull String accountName);

    String authChallengeRespond(int status, @NonNull String customerID, @NonNull String customerSubID, @NonNull String pushChallenge);
}
