/*
 * Turns the outcome of a passcode requirement check into one event on a SingleSubject<String>,
 * then tears down the pending flow. start hands the result to dispatchCallback, which forwards it
 * to handleCallback. There, the first entry carrying details completes the subject with that text,
 * a CANCELLED response fails it with PASSCODE_CANCELLED_BY_USER, and anything else fails it with
 * PASSCODE_ERROR, using messages produced by decryptString. onErrorMessage and onInvalidData fail
 * the same subject directly. decryptString and decodeString read static keys and a byte table set
 * up in the static initializer, and they cache reflected helper methods in
 * ReflectionCache.methodCache.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;
import com.lannono.sdk.CallsignError;

import io.reactivex.subjects.SingleSubject;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

/**
 * Completes a passcode result subject from requirement results, then cancels the pending action
 * and closes the UI.
 */
public final class PasscodeRequirementsCallback implements RequirementCallback {

    /**
     * Byte table read by decodeString as a running sum; it is assigned only through
     * initEncodedBytes from the static initializer.
     */
    private static byte[] ENCODED_BYTES = null;
    private static int ENCODED_OFFSET = 0;
    /**
     * The four key chars feed every round of decryptString: keyHigh and keyLow are XORed with a
     * long constant and cut to char, while keyMid and keyTop are passed to the reflected helper as
     * its fourth argument; initKeys assigns them once.
     */
    private static char keyMid;
    private static char keyHigh;
    private static char keyLow;
    private static char keyTop;
    // Counters that only drive the obfuscated control flow.
    private static int stateA;
    private static int stateB;
    /**
     * Every write to slotIndex and slotOffset reduces the value with % 128, so both stay in
     * 0..127; the parity of the sums built from them picks a branch in several methods.
     */
    private static int slotIndex;
    private static int slotOffset;

    /**
     * Its cancellable is cancelled by start only after resultSubject has been settled.
     */
    @NonNull
    private final CancelAndSubmitCallbackImpl callback;
    @NonNull
    private final com.lannono.sdk.authentication.ui.common.presentation.UiPresenter uiPresenter;
    /**
     * The caller's result channel: success carries the details string from a requirement result,
     * and each failure here carries an SdkException.
     */
    @NonNull
    private final SingleSubject<String> resultSubject;

    /**
     * The subject is settled before the pending action is cancelled and the UI is finished, so the
     * outcome is already recorded when teardown runs.
     */
    @Override
    public final void start(@NonNull RequirementsCombinationResult requirementsResult) {
        // For example, with slotOffset at 125, as the static initializer leaves it, i is 156,
        // slotIndex becomes 28 and the even path below is taken.
        int i = slotOffset + 31;
        slotIndex = i % 128;
        if (i % 2 != 0) {
            dispatchCallback(new Object[]{this.resultSubject, requirementsResult}, -820868041, 820868041,
                    (int) System.currentTimeMillis());
            this.callback.cancellable.cancel();
            this.uiPresenter.finish();
            throw null;
        }
        dispatchCallback(new Object[]{this.resultSubject, requirementsResult}, -820868041, 820868041,
                (int) System.currentTimeMillis());
        this.callback.cancellable.cancel();
        this.uiPresenter.finish();
    }

