/*
 * Resolves input strings through ComplianceApi. Each lookup subscribes to prepare, then to
 * fetchKey or fetchValue, and blocks the calling thread for the single result. Errors go through
 * error and then become a fallback string built by Intern. checkCompliance and sendCompliance both
 * go through runOperation, and sendCompliance also passes the result through HexConverter. The
 * static state is shared by every instance: the byte table and the long seed are set once in the
 * static initializer, and the int counters are rewritten on most calls.
 */
package com.lannono.sdk.internal;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import com.lannono.util.HexConverter;

import java.lang.reflect.Method;
import java.util.Map;

import io.reactivex.Single;

public class ComplianceResolver {
    /**
     * Byte table read by decodeName; getLimit assigns it.
     */
    private static byte[] getHexString = null;
    /**
     * Its low bit picks the first argument Intern passes to decodeName: 167 & 1 = 1, so b = 1 and
     * b1 = 0.
     */
    private static int getHexString_initSpinnerPosition = 0;

    /**
     * Seed set by key(); Intern XORs it with a fixed constant for CipherState.prepare and also
     * passes it unchanged to each per-character reflective call.
     */
    private static long conversionPattern;

    /**
     * These four counters are always updated as (other + k) % 128, so they stay in 0..127.
     */
    private static int isAccurate = 0;
    private static int GetPadding = 1;
    private static int tryGetRequestContents = 0;
    private static int numDigitsBeforeDecimal = 1;

    /**
     * Source of every prepare, fetchKey and fetchValue call this class makes.
     */
    @NonNull
    private final ComplianceApi complianceApi;

    /**
     * Used only by sendCompliance, to convert the string that runOperation returns.
     */
    private HexConverter hexConverter;

    static {
        // getLimit and key must run before any Intern call, because Intern reads conversionPattern
        // and decodeName reads getHexString.
        getLimit();
        isAccurate = 0;
        GetPadding = 1;
        tryGetRequestContents = 0;
        numDigitsBeforeDecimal = 1;
        key();
        android.os.Process.getGidForName("");
        int i = tryGetRequestContents + 97;
        numDigitsBeforeDecimal = i % 128;
        if (i % 2 == 0)
            throw null;
    }

    /**
     * Stores both collaborators as given; the non-null rule comes only from the annotations.
     */
    public ComplianceResolver(@NonNull ComplianceApi complianceApi, @NonNull HexConverter hexConverter) {
        this.complianceApi = complianceApi;
        this.hexConverter = hexConverter;
    }

    @NonNull
    public final String checkCompliance( String initSpinnerPosition) {return (String) runOperation(new Object[]{this, initSpinnerPosition}, 904726074, -904726074, System.identityHashCode(this));
    }

    @NonNull
    public final String sendCompliance( String response) {
        int i = numDigitsBeforeDecimal + 17;
        tryGetRequestContents = i % 128;
        if (i % 2 != 0) {
            hexConverter.convert((String) runOperation(new Object[]{this, response}, 904726074, -904726074, System.identityHashCode(this)));
            throw null;
        }
        // A null or empty response reaches convert as "", because runOperation skips the API in
        // that case.
        return hexConverter.convert((String) runOperation(new Object[]{this, response}, 904726074, -904726074, System.identityHashCode(this)));
    }

    @NonNull
    public final String resolve(@NonNull String key) {
        numDigitsBeforeDecimal = (tryGetRequestContents + 19) % 128;
        // prepare must complete before fetchKey is subscribed; doOnError only observes an error,
        // so the error still reaches onErrorReturnItem below.
        Single result = complianceApi.prepare().andThen(complianceApi.fetchKey(key)).map(kindSpinnerPosition -> areThereDifferentAuthenticators(kindSpinnerPosition)).doOnError(throwable -> error(throwable));
        int offset = -(byte) KeyEvent.getModifierMetaStateMask();
        Object[] objArr = new Object[1];
        Intern("", offset, objArr);
        // blockingGet waits on this thread; onErrorReturnItem turns a failed chain into the Intern
        // fallback instead of an exception.
        String str = (String) result.onErrorReturnItem(((String) objArr[0]).intern()).blockingGet();
        tryGetRequestContents = (numDigitsBeforeDecimal + 71) % 128;
        return str;
    }

    @NonNull
    private static String areThereDifferentAuthenticators( String value) {
        int i = (numDigitsBeforeDecimal + 119) % 128;
        tryGetRequestContents = i;
        if (value != null) {
            int i2 = i + 65;
            numDigitsBeforeDecimal = i2 % 128;
            return value;
        }
        int offset = 1 - TextUtils.getCapsMode("", 0, 0);
        Object[] objArr = new Object[1];
        Intern("", offset, objArr);
        String intern = ((String) objArr[0]).intern();
        int i3 = numDigitsBeforeDecimal + 37;
        tryGetRequestContents = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
        return intern;
    }

    public static void getLimit() {
        getHexString = new byte[]{};
        getHexString_initSpinnerPosition = 167;
    }

    public static void key() {
        conversionPattern = -4449527594670124617L;
    }

