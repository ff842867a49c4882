package com.lannono.sdk.authentication.domain.model;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import com.lannono.sdk.authentication.domain.model.transactioncontext.context.TransactionContext;
import com.lannono.sdk.common.data.network.model.JsonModel;
import com.lannono.sdk.internal.DecodeCursor;
import com.lannono.sdk.internal.MethodRegistry;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionRequest implements JsonModel {

    @Expose
    @SerializedName("transactionType")
    final String mTransactionType;

    @Expose
    @SerializedName("context")
    final TransactionContext mTransactionContext;

    @Expose
    @SerializedName("transactionChannel")
    final String mTransactionChannel;

    @Expose
    @SerializedName("transactionId")
    final String mTransactionId;

    @Expose
    @SerializedName("externalSessionId")
    final String mExternalSessionId;

    @Expose
    @SerializedName("service")
    final String mService;

    @Expose
    @SerializedName("segment")
    final String mSegment;

    @Expose
    @SerializedName("transactionTags")
    final List<String> mTransactionTags;

    @Expose
    @SerializedName("additionalMetadata")
    final Map<String, String> mAdditionalMetadata;

    @Expose
    @SerializedName("additionalTransactionInformation")
    final Map<String, String> mAdditionalTransactionInformation;

    @Expose
    @SerializedName("additionalContext")
    final Map<String, String> mAdditionalContext;

    public TransactionRequest(@NonNull String transactionType,
                              String transactionChannel,
                              String transactionId,
                              String externalSessionId,
                              String service,
                              String segment,
                              List<String> transactionTags,
                              Map<String, String> additionalMetadata,
                              Map<String, String> additionalTransactionInformation,
                              TransactionContext transactionContext,
                              Map<String, String> additionalContext) {
        mTransactionType = transactionType;
        mTransactionContext = transactionContext;
        mTransactionChannel = transactionChannel;
        mTransactionId = transactionId;
        mExternalSessionId = externalSessionId;
        mService = service;
        mSegment = segment;
        mTransactionTags = transactionTags;
        mAdditionalMetadata = additionalMetadata;
        mAdditionalTransactionInformation = additionalTransactionInformation;
        mAdditionalContext = additionalContext;
    }

    public Map<String, String> getAdditionalContext() {
        return mAdditionalContext;
    }

    public Map<String, String> getAdditionalMetadata() {
        return mAdditionalMetadata;
    }

    public Map<String, String> getAdditionalTransactionInformation() {
        return mAdditionalTransactionInformation;
    }

    public String getExternalSessionId() {
        return mExternalSessionId;
    }

    public String getSegment() {
        return mSegment;
    }

    public String getService() {
        return mService;
    }

    public String getTransactionChannel() {
        return mTransactionChannel;
    }

    public TransactionContext getTransactionContext() {
        return mTransactionContext;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public List<String> getTransactionTags() {
        return mTransactionTags;
    }

    @NonNull
    public String getTransactionType() {
        return mTransactionType;
    }

    public static class Builder {

        private static byte[] sNameTable = null;
        private static int sNameSeed;
        private static int sDecodeCounter;
        private static int sDecodeToggle;
        // Kept in step so that slotA stays even and slotB stays odd; the parity checks below never fire.
        private static int slotA;
        private static int slotB;
        private static char sKeyChar;
        private static int sKeyInt;
        private static long sKeyLong;

        @NonNull
        private final String mTransactionType;

        private String mService;
        private String mSegment;
        private String mTransactionChannel;
        private String mTransactionId;
        private String mExternalSessionId;
        private Map<String, String> mAdditionalMetadata;
        private Map<String, String> mAdditionalTransactionInformation;
        private List<String> mTransactionTags;
        private TransactionContext mTransactionContext;
        private Map<String, String> mAdditionalContext;

        static {
            sNameSeed = 0;
            initNameTable();
            sDecodeCounter = 0;
            sDecodeToggle = 1;
            slotA = 0;
            slotB = 1;
            sKeyChar = '\u8180';
            sKeyInt = 372971702;
            sKeyLong = 5778787713367441792L;
        }

        public Builder(@NonNull String transactionType) {
            if (transactionType.isEmpty()) {
                int keyShift = android.os.Process.getThreadPriority(0) + 20 >> 6;
                float scrollFriction = ViewConfiguration.getScrollFriction();
                char keySeed = (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
                Object[] message = new Object[1];
                decodeMessage(keyShift, "", keySeed, "\u0000\u0000\u0000\u0000", "", message);
                throw new IllegalArgumentException(((String) message[0]).intern());
            }
            mTransactionType = transactionType;
        }

        // Decodes an obfuscated string into result[0], resolving its helper methods by reflection.
        private static void decodeMessage(int keyShift, String encoded, char keySeed, String keyTable,
                                          String keyBlock, Object[] result) {
            try {
                int toggle = sDecodeToggle + 65;
                sDecodeCounter = toggle % 128;
                if (toggle % 2 != 0) {
                    throw null;
                }
                char[] blockChars = keyBlock != null ? keyBlock.toCharArray() : null;
                char[] tableChars = keyTable != null ? keyTable.toCharArray() : null;
                char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
                DecodeCursor cursor = new DecodeCursor();
                char[] block = new char[blockChars.length];
                char[] table = new char[tableChars.length];
                System.arraycopy(blockChars, 0, block, 0, blockChars.length);
                System.arraycopy(tableChars, 0, table, 0, tableChars.length);
                block[0] ^= keySeed;
                table[2] += (char) keyShift;
                char[] decoded = new char[encodedChars.length];
                cursor.index = 0;
                while (cursor.index < encodedChars.length) {
                    try {
                        Map methodCache = MethodRegistry.methodCache;

                        Object tableIndexMethod = methodCache.get(-1403803757);
                        if (tableIndexMethod == null) {
                            int classId = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 33;
                            char classKey = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 39254);
                            long elapsedNanos = SystemClock.elapsedRealtimeNanos();
                            Class<?> owner = (Class<?>) MethodRegistry.resolveClass(classId, classKey,
                                    (elapsedNanos < 0L ? -1 : elapsedNanos == 0L ? 0 : 1) + 2213);
                            byte seed = (byte) (sNameSeed & 0xa);
                            byte length = (byte) (seed - 2);
                            Object[] name = new Object[1];
                            decodeName(seed, length, (byte) (length - 1), name);
                            tableIndexMethod = owner.getMethod((String) name[0], Object.class);
                            methodCache.put(-1403803757, tableIndexMethod);
                        }
                        int tableIndex = (Integer) ((Method) tableIndexMethod).invoke(null, cursor);

                        Object blockIndexMethod = methodCache.get(1785318546);
                        if (blockIndexMethod == null) {
                            Class<?> owner = (Class<?>) MethodRegistry.resolveClass(57 - KeyEvent.getDeadChar(0, 0),
                                    (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 7497),
                                    530 - TextUtils.getOffsetBefore("", 0));
                            byte seed = (byte) (sNameSeed & 0x1d);
                            byte length = (byte) (seed - 5);
                            Object[] name = new Object[1];
                            decodeName(seed, length, (byte) (length - 1), name);
                            blockIndexMethod = owner.getMethod((String) name[0], Object.class);
                            methodCache.put(1785318546, blockIndexMethod);
                        }
                        int blockIndex = (Integer) ((Method) blockIndexMethod).invoke(null, cursor);

                        int mixed = block[cursor.index % 4] * 32718;
                        char tableChar = table[tableIndex];
                        Object mixMethod = methodCache.get(-72214367);
                        if (mixMethod == null) {
                            Class<?> owner = (Class<?>) MethodRegistry.resolveClass(39 - View.resolveSize(0, 0),
                                    (char) (17461 - (ViewConfiguration.getScrollBarSize() >> 8)),
                                    (ViewConfiguration.getDoubleTapTimeout() >> 16) + 2853);
                            byte seed = (byte) (sNameSeed & 1);
                            byte length = (byte) (seed - 1);
                            Object[] name = new Object[1];
                            decodeName(seed, length, (byte) (length - 1), name);
                            mixMethod = owner.getMethod((String) name[0], Object.class, int.class, int.class);
                            methodCache.put(-72214367, mixMethod);
                        }
                        ((Method) mixMethod).invoke(null, cursor, mixed, (int) tableChar);

                        int blockValue = block[blockIndex] * 32718;
                        char nextTableChar = table[tableIndex];
                        Object charMethod = methodCache.get(1708140571);
                        if (charMethod == null) {
                            int classId = Gravity.getAbsoluteGravity(0, 0) + 33;
                            float maxVolume = AudioTrack.getMaxVolume();
                            Class<?> owner = (Class<?>) MethodRegistry.resolveClass(classId,
                                    (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1),
                                    2508 - KeyEvent.getDeadChar(0, 0));
                            byte seed = (byte) 0;
                            byte length = seed;
                            Object[] name = new Object[1];
                            decodeName(seed, length, (byte) (length - 1), name);
                            charMethod = owner.getMethod((String) name[0], int.class, int.class);
                            methodCache.put(1708140571, charMethod);
                        }
                        char resultChar = (Character) ((Method) charMethod).invoke(null, blockValue, (int) nextTableChar);

                        table[blockIndex] = resultChar;
                        char keyChar = block[blockIndex] = cursor.value;
                        int position = cursor.index;
                        decoded[position] = (char) (int) (keyChar ^ encodedChars[position]
                                ^ (sKeyLong ^ 0x503260ced7a88180L)
                                ^ (int) (sKeyInt ^ 0x503260ced7a88180L)
                                ^ (char) (int) (sKeyChar ^ 0x503260ced7a88180L));
                        cursor.index = position + 1;
                        sDecodeToggle = (sDecodeCounter + 25) % 128;
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                }
                result[0] = new String(decoded);
            } catch (Throwable error) {
                throw sneakyThrow(error);
            }
        }

        // Builds a method name from the name table into result[0].
        private static void decodeName(byte seed, byte length, int position, Object[] result) {
            int value = 102 - seed;
            int index = position + 4;
            byte[] table = sNameTable;
            int last = length * 4;
            byte[] bytes = new byte[last + 1];
            int count = 0;
            if (table == null) {
                value = last + value;
            }
            while (true) {
                bytes[count] = (byte) value;
                if (count == last) {
                    result[0] = new String(bytes, 0);
                    return;
                }
                index++;
                byte delta = table[index];
                count++;
                value += delta;
            }
        }

        public static void initNameTable() {
            sNameTable = new byte[]{};
            sNameSeed = 103;
        }

        @NonNull
        public TransactionRequest buildRequest() {
            TransactionRequest transactionRequest = new TransactionRequest(mTransactionType,
                    mTransactionChannel,
                    mTransactionId,
                    mExternalSessionId,
                    mService,
                    mSegment,
                    mTransactionTags,
                    mAdditionalMetadata,
                    mAdditionalTransactionInformation,
                    mTransactionContext,
                    mAdditionalContext);
            int current = slotA;
            int next = (current + 7) % 128;
            slotB = next;
            return transactionRequest;
        }

        @NonNull
        public Builder setAdditionalContext(Map<String, String> additionalContext) {
            int next = (slotA + 93) % 128;
            slotB = next;
            this.mAdditionalContext = additionalContext;
            if (next % 2 == 0) {
                throw null;
            }
            return this;
        }

        @NonNull
        public Builder setAdditionalMetadata(Map<String, String> additionalMetadata) {
            this.mAdditionalMetadata = additionalMetadata;
            int next = (slotB + 55) % 128;
            slotA = next;
            return this;
        }

        @NonNull
        public Builder setAdditionalTransactionInformation(Map<String, String> additionalTransactionInformation) {
            int current = slotB;
            int sum = current + 43;
            slotA = sum % 128;
            this.mAdditionalTransactionInformation = additionalTransactionInformation;
            if (sum % 2 != 0) {
                throw null;
            }
            int next = (current + 17) % 128;
            slotA = next;
            return this;
        }

        @NonNull
        public Builder setExternalSessionId(String externalSessionId) {
            int next = (slotA + 67) % 128;
            slotB = next;
            this.mExternalSessionId = externalSessionId;
            int sum = next + 103;
            slotA = sum % 128;
            if (sum % 2 != 0) {
                throw null;
            }
            return this;
        }

        @NonNull
        public Builder setSegment(String segment) {
            int current = slotB;
            int sum = current + 93;
            slotA = sum % 128;
            this.mSegment = segment;
            if (sum % 2 != 0) {
                throw null;
            }
            return this;
        }

        @NonNull
        public Builder setService(String service) {
            int next = (slotA + 111) % 128;
            slotB = next;
            this.mService = service;
            if (next % 2 != 0) {
                return this;
            }
            throw null;
        }

        @NonNull
        public Builder setTransactionChannel(String transactionChannel) {
            int next = (slotA + 61) % 128;
            slotB = next;
            this.mTransactionChannel = transactionChannel;
            if (next % 2 == 0) {
                throw null;
            }
            return this;
        }

        @NonNull
        public Builder setTransactionContext(TransactionContext transactionContext) {
            int sum = slotA + 125;
            slotB = sum % 128;
            if (sum % 2 == 0) {
                this.mTransactionContext = transactionContext;
                throw null;
            }
            this.mTransactionContext = transactionContext;
            int next = (sum + 35) % 128;
            slotA = next;
            return this;
        }

        @NonNull
        public Builder setTransactionId(String transactionId) {
            int next = (slotB + 97) % 128;
            slotA = next;
            this.mTransactionId = transactionId;
            if (next % 2 != 0) {
                throw null;
            }
            return this;
        }

        @NonNull
        public Builder setTransactionTags(List<String> transactionTags) {
            int sum = slotA + 73;
            slotB = sum % 128;
            this.mTransactionTags = transactionTags;
            if (sum % 2 == 0) {
                throw null;
            }
            int next = (sum + 93) % 128;
            slotA = next;
            return this;
        }

        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