    /**
     * Routing, traced: an entry whose details are "1234" gives onSuccess("1234"); an entry with
     * null details and a CANCELLED response gives PASSCODE_CANCELLED_BY_USER; a null result, an
     * empty map or any other response gives PASSCODE_ERROR. Each path returns null.
     */
    private static Object handleCallback(Object[] args) {
        SingleSubject subject = (SingleSubject) args[0];
        RequirementsCombinationResult requirementsResult = (RequirementsCombinationResult) args[1];
        int i = slotOffset + 21;
        slotIndex = i % 128;
        String response;
        if (i % 2 != 0) {
            response = extractRequirementValue(requirementsResult);
            int guard = 7 / 0;
            if (response != null) {
                subject.onSuccess(response);
                return null;
            }
        } else {
            response = extractRequirementValue(requirementsResult);
            if (response != null) {
                subject.onSuccess(response);
                return null;
            }
        }
        // This check runs only when no entry had details, so a result that has both details and a
        // CANCELLED response still succeeds.
        if (resultTypeOf(requirementsResult) == RequirementResultType.CANCELLED) {
            int step = slotOffset + 81;
            slotIndex = step % 128;
            CallsignError error;
            Object message;
            if (step % 2 != 0) {
                error = CallsignError.PASSCODE_CANCELLED_BY_USER;
                int length = 50 / TextUtils.indexOf("", '\r', 1, 0);
                Object[] decoded = new Object[1];
                decryptString("",
                        length, decoded);
                message = decoded[0];
            } else {
                error = CallsignError.PASSCODE_CANCELLED_BY_USER;
                int length = TextUtils.indexOf("", '0', 0, 0) + 27;
                Object[] decoded = new Object[1];
                decryptString("",
                        length, decoded);
                message = decoded[0];
            }
            // The decoded message is interned and attached to the error through createError
            // together with the CallsignError code.
            subject.onError(createError(error, ((String) message).intern()));
            return null;
        }
        // Reached for every response that is neither details nor CANCELLED, including a null
        // result, where both helpers return null.
        CallsignError error = CallsignError.PASSCODE_ERROR;
        int length = 32 - TextUtils.getOffsetBefore("", 0);
        Object[] decoded = new Object[1];
        decryptString("",
                length, decoded);
        subject.onError(createError(error, ((String) decoded[0]).intern()));
        int step = slotOffset + 29;
        slotIndex = step % 128;
        if (step % 2 != 0) {
            int guard = 33 / 0;
        }
        return null;
    }

    /**
     * Only args is read; the three int parameters do not affect the outcome. The return value is
     * whatever handleCallback gives, which is null on each of its paths.
     */
    public static Object dispatchCallback(Object[] args, int first, int second, int timestamp) {
        return handleCallback(args);
    }

    /**
     * Wraps the raw text with the SdkException(String) constructor, so unlike onInvalidData no
     * CallsignError code is attached here.
     */
    @Override
    public final void onErrorMessage(String throwable) {
        int i = slotIndex + 17;
        slotOffset = i % 128;
        if (i % 2 == 0) {
            this.resultSubject.onError(new SdkException(throwable));
            throw null;
        }
        this.resultSubject.onError(new SdkException(throwable));
        slotIndex = (slotOffset + 21) % 128;
    }

    /**
     * Returns the response of the first entry, in the map's iteration order, whose value and
     * response are both non-null. A null result, an empty map or a map with no such entry yields
     * null, which handleCallback treats as not cancelled.
     */
    private static RequirementResultType resultTypeOf(RequirementsCombinationResult requirementsCombinationResult) {
        Iterator<Map.Entry<String, RequirementResult>> it;
        if (requirementsCombinationResult != null) {
            slotOffset = (slotIndex + 41) % 128;
            if (!requirementsCombinationResult.getResultMap().isEmpty()) {
                int i = slotOffset + 61;
                slotIndex = i % 128;
                if (i % 2 != 0) {
                    it = requirementsCombinationResult.getResultMap().entrySet().iterator();
                    int guard = 64 / 0;
                } else {
                    it = requirementsCombinationResult.getResultMap().entrySet().iterator();
                }
                while (it.hasNext()) {
                    slotIndex = (slotOffset + 83) % 128;
                    Map.Entry<String, RequirementResult> entry = it.next();
                    if (!(entry.getValue() == null || entry.getValue().getResponse() == null)) {
                        slotIndex = (slotOffset + 59) % 128;
                        return entry.getValue().getResponse();
                    }
                }
            }
        }
        slotOffset = (slotIndex + 77) % 128;
        return null;
    }

