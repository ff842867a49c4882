package otp

/** Starts the one-time passcode check that a trade request goes through. */
interface InitiateOTPRequester {
    fun initiateOtp()
}
