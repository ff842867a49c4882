/*
 * Sends device channel checks for a client id and turns each HTTP response into a boolean result.
 * At construction it rebuilds the error parser message and the state holder name from coded
 * tables. The static block fills those tables and the key before any decoding runs.
 * presentMechanism serializes a payload to JSON and hands it to cancel(DeviceChannelCheckData),
 * which wraps it in a request, sends it through the channel on the scheduler from IoCallScheduler,
 * wraps transport errors through GatewayException and passes responses to isSuccessful. Reflected
 * helper methods are resolved once and kept in the shared getFocusedRect.printStackTrace map.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.Map;

import retrofit2.Response;

import io.reactivex.Single;
import io.reactivex.SingleSource;

public class UiPresenter extends OutcomeStoringRepository {

    /**
     * Delta table read by decodeString; set by initTables in the static block.
     */
    private static byte[] decodeTable = null;
    private static int decodeOffset = 0;
    /**
     * Passed through a reflected method in decode; the result is subtracted from every looked-up
     * character.
     */
    private static int keyState;
    /**
     * Set by getLocation; they choose the codes decode reads: forwardMode the bytes of miss,
     * reverseMode the chars of lit, and with both false the ints of hit.
     */
    private static boolean reverseMode;
    private static boolean forwardMode;
    /**
     * Table that decode maps entry by entry through a reflected method before indexing into it.
     */
    private static char[] charTable;
    /**
     * cursorA, cursorB, stateA and stateB are counters kept between 0 and 127 by the % 128 updates
     * throughout the class.
     */
    private static int cursorA;
    private static int cursorB;
    private static int stateA;
    private static int stateB;
    private static final String TAG;

    @NonNull
    private final DeviceChannelApi channel;
    @NonNull
    private final CallScheduler store;

    @NonNull
    private final getPostOnViewCreatedAlpha stateHolder;
    @NonNull
    private final ResponseErrorParser errorParser;
    @NonNull
    private final String clientId;

    static {
        // initTables must run before any decodeString call and getLocation before any decode, so
        // both run here ahead of the constructor's decoding.
        initTables();

        cursorA = 0;
        cursorB = 1;
        stateA = 0;
        stateB = 1;
        getLocation();

        ExpandableListView.getPackedPositionGroup(0L);
        SystemClock.elapsedRealtime();
        TAG = UiPresenter.class.getSimpleName();
        stateB = (stateA + 125) % 128;
    }

    public UiPresenter(@NonNull final DeviceChannelApi channel,
                       @NonNull final String clientId,
                       @NonNull final AppStateStore appStateStore) {
        super(appStateStore);
        this.channel = channel;
        this.clientId = clientId;
        LocationEnhanceService enhanceService = ((LocationEnhanceService.cancel) null).getAuthenticatorId;
        // decode's mid value is built from a platform value plus a constant and shifts every code
        // before the table lookup.
        int messageOffset = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 127;
        Object[] decodedMessage = new Object[1];
        // decode writes its string into slot 0 of the one-element array, since Java has no out
        // parameters.
        decode(messageOffset, null, null,
                "",
                decodedMessage);
        String message = ((String) decodedMessage[0]).intern();
        errorParser = new ResponseErrorParser(message);
        // Each presenter gets its own IoCallScheduler; cancel subscribes on the scheduler it
        // returns.
        store = new IoCallScheduler();
        SharedSdkServices.getLocation();
        String tag = TAG;
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int nameOffset = 128 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        Object[] decodedName = new Object[1];
        decode(nameOffset, null, null,
                "",
                decodedName);
        // The name decoded above is passed with TAG to SharedSdkServices to get the state holder
        // read in isSuccessful.
        stateHolder = SharedSdkServices.dispatchDisplayHint(tag, ((String) decodedName[0]).intern());
    }

    /**
     * Rebuilds a string from the given codes, using the character table and key
     * that are first mapped through reflectively resolved methods.
     */
    private static void decode(int mid, int[] hit, String lit, String miss, Object[] out) {
        try {
            Object raw = miss;
            // When miss is given, its bytes become the codes read by the forward branch; the
            // cursor lines only cycle the counters.
            if (miss != null) {
                cursorB = (cursorA + 115) % 128;
                raw = miss.getBytes("");
                cursorA = (cursorB + 97) % 128;
            }
            byte[] byteCodes = (byte[]) raw;
            char[] charCodes = lit != null ? lit.toCharArray() : null;
            getOrganisationDisplayName position = new getOrganisationDisplayName();
            char[] table = charTable;
            Throwable failure;
            decoding:
            {
                // Each table entry is replaced by the char returned from a reflected static method
                // taking an int, built into a new array so charTable itself is unchanged.
                if (table != null) {
                    cursorA = (cursorB + 59) % 128;
                    int length = table.length;
                    char[] mapped = new char[length];
                    for (int i = 0; i < length; i++) {
                        char entry = table[i];
                        char value;
                        try {
                            Object[] args = {(int) entry};
                            Map cache = getFocusedRect.printStackTrace;
                            // The Method is cached under a fixed int key in the shared
                            // getFocusedRect.printStackTrace map, so the class and name are
                            // resolved once per key.
                            Object method = cache.get(755491526);
                            if (method == null) {
                                Class target = (Class) getFocusedRect.getLocation(
                                        (ViewConfiguration.getKeyRepeatDelay() >> 16) + 72,
                                        (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                        1168 - TextUtils.getOffsetAfter("", 0));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] name = new Object[1];
                                // The method name is itself rebuilt by decodeString from
                                // decodeTable.
                                decodeString(zero, zeroCopy, (byte) zeroCopy, name);
                                method = target.getMethod((String) name[0], int.class);
                                cache.put(755491526, method);
                            }
                            // Any failure in the reflective call leaves the labelled block with
                            // failure set, so it can be rethrown below.
                            value = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                        mapped[i] = value;
                    }
                    table = mapped;
                }

                // The key goes through a second reflected method, cached under its own key.
                int key = keyState;
                int keyValue;
                try {
                    Object[] args = {key};
                    Map cache = getFocusedRect.printStackTrace;
                    Object method = cache.get(753793439);
                    if (method == null) {
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        Class target = (Class) getFocusedRect.getLocation(
                                (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 71,
                                (char) View.getDefaultSize(0, 0),
                                (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1168);
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeString(zero, (byte) (zero | 0x39), zero, name);
                        method = target.getMethod((String) name[0], int.class);
                        cache.put(753793439, method);
                    }
                    keyValue = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decoding;
                }

                // Codes are read back to front: for length 3, result[0] takes code 2, result[1]
                // code 1 and result[2] code 0, each offset by mid, looked up in the mapped table
                // and reduced by keyValue.
                if (forwardMode) {
                    char[] result = new char[position.getLocation = byteCodes.length];
                    position.index = 0;
                    while (true) {
                        int index = position.index;
                        int end = position.getLocation;
                        if (index >= end) {
                            out[0] = new String(result);
                            return;
                        }
                        end--;
                        result[index] = (char) (table[byteCodes[end - index] + mid] - keyValue);
                        // After each char the position object goes to a reflected two-argument
                        // method; the loop ends only when position.index reaches the length, so
                        // that call must advance it.
                        try {
                            Object[] args = new Object[2];
                            args[1] = position;
                            args[0] = position;
                            Map cache = getFocusedRect.printStackTrace;
                            Object method = cache.get(-1503842632);
                            if (method == null) {
                                float maxVolume = AudioTrack.getMaxVolume();
                                long uptimeMillis = SystemClock.uptimeMillis();
                                Class target = (Class) getFocusedRect.getLocation(
                                        35 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                        (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 7910),
                                        3265 - Drawable.resolveOpacity(0, 0));
                                byte zero = (byte) 0;
                                Object[] name = new Object[1];
                                decodeString(zero, (byte) (zero | 0x37), zero, name);
                                method = target.getMethod((String) name[0], Object.class, Object.class);
                                cache.put(-1503842632, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                    }
                }

                // Same reversed walk over the chars of lit, except that mid is subtracted from
                // each code.
                if (reverseMode) {
                    char[] result = new char[position.getLocation = charCodes.length];
                    position.index = 0;
                    while (true) {
                        int index = position.index;
                        int end = position.getLocation;
                        if (index >= end) {
                            out[0] = new String(result);
                            return;
                        }
                        end--;
                        result[index] = (char) (table[charCodes[end - index] - mid] - keyValue);
                        try {
                            Object[] args = new Object[2];
                            args[1] = position;
                            args[0] = position;
                            Map cache = getFocusedRect.printStackTrace;
                            Object method = cache.get(-1503842632);
                            if (method == null) {
                                Class target = (Class) getFocusedRect.getLocation(
                                        33 - TextUtils.lastIndexOf("", '0', 0),
                                        (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 7911),
                                        3265 - Color.alpha(0));
                                byte zero = (byte) 0;
                                Object[] name = new Object[1];
                                decodeString(zero, (byte) (zero | 0x37), zero, name);
                                method = target.getMethod((String) name[0], Object.class, Object.class);
                                cache.put(-1503842632, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                    }
                }

                // Walks the ints of hit back to front with mid subtracted, advancing a local index
                // instead of making a reflected call.
                int index = 0;
                char[] result = new char[position.getLocation = hit.length];
                while (true) {
                    position.index = index;
                    index = position.index;
                    int end = position.getLocation;
                    if (index >= end) {
                        break;
                    }
                    end--;
                    result[index] = (char) (table[hit[end - index] - mid] - keyValue);
                    index++;
                }
                out[0] = new String(result);
                return;
            }
            // Method.invoke wraps exceptions in InvocationTargetException, so the underlying cause
            // is rethrown when there is one.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // sneakyThrow lets checked throwables leave decode without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a string whose first byte is 122 - h and whose later bytes are running sums of deltas
     * read from decodeTable starting at 4 - 2 * n; c fixes the length at 3 * c + 1. With c = 0 the
     * length is 1, so only the first byte is written and the table is not read.
     */
    private static void decodeString(int n, short h, byte c, Object[] strings) {
        int index = 122 - h;
        int limit = c * 3 + 1;
        byte[] table = decodeTable;
        int off = 4 - n * 2;

        byte[] data = new byte[limit];
        int i;

        // With no table, the first byte becomes off + limit and any reading starts one position
        // later.
        if (table == null) {
            int next = off;
            next++;
            i = 0;
            index = off + limit;
            off = next;
        } else {
            i = 0;
        }

        while (true) {
            int next = i + 1;
            data[i] = (byte) index;
            if (next == limit) {
                // new String(byte[], int) is the hibyte constructor: each char is the byte taken
                // as 0 to 255 with a high byte of 0, so no charset is involved.
                strings[0] = new String(data, 0);
                return;
            }
            byte step = table[off];
            off++;
            i = next;
            index = step + index;
        }
    }

    public static void initTables() {
        // Sets the delta table that decodeString reads.
        decodeTable = new byte[]{  };
        decodeOffset = 18;
    }

    public static void getLocation() {
        // Sets decode's modes, char table and key; with forwardMode true, decode returns from the
        // forward branch once it gets there.
        reverseMode = true;
        forwardMode = true;
        charTable = new char[]{  };
        keyState = -1396043416;
    }

    /** Sends a collection's payload, as JSON, as the value of the device channel check. */
    @NonNull
    public final Single<Boolean> presentMechanism(@NonNull final CollectionPayload payload) {
        final DeviceChannelCheckData input = new DeviceChannelCheckData();
        // A default Gson is built on each call, so every non-transient field of the payload is
        // written, not only @Expose ones.
        input.value = new com.google.gson.Gson().toJson(payload);
        return cancel(input);
    }

    /**
     * Returns a Single that emits true on a successful response and fails otherwise: transport
     * errors arrive as their GatewayException form, and unsuccessful responses as the error from
     * errorParser. Nothing is sent until subscription, the work runs on store's scheduler, and
     * each success is also passed to getAuthenticatorId.
     */
    @NonNull
    public final Single<Boolean> cancel(@NonNull final DeviceChannelCheckData input) {
        final DeviceChannelRequest.getLocation builder = new DeviceChannelRequest.getLocation<>();
        builder.data = input;
        final DeviceChannelRequest checkRequest = builder.dispatchDisplayHint();
        Single result = channel.cancel(clientId, checkRequest)
                .onErrorResumeNext(error -> cancel(error))
                .map(this::isSuccessful)
                .doOnSuccess(this::getAuthenticatorId)
                .subscribeOn(store.getAuthenticatorId());
        int counter = stateA + 31;
        stateB = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        return result;
    }

    /**
     * Turns a transport error into a failed Single carrying its GatewayException form, which
     * onErrorResumeNext then emits in place of the original.
     */
    private static <T> SingleSource<T> cancel(Throwable t) throws Exception {
        int counter = stateA + 99;
        stateB = counter % 128;
        int parity = counter % 2;
        Single error = Single.error(GatewayException.dispatchDisplayHint(t));
        if (parity == 0) {
            int trap = 26 / 0;
        }
        stateB = (stateA + 67) % 128;
        return error;
    }

    /**
     * Maps a Response to true when Retrofit reports a 2xx code; for any other code it builds the
     * error with errorParser and throws it, so the stream fails instead of emitting false.
     */
    private boolean isSuccessful(@NonNull final Response<String> response) {
        int counter = stateA + 123;
        stateB = counter % 128;
        checked:
        {
            if (counter % 2 == 0) {
                boolean successful = response.isSuccessful();
                int trap = 18 / 0;
                if (!successful) {
                    break checked;
                }
            } else if (!response.isSuccessful()) {
                break checked;
            }
            final getPostOnViewCreatedAlpha holder = stateHolder;
            SharedSdkServices.getLocation().getDrawableState();
            String holderName = holder.dispatchDisplayHint;
            stateA = (stateB + 15) % 128;
            return true;
        }
        ResponseErrorParser.getAuthenticatorId error = errorParser.getAuthenticatorId(response);
        final getPostOnViewCreatedAlpha holder = stateHolder;
        SharedSdkServices.getLocation().getDrawableState();
        String holderName = holder.dispatchDisplayHint;
        throw error;
    }

    /**
     * Erasure makes the cast to T a no-op, so any Throwable, checked or not, is thrown unchanged;
     * the RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
