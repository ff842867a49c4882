/*
 * Requests a transaction through AuthApi and turns the reply into a JSON string or an
 * SdkException, all wrapped in an RxJava Single. fetchJson builds the call chain: transport
 * failures go through mapError, successful envelopes through extractJson and isValid, and the work
 * subscribes on AuthFlowController's scheduler. The request argument and the error texts come from
 * decode, which runs 16 rounds over two-char blocks. Decode's round step and block-advance step
 * are Methods loaded by reflection and cached in ReflectionCache.methodCache. The static counters
 * and keys are shared by every instance and call, and the static initializer must fill the table
 * and keys before decode or decodeName runs.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;
import com.lannono.sdk.common.data.network.model.ResponseResultType;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.SingleSource;

public final class ActionRepository extends BaseRepository {

    /**
     * Byte table read by decodeName when it needs more than one byte; initTable sets it.
     */
    private static byte[] decodeTable;
    private static int decodeSeed;
    /**
     * Set by initKeys; key0 and key2 are XORed with a long constant and cut to a char inside the
     * round mix, while key1 and key3 are passed as the round-key argument.
     */
    private static char key2;
    private static char key3;
    private static char key1;
    private static char key0;
    /**
     * decode reads decodeIncrement, which only the static initializer assigns (to 1), and decode
     * writes decodeCounter.
     */
    private static int decodeCounter;
    private static int decodeIncrement;
    /**
     * Modulo-128 counters updated on each call; the parity of a freshly computed value picks
     * branches in extractJson, isValid and mapError.
     */
    private static int checkCounter;
    private static int checkState;

    /**
     * The only network dependency; fetchJson is its single caller here.
     */
    @NonNull
    private final AuthApi api;
    @NonNull
    private final StringChecks stringChecker;

    static {
        // initTable and initKeys run first so that the table and the keys exist before any decode
        // call made at class load or later.
        initTable();
        decodeCounter = 0;
        decodeIncrement = 1;
        checkCounter = 0;
        checkState = 1;
        initKeys();
        android.os.Process.getGidForName("");
        TextUtils.getOffsetBefore("", 0);
        TextUtils.indexOf("", '0');
        ViewConfiguration.getLongPressTimeout();
        checkCounter = (checkState + 27) % 128;
    }

    /**
     * The session listener goes to BaseRepository; this class keeps only the API and a fresh
     * StringChecks.
     */
    public ActionRepository(@NonNull AuthApi api, @NonNull SessionListener sessionListener) {
        super(sessionListener);
        this.api = api;
        this.stringChecker = new StringChecks();
    }


    /**
     * The Single carries the JSON built by extractJson or fails with an SdkException.
     */
    public final Single<String> fetchJson(@NonNull String url, @NonNull String json) {
        checkState = (checkCounter + 1) % 128;
        long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        // The sign term is 1 for a positive timeout, 0 for zero and -1 for negative, so the
        // decoded length is 7, 8 or 9.
        int length = 8 - (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1);
        Object[] decoded = new Object[1];
        decode("", length, decoded);
        // onErrorResumeNext comes before map, so only request failures pass through mapError; an
        // SdkException thrown inside extractJson reaches the subscriber unchanged.
        Single result = api.requestTransaction(url, json, ((String) decoded[0]).intern())
                .onErrorResumeNext(ActionRepository::mapError)
                .map(this::extractJson)
                .subscribeOn(AuthFlowController.getScheduler());
        checkCounter = (checkState + 31) % 128;
        return result;
    }

    /**
     * Success needs a non-null envelope, result, result type and response, a SUCCESS type, a
     * matching status and valid data. Bad data gives SERVICE_CONFIGURATION_NOT_FOUND, and every
     * other case gives SERVICE_DISCOVERY_ERROR.
     */
    @NonNull
    private String extractJson(ApiResponse<TransactionData> envelope) throws SdkException {
        // Every getter below can be called without a null check because this guard has already
        // tested each one.
        if (envelope != null && envelope.getResult() != null &&
                envelope.getResult().getResult() != null && envelope.getResponse() != null) {
            ResponseResult resultStatus = envelope.getResult();
            if (resultStatus.getResult().equals(ResponseResultType.SUCCESS)) {
                int next = checkState + 73;
                checkCounter = next % 128;
                // The parity of the new counter value decides which status number is accepted as
                // success.
                if (next % 2 != 0 ? resultStatus.getStatus() == 14259 : resultStatus.getStatus() == 200) {
                    checkState = (checkCounter + 91) % 128;
                    TransactionData transactionData = envelope.getResponse();
                    if (isValid(transactionData)) {
                        String json = new Gson().toJson(transactionData);
                        int after = checkState + 29;
                        checkCounter = after % 128;
                        if (after % 2 != 0) {
                            throw null;
                        }
                        return json;
                    }
                    SdkException.ErrorBuilder builder =
                            new SdkException.ErrorBuilder(CallsignError.SERVICE_CONFIGURATION_NOT_FOUND);
                    // For any fling velocity from 0 to 65535 the shift yields 0, so the first 31
                    // decoded chars become the description.
                    int descriptionLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 31;
                    Object[] description = new Object[1];
                    decode("", descriptionLength, description);
                    builder.description = ((String) description[0]).intern();
                    throw builder.build();
                }
            }
            // Reached when the type is not SUCCESS or the status did not match; the server's own
            // status and error text are copied into the exception.
            SdkException.ErrorBuilder builder = new SdkException.ErrorBuilder(CallsignError.SERVICE_DISCOVERY_ERROR);
            builder.code = resultStatus.getStatus();
            builder.message = resultStatus.getError();
            throw builder.build();
        }
        // Reached when the envelope or one of its parts is null, so no server status is available
        // to copy.
        SdkException.ErrorBuilder builder = new SdkException.ErrorBuilder(CallsignError.SERVICE_DISCOVERY_ERROR);
        StringBuilder message = new StringBuilder();
        int prefixLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 28;
        Object[] prefix = new Object[1];
        decode("", prefixLength, prefix);
        // StringBuilder appends a null envelope as "null", so the message is still built when
        // there was no envelope at all.
        builder.message = message.append(((String) prefix[0]).intern()).append(envelope).toString();
        // getCapsMode with no requested modes returns 0, so 44 chars are kept.
        int descriptionLength = TextUtils.getCapsMode("", 0, 0) + 44;
        Object[] description = new Object[1];
        decode("", descriptionLength, description);
        builder.description = ((String) description[0]).intern();
        throw builder.build();
    }

    /**
     * True only for non-null data that reports isComplete and whose transaction, session and
     * request ids are all non-blank according to StringChecks.isBlank.
     */
    private boolean isValid(TransactionData data) {
        checkState = (checkCounter + 45) % 128;
        if (data != null && data.isComplete() && !StringChecks.isBlank(data.getTransactionId()) &&
                !StringChecks.isBlank(data.getSessionId()) && !StringChecks.isBlank(data.getRequestId())) {
            checkState = (checkCounter + 63) % 128;
            return true;
        }
        int next = checkState + 73;
        checkCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return false;
    }

    /**
     * Converts any upstream Throwable with SdkException.from and emits it as a failed Single, so
     * subscribers see SdkException instead of the raw transport error.
     */
    private static <T> SingleSource<T> mapError(Throwable e) throws Exception {
        int next = checkCounter + 115;
        checkState = next % 128;
        int parity = next % 2;
        Single error = Single.error(SdkException.from(e));
        if (parity == 0) {
            int unused = 46 / 0;
        }
        return error;
    }

    /**
     * Public and idempotent: calling it again writes the same four values.
     */
    public static void initKeys() {
        key3 = '\u367c';
        key2 = '\u30a6';
        key0 = '\u8c8c';
        key1 = '\u6520';
    }

    // Decodes an obfuscated string two chars at a time over 16 rounds; the round function is looked up by reflection.
    private static void decode(String encoded, int length, Object[] result) {
        try {
            // A null input leaves source null, so source.length throws; the outer catch rethrows
            // that through sneakyThrow.
            char[] source = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            CipherState state = new CipherState();
            // output has the same size as source, so length must not exceed the input length or
            // the String constructor at the end throws.
            char[] output = new char[source.length];
            // This method never writes state.position after this line; moving to the next block is
            // left to the method invoked with state at the end of each block.
            state.position = 0;
            char[] block = new char[2];
            outer:
            while (true) {
                int position = state.position;
                if (position >= source.length) {
                    break;
                }
                // With decodeIncrement at 1, next is 14 and the parity is 0, so the else branch
                // fills the block from source[position] and source[position + 1].
                int next = decodeIncrement + 13;
                decodeCounter = next % 128;
                int parity = next % 2;
                int sum = 58224;
                if (parity != 0) {
                    block[0] = source[position];
                    block[0] = source[0];
                } else {
                    block[0] = source[position];
                    position++;
                    // Reading position + 1 requires an even input length; an odd length throws on
                    // the last block.
                    block[1] = source[position];
                }
                int round = 0;
                Throwable failure;
                while (true) {
                    if (round < 16) {
                        decodeCounter = (decodeIncrement + 13) % 128;
                        char right = block[1];
                        char left = block[0];
                        // By precedence the expression is (left + sum) XOR ((left << 4) + key0
                        // mixed down to a char).
                        int mixed = left + sum ^ (left << 4) + (char) (int) (key0 ^ 0x28b856dca3e6ac51L);
                        int shifted = left >>> 5;
                        char roundKey = ActionRepository.key1;
                        Map methodCache;
                        char newRight;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) roundKey;
                            args[2] = shifted;
                            args[1] = mixed;
                            args[0] = (int) right;
                            methodCache = ReflectionCache.methodCache;
                            // Both half-rounds share this cache key, so the class and method are
                            // resolved on the first call and later rounds only do a map lookup.
                            Object method = methodCache.get(-478893432);
                            if (method == null) {
                                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                int classIndex = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 33;
                                char classKey = (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 37504);
                                float maxVolume = AudioTrack.getMaxVolume();
                                Class loaded = (Class) ReflectionCache.loadClass(classIndex, classKey,
                                        2183 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                                byte offset = (byte) -1;
                                byte count = (byte) (offset + 1);
                                Object[] nameHolder = new Object[1];
                                decodeName(offset, count, (byte) count, nameHolder);
                                String name = (String) nameHolder[0];
                                Class[] parameterTypes = new Class[4];
                                Class<Integer> intType = int.class;
                                parameterTypes[0] = intType;
                                parameterTypes[1] = intType;
                                parameterTypes[2] = intType;
                                parameterTypes[3] = intType;
                                // The method must be public, static and take four ints, because it
                                // is invoked with a null receiver and its result is cast to
                                // Character.
                                method = loaded.getMethod(name, parameterTypes);
                                methodCache.put(-478893432, method);
                            }
                            newRight = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                        block[1] = newRight;
                        char currentLeft = block[0];
                        int mixedRight = newRight + sum
                                ^ (newRight << 4) + (char) (int) (key2 ^ 0x28b856dca3e6ac51L);
                        int shiftedRight = newRight >>> 5;
                        char rightRoundKey = ActionRepository.key3;
                        char newLeft;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) rightRoundKey;
                            args[2] = shiftedRight;
                            args[1] = mixedRight;
                            args[0] = (int) currentLeft;
                            Object method = methodCache.get(-478893432);
                            if (method == null) {
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                int classIndex = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 31;
                                char classKey = (char) (TextUtils.getOffsetBefore("", 0) + 37504);
                                long uptimeMillis = SystemClock.uptimeMillis();
                                Class loaded = (Class) ReflectionCache.loadClass(classIndex, classKey,
                                        2183 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                                byte offset = (byte) -1;
                                byte count = (byte) (offset + 1);
                                Object[] nameHolder = new Object[1];
                                decodeName(offset, count, (byte) count, nameHolder);
                                String name = (String) nameHolder[0];
                                Class[] parameterTypes = new Class[4];
                                Class<Integer> intType = int.class;
                                parameterTypes[0] = intType;
                                parameterTypes[1] = intType;
                                parameterTypes[2] = intType;
                                parameterTypes[3] = intType;
                                method = loaded.getMethod(name, parameterTypes);
                                methodCache.put(-478893432, method);
                            }
                            newLeft = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                        block[0] = newLeft;
                        // sum starts at 58224 and drops 40503 per round, reaching 58224 - 16 *
                        // 40503 = -589824 after the last round.
                        sum -= 40503;
                        round++;
                        continue;
                    }
                    // The finished pair goes to the block's original position, which is read again
                    // from state because the local position was advanced.
                    int blockPosition = state.position;
                    output[blockPosition] = block[0];
                    output[blockPosition + 1] = block[1];
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Map methodCache = ReflectionCache.methodCache;
                        // A second cached method, with a different key, takes two Object
                        // parameters and receives state twice.
                        Object method = methodCache.get(-1014622739);
                        if (method == null) {
                            Class loaded = (Class) ReflectionCache.loadClass(34 - Color.blue(0),
                                    (char) (7911 - Color.green(0)), 3265 - (ViewConfiguration.getTouchSlop() >> 8));
                            byte offset = (byte) -1;
                            byte count = (byte) (offset + 1);
                            Object[] nameHolder = new Object[1];
                            decodeName(offset, count, (byte) (count + 1), nameHolder);
                            method = loaded.getMethod((String) nameHolder[0], Object.class, Object.class);
                            methodCache.put(-1014622739, method);
                        }
                        ((Method) method).invoke(null, args);
                        // The next block starts only after the advance call succeeds; if it fails,
                        // control falls through to the break.
                        continue outer;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                    break;
                }
                // Method.invoke wraps an exception thrown by the target, so the cause is rethrown
                // when present, and otherwise the reflection error itself.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // Only the first length chars of the decoded buffer form the result; the rest are
            // dropped.
            String decoded = new String(output, 0, length);
            decodeCounter = (decodeIncrement + 61) % 128;
            result[0] = decoded;
        } catch (Throwable thrown) {
            // Rethrows checked exceptions without declaring them, so callers see the same
            // Throwable that decode hit.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds count * 3 + 1 bytes, starting from seed * 3 + 117 and adding one table byte per
     * further step; with count 0, as both callers pass, one byte is stored and the method returns
     * before the table is read.
     */
    private static void decodeName(short offset, int count, int seed, Object[] result) {
        int index = offset + 4;
        int last = count * 3;
        byte[] table = decodeTable;
        int value = seed * 3 + 117;
        byte[] bytes = new byte[last + 1];
        int position = -1;
        // A null table only shifts the start value by index; initTable always sets a non-null
        // table, so this branch does not apply after class load.
        if (table == null) {
            position = -1;
            value = index + value;
        }
        while (true) {
            position++;
            index++;
            bytes[position] = (byte) value;
            if (position == last) {
                // The String(byte[], int) constructor uses 0 as the high byte, so each char equals
                // its byte masked to 0 to 255.
                result[0] = new String(bytes, 0);
                return;
            }
            value = table[index] + value;
        }
    }

    /**
     * Called from the static initializer before initKeys; calling it again replaces the table.
     */
    public static void initTable() {
        decodeTable = new byte[]{};
        decodeSeed = 214;
    }

    /**
     * The unchecked cast lets a checked Throwable escape undeclared, and the RuntimeException
     * return type lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