    /**
     * Same scan as resultTypeOf, but over details: entries with a null value or null details are
     * skipped, and the first non-null details string wins; a null result or an empty map yields
     * null.
     */
    private static String extractRequirementValue(RequirementsCombinationResult requirementsCombinationResult) {
        if (requirementsCombinationResult != null && !requirementsCombinationResult.getResultMap().isEmpty()) {
            for (Map.Entry<String, RequirementResult> entry : requirementsCombinationResult.getResultMap().entrySet()) {
                if (entry.getValue() != null && entry.getValue().getDetails() != null) {
                    int i = slotIndex + 3;
                    slotOffset = i % 128;
                    if (i % 2 == 0) {
                        entry.getValue().getDetails();
                        throw null;
                    }
                    return entry.getValue().getDetails();
                }
                slotIndex = (slotOffset + 37) % 128;
            }
        }
        return null;
    }

    /**
     * Tags the failure with CallsignError.INVALID_DATA and keeps the given text as the error's
     * message.
     */
    @Override
    public final void onInvalidData(String throwable) {
        slotIndex = (slotOffset + 73) % 128;
        this.resultSubject.onError(createError(CallsignError.INVALID_DATA, throwable));
        slotOffset = (slotIndex + 85) % 128;
    }

    /**
     * The message is set on the builder before build(), so the resulting exception carries both
     * the CallsignError code and the text.
     */
    private static SdkException createError(@NonNull CallsignError callsignError, String throwable) {
        SdkException.ErrorBuilder errorWrapper = new SdkException.ErrorBuilder(callsignError);
        errorWrapper.message = throwable;
        SdkException error = errorWrapper.build();
        int i = slotOffset + 7;
        slotIndex = i % 128;
        if (i % 2 != 0) {
            int guard = 95 / 0;
        }
        return error;
    }

    /**
     * Called from the static initializer; decryptString reads these fields in every round, so they
     * must be assigned before the first decryption.
     */
    public static void initKeys() {
        keyMid = '\u71c5';
        keyLow = '\u06b9';
        keyHigh = '\u3295';
        keyTop = '\u3a67';
    }

    /**
     * start uses all three collaborators; onErrorMessage and onInvalidData touch only the subject.
     */
    public PasscodeRequirementsCallback(@NonNull CancelAndSubmitCallbackImpl cancelAndSubmitCallbackImpl, @NonNull com.lannono.sdk.authentication.ui.common.presentation.UiPresenter uiPresenter, @NonNull SingleSubject<String> singleSubject) {
        this.callback = cancelAndSubmitCallbackImpl;
        this.uiPresenter = uiPresenter;
        this.resultSubject = singleSubject;
    }

    /**
     * Output length is 1 - 4 * lengthKey. The first byte comes from startKey, and each later byte
     * adds the table byte at an advancing offset to the previous value. With lengthKey 0, scaled
     * is 0, out has one slot and last is 0, so the loop stores one byte and returns before reading
     * the table; lengthKey -1 would give five bytes.
     */
    private static void decodeString(int lengthKey, short startKey, byte offsetKey, Object[] result) {
        int value = 120 - startKey * 3;
        int scaled = lengthKey * 4;
        int offset = 3 - (offsetKey * 2);
        byte[] data = ENCODED_BYTES;
        byte[] out = new byte[(1 - scaled)];
        int last = 0 - scaled;
        int pos;
        if (data == null) {
            value += offset;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            // value is kept as an int but stored truncated to a byte, so the running sum wraps
            // modulo 256 in the output.
            out[pos] = (byte) value;
            offset++;
            int next = pos + 1;
            if (pos == last) {
                // The String(byte[], int hibyte) constructor turns each byte into a char whose
                // high byte is 0, with no charset decoding.
                result[0] = new String(out, 0);
                return;
            }
            value = data[offset] + value;
            pos = next;
        }
    }

    /**
     * Routes a result exactly as start does, but leaves the pending action and the UI untouched.
     */
    private static void notifySubject(@NonNull SingleSubject<String> singleSubject, RequirementsCombinationResult requirementsCombinationResult) {
        dispatchCallback(new Object[]{singleSubject, requirementsCombinationResult}, -820868041, 820868041, (int) System.currentTimeMillis());
    }

