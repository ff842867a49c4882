/*
 * Holds one payment's details as a JSON model: both parties' names and bank identifiers, the
 * amount and currency, three flags, a map of extra string context, metadata and a timestamp. The
 * Gson annotations fix the JSON key of each field. The constructor is private, so callers build
 * instances through the nested Builder: they set any subset of values and then call createPayment,
 * which passes the Builder's current values into a new Payment. Payment has only getters, so its
 * own code never changes a field after construction.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.payment;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.policy.Metadata;
import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payment implements JsonModel {

    @Expose
    @SerializedName("metadata")
    private Metadata mMetadata;

    @Expose
    @SerializedName("paymentId")
    private String mPaymentId;

    @Expose
    @SerializedName("paymentType")
    private String mPaymentType;

    @Expose
    @SerializedName("beneficiaryName")
    private String mBeneficiaryName;

    @Expose
    @SerializedName("beneficiaryAccountNumber")
    private String mBeneficiaryAccountNumber;

    @Expose
    @SerializedName("beneficiarySortCode")
    private String mBeneficiarySortCode;

    @Expose
    @SerializedName("beneficiaryIban")
    private String mBeneficiaryIban;

    @Expose
    @SerializedName("beneficiaryBic")
    private String mBeneficiaryBic;

    @Expose
    @SerializedName("payee")
    private String mPayee;

    @Expose
    @SerializedName("debtor")
    private String mDebtor;

    @Expose
    @SerializedName("debtorAccountNumber")
    private String mDebtorAccountNumber;

    @Expose
    @SerializedName("debtorSortCode")
    private String mDebtorSortCode;

    @Expose
    @SerializedName("debtorIban")
    private String mDebtorIban;

    @Expose
    @SerializedName("debtorBic")
    private String mDebtorBic;

    /**
     * This and the other two flags are false unless the Builder sets them, so "not set" and
     * "explicitly false" look the same in the JSON.
     */
    @Expose
    @SerializedName("knownBeneficiaryFlag")
    private boolean mKnownBeneficiaryFlag;

    @Expose
    @SerializedName("whiteListedBeneficiaryFlag")
    private boolean mWhiteListedBeneficiaryFlag;

    @Expose
    @SerializedName("subscriptionFlag")
    private boolean mSubscriptionFlag;

    /**
     * The amount is kept as a double with no rounding or currency scaling here. It is 0.0 when
     * setValue is never called.
     */
    @Expose
    @SerializedName("value")
    private double mValue;

    @Expose
    @SerializedName("currency")
    private String mCurrency;

    /**
     * This holds whatever map reference the Builder was given, and it may be null. Entries added
     * to that map after createPayment still show up here and in later serialization.
     */
    @Expose
    @SerializedName("additionalPaymentContext")
    private Map<String, String> mAdditionalPaymentContext;

    /**
     * This is 0 when setTimestamp is never called. Nothing in this class assigns its unit or fills
     * it in.
     */
    @Expose
    @SerializedName("timestamp")
    private long mTimestamp;

    /**
     * Arguments are matched by position only. Many neighbouring parameters are Strings, so the
     * order here must stay identical to the call in createPayment, or values such as the IBAN and
     * BIC would silently swap fields.
     */
    private Payment(Metadata metadata,
                    String paymentId,
                    String paymentType,
                    String beneficiaryName,
                    String beneficiaryAccountNumber,
                    String beneficiarySortCode,
                    String beneficiaryIban,
                    String beneficiaryBic,
                    String payee,
                    String debtor,
                    String debtorAccountNumber,
                    String debtorSortCode,
                    String debtorIban,
                    String debtorBic,
                    boolean knownBeneficiaryFlag,
                    boolean whiteListedBeneficiaryFlag,
                    boolean subscriptionFlag,
                    double value,
                    String currency,
                    Map<String, String> additionalPaymentContext,
                    long timestamp) {
        mMetadata = metadata;
        mPaymentId = paymentId;
        mPaymentType = paymentType;
        mBeneficiaryName = beneficiaryName;
        mBeneficiaryAccountNumber = beneficiaryAccountNumber;
        mBeneficiarySortCode = beneficiarySortCode;
        mBeneficiaryIban = beneficiaryIban;
        mBeneficiaryBic = beneficiaryBic;
        mPayee = payee;
        mDebtor = debtor;
        mDebtorAccountNumber = debtorAccountNumber;
        mDebtorSortCode = debtorSortCode;
        mDebtorIban = debtorIban;
        mDebtorBic = debtorBic;
        mKnownBeneficiaryFlag = knownBeneficiaryFlag;
        mWhiteListedBeneficiaryFlag = whiteListedBeneficiaryFlag;
        mSubscriptionFlag = subscriptionFlag;
        mValue = value;
        mCurrency = currency;
        mAdditionalPaymentContext = additionalPaymentContext;
        mTimestamp = timestamp;
    }

    /**
     * Returns the stored map itself, not a copy, so a caller that modifies it changes this
     * Payment. It is null if the Builder never set it.
     */
    public Map<String, String> getAdditionalPaymentContext() {
        return mAdditionalPaymentContext;
    }

    public String getBeneficiaryAccountNumber() {
        return mBeneficiaryAccountNumber;
    }

    public String getBeneficiaryBic() {
        return mBeneficiaryBic;
    }

    public String getBeneficiaryIban() {
        return mBeneficiaryIban;
    }

    public String getBeneficiaryName() {
        return mBeneficiaryName;
    }

    public String getBeneficiarySortCode() {
        return mBeneficiarySortCode;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getDebtor() {
        return mDebtor;
    }

    public String getDebtorAccountNumber() {
        return mDebtorAccountNumber;
    }

    public String getDebtorBic() {
        return mDebtorBic;
    }

    public String getDebtorIban() {
        return mDebtorIban;
    }

    public String getDebtorSortCode() {
        return mDebtorSortCode;
    }

    public Metadata getMetadata() {
        return mMetadata;
    }

    public String getPayee() {
        return mPayee;
    }

    public String getPaymentId() {
        return mPaymentId;
    }

    public String getPaymentType() {
        return mPaymentType;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Returns exactly the double that was set, or 0.0 by default.
     */
    public double getValue() {
        return mValue;
    }

    /**
     * Returns false when the Builder never called setKnownBeneficiaryFlag.
     */
    public boolean isKnownBeneficiaryFlag() {
        return mKnownBeneficiaryFlag;
    }

    public boolean isSubscriptionFlag() {
        return mSubscriptionFlag;
    }

    public boolean isWhiteListedBeneficiaryFlag() {
        return mWhiteListedBeneficiaryFlag;
    }

    /**
     * A mutable holder whose fields mirror Payment's one for one and start at Java defaults: null
     * for objects, false for flags and zero for the numbers. Each setter overwrites one field and
     * returns this same Builder so calls can chain. Setting a field twice keeps the last value.
     */
    public static class Builder {

        /**
         * Any field that is not set reaches Payment as its default. For example, building with
         * only setPaymentId("p1") gives a Payment whose value is 0.0 and whose currency is null.
         */
        private Metadata mMetadata;

        private String mPaymentId;

        private String mPaymentType;

        private String mBeneficiaryName;

        private String mBeneficiaryAccountNumber;

        private String mBeneficiarySortCode;

        private String mBeneficiaryIban;

        private String mBeneficiaryBic;

        private String mPayee;

        private String mDebtor;

        private String mDebtorAccountNumber;

        private String mDebtorSortCode;

        private String mDebtorIban;

        private String mDebtorBic;

        private boolean mKnownBeneficiaryFlag;

        private boolean mWhiteListedBeneficiaryFlag;

        private boolean mSubscriptionFlag;

        private double mValue;

        private String mCurrency;

        private Map<String, String> mAdditionalPaymentContext;

        private long mTimestamp;

        /**
         * No field is required or checked, so a Payment can be built with every field at its
         * default. The Builder keeps its state after this call. A second call therefore returns a
         * new Payment with the same values, and the same Metadata and map references as the first.
         */
        @NonNull
        public Payment createPayment() {
            return new Payment(
                    mMetadata,
                    mPaymentId,
                    mPaymentType,
                    mBeneficiaryName,
                    mBeneficiaryAccountNumber,
                    mBeneficiarySortCode,
                    mBeneficiaryIban,
                    mBeneficiaryBic,
                    mPayee,
                    mDebtor,
                    mDebtorAccountNumber,
                    mDebtorSortCode,
                    mDebtorIban,
                    mDebtorBic,
                    mKnownBeneficiaryFlag,
                    mWhiteListedBeneficiaryFlag,
                    mSubscriptionFlag,
                    mValue,
                    mCurrency,
                    mAdditionalPaymentContext,
                    mTimestamp);
        }

        /**
         * Stores the reference without copying it, so the caller and every Payment built
         * afterwards share one map.
         */
        @NonNull
        public Builder setAdditionalPaymentContext(Map<String, String> additionalPaymentContext) {
            mAdditionalPaymentContext = additionalPaymentContext;
            return this;
        }

        @NonNull
        public Builder setBeneficiaryAccountNumber(String beneficiaryAccountNumber) {
            mBeneficiaryAccountNumber = beneficiaryAccountNumber;
            return this;
        }

        @NonNull
        public Builder setBeneficiaryBic(String beneficiaryBic) {
            mBeneficiaryBic = beneficiaryBic;
            return this;
        }

        @NonNull
        public Builder setBeneficiaryIban(String beneficiaryIban) {
            mBeneficiaryIban = beneficiaryIban;
            return this;
        }

        @NonNull
        public Builder setBeneficiaryName(String beneficiaryName) {
            mBeneficiaryName = beneficiaryName;
            return this;
        }

        @NonNull
        public Builder setBeneficiarySortCode(String beneficiarySortCode) {
            mBeneficiarySortCode = beneficiarySortCode;
            return this;
        }

        @NonNull
        public Builder setCurrency(String currency) {
            mCurrency = currency;
            return this;
        }

        @NonNull
        public Builder setDebtor(String debtor) {
            mDebtor = debtor;
            return this;
        }

        @NonNull
        public Builder setDebtorAccountNumber(String debtorAccountNumber) {
            mDebtorAccountNumber = debtorAccountNumber;
            return this;
        }

        @NonNull
        public Builder setDebtorBic(String debtorBic) {
            mDebtorBic = debtorBic;
            return this;
        }

        @NonNull
        public Builder setDebtorIban(String debtorIban) {
            mDebtorIban = debtorIban;
            return this;
        }

        @NonNull
        public Builder setDebtorSortCode(String debtorSortCode) {
            mDebtorSortCode = debtorSortCode;
            return this;
        }

        @NonNull
        public Builder setKnownBeneficiaryFlag(boolean knownBeneficiaryFlag) {
            mKnownBeneficiaryFlag = knownBeneficiaryFlag;
            return this;
        }

        /**
         * The Metadata object is stored by reference and ends up shared with each Payment built
         * from this Builder.
         */
        @NonNull
        public Builder setMetadata(Metadata metadata) {
            mMetadata = metadata;
            return this;
        }

        @NonNull
        public Builder setPayee(String payee) {
            mPayee = payee;
            return this;
        }

        @NonNull
        public Builder setPaymentId(String paymentId) {
            mPaymentId = paymentId;
            return this;
        }

        @NonNull
        public Builder setPaymentType(String paymentType) {
            mPaymentType = paymentType;
            return this;
        }

        @NonNull
        public Builder setSubscriptionFlag(boolean subscriptionFlag) {
            mSubscriptionFlag = subscriptionFlag;
            return this;
        }

        /**
         * Stored as given. Nothing checks for zero or negative values.
         */
        @NonNull
        public Builder setTimestamp(long timestamp) {
            mTimestamp = timestamp;
            return this;
        }

        /**
         * Stored as given. Negative amounts, NaN and infinity are not rejected here.
         */
        @NonNull
        public Builder setValue(double value) {
            mValue = value;
            return this;
        }

        @NonNull
        public Builder setWhiteListedBeneficiaryFlag(boolean whiteListedBeneficiaryFlag) {
            mWhiteListedBeneficiaryFlag = whiteListedBeneficiaryFlag;
            return this;
        }
    }
}
