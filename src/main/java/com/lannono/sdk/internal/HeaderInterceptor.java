/*
 * Adds identifying headers to outgoing OkHttp requests. The setters store the SDK key, build
 * version, locale, host app version and device id on the instance. intercept copies those values
 * into a rebuilt request, together with device details from a DeviceInfo obtained through
 * SdkServices, then proceeds down the chain. Requests without a SERVICE_DISCOVERY_REQUEST header
 * also get organisation and instance ids, after the tenant's crypto is loaded if needed. The
 * DeviceOS value comes from decodeString, which resolves helper methods reflectively through
 * ReflectionCache and runs a sixteen-round Feistel-style loop over packed char data, while static
 * counters are shared by all instances.
 */
package com.lannono.sdk.internal;

import android.graphics.PointF;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {
    /**
     * Supplies the crypto object and storeId used for the organisation-id header; intercept loads
     * its crypto when isLoaded reports false.
     */
    @NonNull
    private final CryptoProvider tenant;
    /**
     * These five values are written only by the setters and read on every intercept; any left null
     * or set to an empty string produce no header.
     */
    private String sdkKey;
    private String buildVersion;
    private String locale;
    private String hostAppVersion;
    private String deviceId;
    @NonNull
    private final StringChecks stringChecks = new StringChecks();

    // Control-flow counters.
    private static int decodeState;
    private static int decodeStep;
    private static int flowState;
    private static int flowStep;
    /**
     * Source words for the round keys in decodeString; each is mapped through a reflected
     * int-to-int method before use, and the block loop reads indices 0 to 17 of the result.
     */
    private static int[] cipherKeys;
    /**
     * Step table for decodeName: each entry is added to a running byte value to produce the next
     * character.
     */
    private static byte[] nameBytes = null;
    private static int nameSeed = 0;
    @NonNull
    private InstanceIdProvider instanceIdProvider;

    static {
        // Runs before the assignments below, so nameBytes and nameSeed are set first; the counters
        // then start at 0 and 1, and cipherKeys starts empty.
        initStatics();
        decodeState = 0;
        decodeStep = 1;
        flowState = 0;
        flowStep = 1;
        cipherKeys = new int[]{};
    }

    public HeaderInterceptor(@NonNull CryptoProvider tenant, @NonNull InstanceIdProvider instanceIdProvider) {
        this.tenant = tenant;
        this.instanceIdProvider = instanceIdProvider;
    }

    /**
     * The three int arguments are ignored; args must hold the interceptor at index 0 and the id
     * string at index 1.
     */
    public static Object dispatch(Object[] args, int first, int second, int third) {
        return applyDeviceId(args);
    }

    public final void setSdkKey(@NonNull String key) {
        // Both counters are kept modulo 128, so they stay within 0 to 127; the stored key does not
        // affect them.
        int step = flowStep = (flowState + 83) % 128;
        this.sdkKey = key;
        flowState = (step + 83) % 128;
    }

    public final void setBuildVersion(@NonNull String version) {
        int state = flowState;
        this.buildVersion = version;
        flowStep = (state + 117) % 128;
    }

    public final void setLocale(Locale locale) {
        // Joins language and country with a hyphen, e.g. Locale.UK gives "en-GB"; a locale with no
        // country gives "en-" with a trailing hyphen, and a null locale throws here.
        this.locale = locale.getLanguage() + "-" + locale.getCountry();
        int i = flowState + 85;
        flowStep = i % 128;
        if (i % 2 == 0) {
            int trap = 62 / 0;
        }
    }

    public final void setHostAppVersion(@NonNull String version) {
        int step = flowStep;
        int i = step + 53;
        flowState = i % 128;
        if (i % 2 != 0) {
            this.hostAppVersion = version;
            throw null;
        }
        // intercept passes this value to the crypto load, so if no version has been set when the
        // first non-discovery request arrives, load receives null.
        this.hostAppVersion = version;
        step += 9;
        flowState = step % 128;
    }

    public final void setDeviceId(@NonNull String id) {
        // Packs this and id in the layout applyDeviceId reads: interceptor first, id second.
        dispatch(new Object[]{this, id}, 1659792056, -1659792056, System.identityHashCode(this));
    }

    @Override
    public final Response intercept(@NonNull Chain message) throws IOException {
        Request request = message.request();
        // Headers go onto a builder copy, and header() replaces any existing value with the same
        // name, so values already on the request are overwritten.
        Request.Builder builder = request.newBuilder();
        // getInstance is called only for its effect; its result is not kept.
        SdkServices.getInstance();
        // The cast assumes this dispatch call returns a DeviceInfo, whose fields feed the make,
        // model, OS version, build and SDK version headers.
        DeviceInfo deviceInfo = (DeviceInfo) SdkServices.dispatch(new Object[0], -168281355, 168281359,
                (int) System.currentTimeMillis());
        // A discovery request is recognised by this header being present and non-empty; only other
        // requests get crypto loading, the organisation id and the instance id.
        if (StringChecks.isEmpty(request.header("SERVICE_DISCOVERY_REQUEST"))) {
            // Loading runs before getOrganisationId is called and is skipped when isLoaded already
            // reports true.
            if (!this.tenant.crypto.isLoaded()) {
                int i = flowState + 111;
                flowStep = i % 128;
                if (i % 2 == 0) {
                    this.tenant.crypto.load(this.hostAppVersion);
                    int trap = 55 / 0;
                } else {
                    this.tenant.crypto.load(this.hostAppVersion);
                }
            }
            CryptoProvider tenant = this.tenant;
            addHeaderIfPresent(builder, "X-Callsign-OrganisationId",
                    tenant.crypto.getOrganisationId(tenant.storeId));
            addHeaderIfPresent(builder, "X-Callsign-InstanceId", this.instanceIdProvider.getInstanceId());
            flowStep = (flowState + 107) % 128;
        }
        // The headers from here on are added to every request, whether or not it is a discovery
        // request.
        addHeaderIfPresent(builder, "X-Callsign-HostAppVersion", this.hostAppVersion);
        addHeaderIfPresent(builder, "X-Callsign-DeviceId", this.deviceId);
        addHeaderIfPresent(builder, "X-Callsign-DeviceMake", deviceInfo.getManufacturer());
        addHeaderIfPresent(builder, "X-Callsign-DeviceModel", deviceInfo.getModel());
        int[] data = {};
        // indexOf finds no '0' in an empty string and returns -1, so length is -1 + 8 = 7, and
        // decodeString keeps that many chars.
        int length = TextUtils.indexOf("", '0') + 8;
        Object[] decoded = new Object[1];
        decodeString(data, length, decoded);
        // intern() returns the pooled canonical String for this value.
        addHeaderIfPresent(builder, "X-Callsign-DeviceOS", ((String) decoded[0]).intern());
        addHeaderIfPresent(builder, "X-Callsign-DeviceOSVersion", deviceInfo.getOsVersion());
        addHeaderIfPresent(builder, "X-Callsign-DeviceVersion", deviceInfo.getBuildId());
        addHeaderIfPresent(builder, "X-Callsign-BuildVersion", this.buildVersion);
        addHeaderIfPresent(builder, "X-Callsign-SdkVersion", deviceInfo.getSdkVersion());
        addHeaderIfPresent(builder, "X-Callsign-SdkKey", this.sdkKey);
        // Because header() replaces values, this fixed value overrides any User-Agent already on
        // the request.
        addHeaderIfPresent(builder, "User-Agent", "example-sdk");
        addHeaderIfPresent(builder, "X-Callsign-Language", this.locale);
        // proceed sends the rebuilt request down the rest of the chain and returns its response;
        // I/O failures reach the caller as IOException.
        return message.proceed(builder.build());
    }

    // Sets the header only when the value is neither null nor empty.
    private static void addHeaderIfPresent(@NonNull Request.Builder builder, @NonNull String name, String value) {
        int i = flowStep + 61;
        int step = i % 128;
        flowState = step;
        if (i % 2 != 0) {
            int trap = 67 / 0;
            if (value == null) {
                return;
            }
        } else if (value == null) {
            return;
        }
        step += 47;
        flowStep = step % 128;
        // An empty string is treated like null, so no header is ever set to an empty value.
        if (!value.isEmpty()) {
            flowState = (flowStep + 41) % 128;
            builder.header(name, value);
        }
    }

    // Decodes an obfuscated string from the given data words.
    private static void decodeString(int[] data, int length, Object[] out) {
        try {
            // state carries the two 32-bit halves and the block index, and is passed to the
            // reflected round and advance methods.
            CipherState state = new CipherState();
            char[] block = new char[4];
            // Each int of data yields two chars, so chars has room for the whole output.
            char[] chars = new char[data.length * 2];
            int[] keys = cipherKeys;
            Throwable error;
            decoding: {
                // The first pass maps every cipherKeys entry through the reflected method, but
                // afterwards only the length of its result is used, to size roundKeys.
                if (keys != null) {
                    decodeStep = (decodeState + 69) % 128;
                    int count = keys.length;
                    int[] resolved = new int[count];
                    for (int i = 0; i < count; i++) {
                        int key = keys[i];
                        int value;
                        try {
                            Object[] args = {key};
                            Map cache = ReflectionCache.methods;
                            // The Method is looked up once and cached in ReflectionCache.methods
                            // under this int key, so later calls skip loadClass and getMethod.
                            Object method = cache.get(-1653265395);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass((ViewConfiguration.getKeyRepeatDelay()
                                        >> 16) + 54, (char) (TextUtils.indexOf("", '0', 0) + 1),
                                        789 - ExpandableListView.getPackedPositionChild(0L));
                                byte first = (byte) 1;
                                byte second = (byte) (first - 1);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = type.getMethod((String) name[0], int.class);
                                cache.put(-1653265395, method);
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            // Any reflective failure leaves the labelled block and is rethrown
                            // after it.
                            break decoding;
                        }
                        resolved[i] = value;
                    }
                    keys = resolved;
                }
                int keyCount = keys.length;
                int[] roundKeys = new int[keyCount];
                int[] sourceKeys = cipherKeys;
                // The second pass maps cipherKeys again, and these results become the round keys.
                if (sourceKeys != null) {
                    int step = decodeStep + 17;
                    decodeState = step % 128;
                    int[] resolved;
                    int start;
                    int count;
                    if (step % 2 != 0) {
                        count = sourceKeys.length;
                        resolved = new int[count];
                        start = 1;
                    } else {
                        count = sourceKeys.length;
                        resolved = new int[count];
                        start = 0;
                    }
                    for (int i = start; i < count; i++) {
                        decodeState = (decodeStep + 113) % 128;
                        int key = sourceKeys[i];
                        int value;
                        try {
                            Object[] args = {key};
                            Map cache = ReflectionCache.methods;
                            Object method = cache.get(-1653265395);
                            if (method == null) {
                                int classId = (ViewConfiguration.getEdgeSlop() >> 16) + 54;
                                char classKey = (char) (-1 - ExpandableListView.getPackedPositionChild(0L));
                                float zeroLength = PointF.length(0.0F, 0.0F);
                                Class type = (Class) ReflectionCache.loadClass(classId, classKey,
                                        (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1) + 790);
                                byte first = (byte) 1;
                                byte second = (byte) (first - 1);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = type.getMethod((String) name[0], int.class);
                                cache.put(-1653265395, method);
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break decoding;
                        }
                        resolved[i] = value;
                    }
                    sourceKeys = resolved;
                }
                // Copies keyCount entries; both passes read the same cipherKeys, so their lengths
                // match.
                System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount);
                state.index = 0;
                blocks: while (true) {
                    int index = state.index;
                    if (index < data.length) {
                        // Two consecutive words form one 64-bit block: each word is split into a
                        // high char and a low char, then recombined into state.left and
                        // state.right, so data.length must be even or data[index + 1] overruns.
                        int word = data[index];
                        char c0 = block[0] = (char) (word >> 16);
                        char c1 = block[1] = (char) word;
                        char c2 = block[2] = (char) (data[index + 1] >> 16);
                        index++;
                        char c3 = block[3] = (char) data[index];
                        state.left = (c0 << 16) + c1;
                        state.right = (c2 << 16) + c3;
                        // mixKeys runs on roundKeys before the rounds and again after the output
                        // is written, so each block starts from the schedule the previous block
                        // left.
                        CipherState.mixKeys(roundKeys);
                        // Each of the sixteen rounds XORs left with roundKeys[i] and substitutes
                        // it, gets a value from the reflected round method, then shifts the halves
                        // so the old right becomes left and the value becomes right.
                        for (int i = 0; i < 16; i++) {
                            int mixed = CipherState.substitute(state.left ^= roundKeys[i]);
                            int value;
                            try {
                                Object[] args = new Object[4];
                                args[3] = state;
                                args[2] = state;
                                args[1] = mixed;
                                args[0] = state;
                                Map cache = ReflectionCache.methods;
                                Object method = cache.get(-1560409777);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(53
                                            - (ViewConfiguration.getTapTimeout() >> 16),
                                            (char) ((ViewConfiguration.getTouchSlop() >> 8) + 53190),
                                            (ViewConfiguration.getKeyRepeatDelay() >> 16) + 2247);
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) second, name);
                                    method = type.getMethod((String) name[0], Object.class, int.class, Object.class,
                                            Object.class);
                                    cache.put(-1560409777, method);
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break blocks;
                            }
                            state.left = state.right;
                            state.right = value;
                        }
                        // The final swap is undone and the halves are XORed with roundKeys[16] and
                        // roundKeys[17], so roundKeys needs at least 18 entries whenever data is
                        // non-empty.
                        int left = state.left;
                        int newLeft = state.left = state.right;
                        state.right = left;
                        int outRight = left ^ roundKeys[16];
                        state.right = outRight;
                        int outLeft = newLeft ^ roundKeys[17];
                        state.left = outLeft;
                        block[0] = (char) (outLeft >>> 16);
                        block[1] = (char) outLeft;
                        block[2] = (char) (outRight >>> 16);
                        block[3] = (char) outRight;
                        CipherState.mixKeys(roundKeys);
                        int position = state.index;
                        // The output offset is index * 2, matching two chars per input word.
                        chars[position * 2] = block[0];
                        chars[position * 2 + 1] = block[1];
                        chars[position * 2 + 2] = block[2];
                        chars[position * 2 + 3] = block[3];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Map cache = ReflectionCache.methods;
                            // Nothing else in this loop writes state.index, so this reflected call
                            // taking only state is what moves the loop to the next block; its
                            // return value is discarded.
                            Object method = cache.get(744503749);
                            if (method == null) {
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                int classId = 33 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
                                char classKey = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 43917);
                                long cpuTime = android.os.Process.getElapsedCpuTime();
                                Class type = (Class) ReflectionCache.loadClass(classId, classKey,
                                        3131 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1));
                                byte first = (byte) 2;
                                byte second = (byte) (first - 2);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                cache.put(744503749, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable e) {
                            error = e;
                            break;
                        }
                    }
                    // Only the first length chars are kept, so length must not exceed
                    // chars.length.
                    out[0] = new String(chars, 0, length);
                    return;
                }
            }
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
            // the cause is rethrown when present to expose the original error.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            // sneakyThrow lets checked throwables leave this method without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Builds a reflective member name from the name bytes.
    private static void decodeName(short base, short start, short size, Object[] out) {
        // Each output byte is the previous one plus the next nameBytes entry, starting from base +
        // 109; the array holds 1 - 2 * size bytes, and the loop stops when i reaches the last
        // index.
        int position = start * 4 + 4;
        byte[] source = nameBytes;
        int doubled = size * 2;
        int current = base + 109;
        byte[] result = new byte[1 - doubled];
        int last = 0 - doubled;
        int i;
        if (source == null) {
            i = 0;
            current = position + last;
            position++;
        } else {
            i = 0;
        }
        while (true) {
            result[i] = (byte) current;
            if (i == last) {
                // The String(byte[], int) constructor uses 0 as the high byte, so each byte
                // becomes one char in the range 0 to 255.
                out[0] = new String(result, 0);
                return;
            }
            i++;
            current += source[position];
            position++;
        }
    }

    /**
     * Stores the id on the interceptor in args[0] and returns null, which setDeviceId ignores.
     */
    private static Object applyDeviceId(Object[] args) {
        HeaderInterceptor interceptor = (HeaderInterceptor) args[0];
        String id = (String) args[1];
        int i = flowStep + 57;
        flowState = i % 128;
        if (i % 2 != 0) {
            interceptor.deviceId = id;
            int trap = 65 / 0;
        } else {
            interceptor.deviceId = id;
        }
        return null;
    }

    public static void initStatics() {
        nameBytes = new byte[]{};
        nameSeed = 112;
    }

    /**
     * The cast to T does nothing at run time, so the original throwable propagates unchanged; T is
     * inferred as RuntimeException at the call site, and the declared return type lets callers
     * write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
