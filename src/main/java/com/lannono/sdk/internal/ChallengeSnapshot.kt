/*
 * Carries a challenge list plus retry, timing, visibility and button settings as a Parcelable
 * value, with a builder holding matching settings as mutable fields. writeToParcel and the Parcel
 * constructor must keep the same field order, since parcel values carry no names.
 */
package com.lannono.sdk.internal

import android.content.pm.ApplicationInfo
import android.os.Parcel
import android.os.Parcelable
import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData
import com.lannono.sdk.authentication.ui.common.presentation.HideButton

open class ChallengeSnapshot(
    challengeList: List<AuthenticatorChallengeData>,
    val retryCount: Int,
    val pollIntervalMs: Int,
    val timeoutMs: Int,
    val isRequired: Boolean,
    val isEnabled: Boolean,
    private val isLocked: Boolean,
    val isVisible: Boolean,
    val isDismissible: Boolean,
    val buttons: List<HideButton>?,
    val version: Int,
    val isCancelable: Boolean
) : Parcelable {

    /**
     * Copied, so later changes to the caller's list do not reach the snapshot; it stays private
     * but is still parcelled.
     */
    private val challenges: List<AuthenticatorChallengeData> = ArrayList(challengeList)

    /**
     * Named arguments are evaluated in the order written, which matches writeToParcel: challenges,
     * three ints, six flags, buttons, version. Any non-zero int reads back as true.
     */
    constructor(parcel: Parcel) : this(
        challengeList = ArrayList<AuthenticatorChallengeData>().also {
            parcel.readTypedList(it, AuthenticatorChallengeData.CREATOR)
        },
        retryCount = parcel.readInt(),
        pollIntervalMs = parcel.readInt(),
        timeoutMs = parcel.readInt(),
        isRequired = parcel.readInt() != 0,
        isEnabled = parcel.readInt() != 0,
        isLocked = parcel.readInt() != 0,
        isVisible = parcel.readInt() != 0,
        isDismissible = parcel.readInt() != 0,
        isCancelable = parcel.readInt() != 0,
        buttons = ArrayList<HideButton>().also {
            // A new list is always supplied, so buttons is never null after unparcelling.
            parcel.readList(it, HideButton::class.java.classLoader)
        },
        version = parcel.readInt()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(challenges)
        parcel.writeInt(retryCount)
        parcel.writeInt(pollIntervalMs)
        parcel.writeInt(timeoutMs)
        parcel.writeInt(if (isRequired) 1 else 0)
        parcel.writeInt(if (isEnabled) 1 else 0)
        parcel.writeInt(if (isLocked) 1 else 0)
        parcel.writeInt(if (isVisible) 1 else 0)
        parcel.writeInt(if (isDismissible) 1 else 0)
        parcel.writeInt(if (isCancelable) 1 else 0)
        parcel.writeList(buttons)
        parcel.writeInt(version)
    }

    class Builder {

        /**
         * The fields are internal, so only this module sets them directly; the poll interval is
         * the one setter shown, and it is checked.
         */
        internal var challenges: List<AuthenticatorChallengeData> = ArrayList()

        internal var timeoutMs = 0

        internal var retryCount = 0

        internal var maxAttempts = 0

        internal var pollIntervalMs = 0

        internal var isDismissible = false

        internal var isEnabled = false

        internal var isCancelable = false

        internal var isLocked = false

        internal var isVisible = false
        internal var isRequired = false

        internal var buttons: List<HideButton>? = null

        /**
         * Release builds (app info present, FLAG_DEBUGGABLE clear) store any value, even 0 or
         * negatives. When app info is missing or the app is debuggable, a non-positive value
         * throws AssertionError: 0 throws while 500 is stored.
         */
        fun setPollIntervalMs(value: Int): Builder {
            val isPositive = value > 0
            val appInfo: ApplicationInfo? = AppInfoHolder.applicationInfo
            // Non-debuggable builds accept any value; otherwise the interval must be positive
            if (appInfo != null && (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                pollIntervalMs = value
                return this
            }
            if (!isPositive) {
                throw AssertionError("Required precondition is false")
            }
            pollIntervalMs = value
            return this
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ChallengeSnapshot> = object : Parcelable.Creator<ChallengeSnapshot> {
            override fun createFromParcel(parcel: Parcel): ChallengeSnapshot = ChallengeSnapshot(parcel)
            override fun newArray(size: Int): Array<ChallengeSnapshot?> = arrayOfNulls(size)
        }
    }
}