    // Decodes an obfuscated string with helper methods that are looked up reflectively and cached.
    private static void Intern(String str, int i, Object[] objArr) {
        try {
            char[] charArray = str != null ? str.toCharArray() : null;
            CipherState cipherState = new CipherState();
            char[] decoded = CipherState.prepare(conversionPattern ^ 0x38eae49503672598L, charArray, i);
            // Starting at 4 leaves the four key characters as they are; the result built after the
            // loop leaves them out.
            cipherState.position = 4;
            while (true) {
                int position = cipherState.position;
                if (position >= decoded.length) {
                    break;
                }
                GetPadding = (isAccurate + 83) % 128;
                int index = cipherState.index = position - 4;
                long value = decoded[position] ^ decoded[position % 4];
                long offset = index;
                long pattern = conversionPattern;
                Throwable failure;
                failed: {
                    Map cache;
                    char charValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = pattern;
                        args[1] = offset;
                        args[0] = value;
                        cache = ReflectionCache.methodCache;
                        // The method is looked up only when absent from the shared cache under
                        // this integer key, so each later character reuses the cached Method.
                        Object method = cache.get(113091935);
                        if (method == null) {
                            int classIndex = (KeyEvent.getMaxKeyCode() >> 16) + 47;
                            char classKey = (char) (38657 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                            float maxVolume = AudioTrack.getMaxVolume();
                            Class loaded = (Class) ReflectionCache.loadClass(classIndex, classKey,
                                    690 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                            byte b = (byte) (getHexString_initSpinnerPosition & 1);
                            byte b1 = (byte) (b - 1);
                            Object[] nameHolder = new Object[1];
                            decodeName(b, b1, (byte) b1, nameHolder);
                            String methodName = (String) nameHolder[0];
                            Class[] parameterTypes = new Class[3];
                            Class<Long> longType = long.class;
                            parameterTypes[0] = longType;
                            parameterTypes[1] = longType;
                            parameterTypes[2] = longType;
                            // The target takes three longs (XORed character, index from 0, seed)
                            // and returns a Character that replaces decoded[position].
                            method = loaded.getMethod(methodName, parameterTypes);
                            cache.put(113091935, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break failed;
                    }
                    decoded[position] = charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = cipherState;
                        args[0] = cipherState;
                        // The second cached method receives cipherState twice. No line in this
                        // loop advances cipherState.position, so the loop depends on this call to
                        // move it forward.
                        Object method = cache.get(1600820462);
                        if (method == null) {
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Class loaded = (Class) ReflectionCache.loadClass(34
                                    - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                    (char) (TextUtils.indexOf("", '0', 0, 0) + 1), View.MeasureSpec.getMode(0) + 656);
                            byte b = (byte) 0;
                            byte b1 = (byte) b;
                            Object[] nameHolder = new Object[1];
                            decodeName(b, b1, (byte) b1, nameHolder);
                            method = loaded.getMethod((String) nameHolder[0], Object.class, Object.class);
                            cache.put(1600820462, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable e) {
                        failure = e;
                    }
                }
                // Reflective invoke wraps errors, so the underlying cause is rethrown when there
                // is one; otherwise the failure itself is.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // Skips the four leading key characters, so a decoded array of length n yields a
            // string of n - 4.
            String str2 = new String(decoded, 4, decoded.length - 4);
            int i2 = isAccurate + 103;
            GetPadding = i2 % 128;
            if (i2 % 2 == 0) {
                throw null;
            }
            objArr[0] = str2;
        } catch (Throwable undeclared) {
            // sneakyThrow lets checked throwables escape without a throws clause.
            throw sneakyThrow(undeclared);
        }
    }

    // Builds a method name from the encoded byte table.
    private static void decodeName(short s, int i, int i1, Object[] objArr) {
        // Produces last + 1 bytes: the first is s * 3 + 103, and each later byte subtracts the
        // next table entry, starting at index i * 3 + 4, from the running value.
        int index = i * 3 + 4;
        byte[] table = getHexString;
        int last = i1 * 4;
        int current = s * 3 + 103;
        byte[] bytes = new byte[last + 1];
        int position;
        // With no table, the start index moves one further on and the first byte is lowered by
        // last.
        if (table == null) {
            position = 0;
            index++;
            current += -last;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) current;
            if (position == last) {
                // This String constructor sets each char's high byte to 0, so every byte maps to
                // one char from 0 to 255.
                objArr[0] = new String(bytes, 0);
                return;
            }
            byte b = table[index];
            position++;
            index++;
            current += -b;
        }
    }

    /**
     * A null or empty input returns "" at once without contacting the API; otherwise the string
     * comes from the same prepare, fetch and fallback chain as resolve, but using fetchValue.
     */
    public static Object runOperation( Object[] objArr, int i, int i2, int i3) {
        ComplianceResolver resolver = (ComplianceResolver) objArr[0];
        String str = (String) objArr[1];
        boolean empty = TextUtils.isEmpty(str);
        String str2 = "";
        if (!empty) {
            numDigitsBeforeDecimal = (tryGetRequestContents + 119) % 128;
            Single result = resolver.complianceApi.prepare().andThen(resolver.complianceApi.fetchValue(str)).map(kindSpinnerPosition -> areThereDifferentAuthenticators(kindSpinnerPosition)).doOnError(throwable -> error(throwable));
            int offset = -TextUtils.indexOf("", '0', 0);
            Object[] objArr2 = new Object[1];
            Intern("", offset, objArr2);
            str2 = (String) result.onErrorReturnItem(((String) objArr2[0]).intern()).blockingGet();
            numDigitsBeforeDecimal = (tryGetRequestContents + 55) % 128;
        }
        return str2;
    }

    /**
     * Runs from doOnError before the fallback applies; it fetches the logger but passes nothing to
     * it.
     */
    private static void error(@NonNull Throwable kindSpinnerPosition) {
        tryGetRequestContents = (numDigitsBeforeDecimal + 3) % 128;
        SdkLogger.getInstance().getLogger();
        TextUtils.indexOf("", '0', 0, 0);
        int i = numDigitsBeforeDecimal + 67;
        tryGetRequestContents = i % 128;
        if (i % 2 != 0)
            throw null;
    }

    /**
     * The unchecked cast to T lets a checked throwable be thrown as-is; the RuntimeException
     * return type only lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
