/*
 * JSON request body that wraps a typed request next to an optional state string and a transaction
 * result, and always carries the same single schemas entry. Instances come only from Builder,
 * which needs a request or a transaction to be non-null. The class also offers invokeReflective,
 * which finds a static two-argument method by reflection, caches it, calls it, and rethrows what
 * that call threw.
 */
package com.lannono.sdk.internal;

import android.text.AndroidCharacter;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;
import com.lannono.sdk.common.data.network.model.JsonModel;

import java.lang.reflect.Method;
import java.util.Map;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestEnvelope<T> implements JsonModel {

    @Expose
    @SerializedName("schemas")
    @NonNull
    private final String[] schemas = new String[] {"urn:callsign:params:schemas:core:1.0:MinervaResponse"};

    @Expose
    @SerializedName("request")
    private final T request;

    @Expose
    @SerializedName("state")
    private final String state;

    @Expose
    @SerializedName("transaction")
    private final RequirementsCombinationResult transaction;

    /**
     * You could use {@link Builder} instead.
     */
    private RequestEnvelope(final T request, final String state, final RequirementsCombinationResult transaction) {
        this.request = request;
        this.state = state;
        this.transaction = transaction;
    }

    public RequirementsCombinationResult getTransaction() {
        return transaction;
    }

    public T getRequest() {
        return request;
    }


    public static final class Builder<T> {
        /**
         * The request to perform an operation
         */
        public T request;
        /**
         * Optional; it may stay null, since build checks only request and transaction.
         */
        public String state;

        public RequirementsCombinationResult transaction;

        /**
         * Build the instance of {@link RequestEnvelope}.
         * Request or transaction must be in instance.
         *
         * @return The built instance of {@link RequestEnvelope}
         * @throws IllegalArgumentException if request and transaction is null.
         */
        public final RequestEnvelope<T> build() {
            // Either one of the two is enough; state is never checked.
            if (this.request == null && this.transaction == null) {
                throw new IllegalArgumentException("You should add request or transaction value.");
            }
            return new RequestEnvelope<>(this.request, this.state, this.transaction);
        }
    }


    private static final byte[] encodedData = {};

    private static final int decodeSeed;

    static {
        decodeSeed = 19;
    }

    /**
     * Calls the resolved static method with targetObject first and settingsObject second; it
     * returns nothing and discards any return value.
     */
    public static void invokeReflective(Object targetObject, Object settingsObject) {
        try {
            try {
                Object[] arguments = new Object[2];
                arguments[1] = settingsObject;
                arguments[0] = targetObject;

                Map cachedMethods = ReflectionCache.methodCache;
                // The Method is cached under a fixed integer key, so the class load and the name
                // lookup happen only on the first call.
                Object method = cachedMethods.get(1542414271);
                if (method == null) {

                    Class clazz =
                            (Class) ReflectionCache.loadClass(TextUtils.indexOf("", '0', 0, 0) + 65,
                                    (char) (AndroidCharacter.getMirror('0') - 48),
                                    2036 - TextUtils.indexOf("", "", 0, 0));
                    byte secretByte = (byte) 0;
                    byte splitMask = (byte) secretByte;

                    Object[] methodParams = new Object[1];
                    // Writes the method name into methodParams[0]; getMethod then matches it
                    // against a signature of two Object parameters.
                    decryptString(secretByte, splitMask, (byte) splitMask, methodParams);

                    method = clazz.getMethod((String) methodParams[0], Object.class, Object.class);
                    cachedMethods.put(1542414271, method);

                }

                Method m = (Method)method;
                // The null receiver means the resolved method must be static.
                m.invoke(null, arguments);
            } catch (Throwable throwable) {
                // Reflection wraps what the target throws in InvocationTargetException, so the
                // cause is rethrown when there is one.
                Throwable exception = throwable.getCause();
                if (exception != null) {
                    throw exception;
                } else {
                    throw throwable;
                }
            }
        } catch (final Throwable throwable) {
            // rethrow lets checked exceptions escape this method, which declares none; the throw
            // keyword only satisfies the compiler.
            throw rethrow(throwable);
        }
    }

    // Rebuilds a string from the encoded bytes into result[0].
    private static void decryptString(int startIndex, byte length, short increment, Object[] result) {
        byte[] source = encodedData;
        // Reads source bytes from startIndex*3+4 onwards and writes length*3+1 output bytes.
        int index = startIndex * 3 + 4;
        int lastIndex = length * 3;
        // The first output byte comes from increment; each following byte is the previous one
        // minus the next source byte.
        int value = 114 - increment * 4;
        byte[] decoded = new byte[lastIndex + 1];
        int position;
        if (source == null) {
            position = 0;
            value += -lastIndex;
            index++;
        } else {
            position = 0;
        }
        while (true) {
            decoded[position] = (byte) value;
            if (position == lastIndex) {
                // This deprecated String constructor uses 0 as the high byte, so each char equals
                // its byte read as unsigned.
                result[0] = new String(decoded, 0);
                return;
            }
            position++;
            value += -source[index];
            index++;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The generic cast is not checked at run time, so any Throwable, checked ones included, is
        // thrown unchanged.
        throw (T) t;
    }
}