    // Decodes an obfuscated string: each pair of chars runs through 16 cipher rounds whose
    // helpers are loaded reflectively and cached.
    private static void decryptString(String encrypted, int length, Object[] result) {
        // Any failure, including an exception raised inside a reflected helper, ends in
        // rethrowUnchecked, so callers see it unwrapped and undeclared.
        try {
            Object chars;
            if (encrypted != null) {
                chars = encrypted.toCharArray();
                stateA = (stateB + 41) % 128;
            } else {
                chars = encrypted;
            }
            char[] input = (char[]) chars;
            CipherState state = new CipherState();
            char[] output = new char[input.length];
            state.index = 0;
            char[] block = new char[2];
            // The top of this loop re-reads state.index on each pass and stops once it reaches
            // input.length. After the index is set to 0, the only step that receives state is the
            // reflected call after the rounds, so progress past a pair depends on that call.
            outer: while (true) {
                int position = state.index;
                if (position >= input.length) {
                    break;
                }
                int step = stateA + 3;
                stateB = step % 128;
                int parity = step % 2;
                // sum starts at 58224 and drops by 40503 per round: it is 17721 after round one
                // and -22782 after round two, and keeps falling for all 16 rounds.
                int sum = 58224;
                int round;
                if (parity == 0) {
                    block[1] = input[position];
                    block[1] = input[position << 1];
                    round = 1;
                } else {
                    // This branch consumes input[position] and input[position + 1], so the input
                    // is processed in pairs of chars.
                    block[0] = input[position];
                    position++;
                    block[1] = input[position];
                    round = 0;
                }
                Throwable failure;
                while (true) {
                    if (round < 16) {
                        stateA = (stateB + 125) % 128;
                        char right = block[1];
                        char left = block[0];
                        // Because + binds tighter than ^, this is (left + sum) XOR ((left << 4) +
                        // keyHigh-derived char); the shifted value goes to the helper as a
                        // separate argument.
                        int mixed = left + sum ^ (left << 4) + (char) (int) (keyHigh ^ 0x28b856dca3e6ac51L);
                        int shifted = left >>> 5;
                        char topKey = keyTop;
                        Map cache;
                        char charValue;
                        try {
                            Object[] callArgs = new Object[4];
                            callArgs[3] = (int) topKey;
                            callArgs[2] = shifted;
                            callArgs[1] = mixed;
                            callArgs[0] = (int) right;
                            // The helper is looked up by an int key in a shared cache; on a miss
                            // its class is loaded and the four-int method is resolved and stored,
                            // so later rounds and calls reuse it. The left-half step below uses
                            // the same key, so whichever step runs first fills it.
                            cache = ReflectionCache.methodCache;
                            Object method = cache.get(-478893432);
                            if (method == null) {
                                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                                float length0 = PointF.length(0.0F, 0.0F);
                                Class cipherClass = (Class) ReflectionCache.loadClass(32
                                        - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                        (char) ((length0 > 0.0F ? 1 : length0 == 0.0F ? 0 : -1) + 37504),
                                        (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 2182);
                                byte zero = (byte) 0;
                                byte one = (byte) (zero + 1);
                                Object[] nameHolder = new Object[1];
                                decodeString(zero, one, (byte) (one - 1), nameHolder);
                                String methodName = (String) nameHolder[0];
                                Class[] parameterTypes = new Class[4];
                                Class<Integer> intType = int.class;
                                parameterTypes[0] = intType;
                                parameterTypes[1] = intType;
                                parameterTypes[2] = intType;
                                parameterTypes[3] = intType;
                                method = cipherClass.getMethod(methodName, parameterTypes);
                                cache.put(-478893432, method);
                            }
                            // A null receiver means a static method; its boxed result is cast to
                            // Character and unboxed, so the helper must return a char.
                            charValue = (Character) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                        // The right half is replaced first, and the updated value feeds the
                        // left-half computation below, so the two steps must stay in this order.
                        block[1] = charValue;
                        char nextLeft = block[0];
                        int nextMixed = charValue + sum
                                ^ (charValue << 4) + (char) (int) (keyLow ^ 0x28b856dca3e6ac51L);
                        int nextShifted = charValue >>> 5;
                        char midKey = keyMid;
                        char nextCharValue;
                        try {
                            Object[] callArgs = new Object[4];
                            callArgs[3] = (int) midKey;
                            callArgs[2] = nextShifted;
                            callArgs[1] = nextMixed;
                            callArgs[0] = (int) nextLeft;
                            Object method = cache.get(-478893432);
                            if (method == null) {
                                int classIndex = 32 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                char classKey = (char) (37552 - AndroidCharacter.getMirror('0'));
                                float complexToFloat = TypedValue.complexToFloat(0);
                                Class cipherClass = (Class) ReflectionCache.loadClass(classIndex, classKey,
                                        2182 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                                byte zero = (byte) 0;
                                byte one = (byte) (zero + 1);
                                Object[] nameHolder = new Object[1];
                                decodeString(zero, one, (byte) (one - 1), nameHolder);
                                String methodName = (String) nameHolder[0];
                                Class[] parameterTypes = new Class[4];
                                Class<Integer> intType = int.class;
                                parameterTypes[0] = intType;
                                parameterTypes[1] = intType;
                                parameterTypes[2] = intType;
                                parameterTypes[3] = intType;
                                method = cipherClass.getMethod(methodName, parameterTypes);
                                cache.put(-478893432, method);
                            }
                            nextCharValue = (Character) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                        block[0] = nextCharValue;
                        sum -= 40503;
                        round++;
                        stateA = (stateB + 29) % 128;
                        continue;
                    }
                    // After 16 rounds both halves are written to output at state.index and
                    // state.index + 1.
                    int index = state.index;
                    output[index] = block[0];
                    output[index + 1] = block[1];
                    try {
                        Object[] callArgs = new Object[2];
                        callArgs[1] = state;
                        callArgs[0] = state;
                        // A second cached helper, under its own key, takes state as both
                        // arguments; on success, control returns to the top of the outer loop,
                        // where the index is read again.
                        Map cache = ReflectionCache.methodCache;
                        Object method = cache.get(-1014622739);
                        if (method == null) {
                            int classIndex = 34 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                            char classKey = (char) (TextUtils.getOffsetAfter("", 0) + 7911);
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            Class cipherClass = (Class) ReflectionCache.loadClass(classIndex, classKey,
                                    (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 3264);
                            byte zero = (byte) 0;
                            byte same = (byte) zero;
                            Object[] nameHolder = new Object[1];
                            decodeString(zero, same, (byte) same, nameHolder);
                            method = cipherClass.getMethod((String) nameHolder[0], Object.class, Object.class);
                            cache.put(-1014622739, method);
                        }
                        ((Method) method).invoke(null, callArgs);
                        continue outer;
                    } catch (Throwable e) {
                        failure = e;
                    }
                    break;
                }
                // Method.invoke wraps a helper's exception in InvocationTargetException, so the
                // cause is thrown when present and the wrapper only otherwise.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // Only the first length chars of the decoded buffer form the returned string.
            result[0] = new String(output, 0, length);
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Sets the byte table and ENCODED_OFFSET; the static initializer calls this first, before the
     * counters and keys are set.
     */
    public static void initEncodedBytes() {
        ENCODED_BYTES = new byte[]{};
        ENCODED_OFFSET = 133;
    }

    static {
        // Order matters: the table and keys are installed before any method can decode. slotOffset
        // ends at (0 + 125) % 128 = 125.
        initEncodedBytes();
        stateA = 0;
        stateB = 1;
        slotIndex = 0;
        slotOffset = 1;
        initKeys();
        AudioTrack.getMinVolume();
        Color.blue(0);
        slotOffset = (slotIndex + 125) % 128;
    }

    /**
     * The cast to T is erased at run time, so any Throwable, checked or not, propagates unchanged;
     * the declared RuntimeException return only lets callers write throw at the call site.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
