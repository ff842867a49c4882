/*
 * Holds the business payment approvals. Its nested User carries two strings, the approval item id
 * and its type, and can travel in a Parcel. writeToParcel and the Parcel constructor must read and
 * write these strings in the same order. Equality and the hash both use the two strings.
 */
package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The business payment approvals waiting for the signed-in user.
 */
public class BusinessPaymentApprovalsDataContainer {

    /** A user whose access waits for approval: the approval item and its type. */
    public static class User implements Parcelable {
        private final String approvalItemId;
        private final String approvalType;

        public User(String approvalItemId, String approvalType) {
            this.approvalItemId = approvalItemId;
            this.approvalType = approvalType;
        }

        /**
         * Reads in the order writeToParcel writes. Swapping the two reads would swap the item id
         * and the type.
         */
        protected User(Parcel in) {
            approvalItemId = in.readString();
            approvalType = in.readString();
        }

        public String getApprovalItemId() {
            return approvalItemId;
        }

        public String getApprovalType() {
            return approvalType;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(approvalItemId);
            dest.writeString(approvalType);
        }

        @Override
        public int describeContents() {
            // 0: the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof User)) return false;
            User user = (User) o;
            // Objects.equals accepts nulls, so two users with the same null fields are equal.
            return Objects.equals(approvalItemId, user.approvalItemId) && Objects.equals(approvalType, user.approvalType);
        }

        @Override
        public int hashCode() {
            // Hashes the same fields that equals compares, so equal users get equal hashes.
            return Objects.hash(approvalItemId, approvalType);
        }

        public static final Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User createFromParcel(Parcel in) {
                return new User(in);
            }

            @Override
            public User[] newArray(int size) {
                // Used by Parcel to rebuild arrays of User.
                return new User[size];
            }
        };
    }
}
