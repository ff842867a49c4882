package com.lannono.sdk.internal

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lannono.sdk.CallsignError
import com.lannono.sdk.CallsignSdkState
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FacadeCoreTest {
    /** The facade's shared error mapping (case 7 of the core's dispatch) keeps the error code and the cause. */
    @Test
    fun coreMapsAFailureToAnSdkExceptionOfTheGivenError() {
        val cause = IllegalStateException("gateway down")
        val mapped = SdkCore.dispatch(arrayOf(SdkCore.getInstance(), CallsignError.REQUEST_ERROR, cause),
            -1084535608, 1084535615, 0) as Single<*>
        val error = mapped.test().errors().single() as SdkException
        assertEquals(CallsignError.REQUEST_ERROR, error.errorCode)
        assertSame(cause, error.cause)
    }

    /** The activation manager restores the SDK state that the state store persisted. */
    @Test
    fun activationManagerRestoresThePersistedState() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val store = SdkStateStore(0)
        store.preferences = context.getSharedPreferences("callsign_sdk", Context.MODE_PRIVATE)
        store.preferences!!.edit().putString("STATE_KEY", "ACTIVATED").commit()
        val crypto = CryptoProvider(CryptoLibrary(ServiceLocator.createCryptoEngine()), 0)
        val storage = SecureStorage(context, 0, crypto, SdkLogger.getInstance(), ChallengeData())

        ActivationManager(crypto, SdkStateHolder(store), EventBus(), storage).restoreState()

        assertEquals(CallsignSdkState.ACTIVATED, store.state)
    }

    /** The timing source reports the device flag it is given. */
    @Test
    fun timingSourceReportsItsFlag() {
        assertTrue((TimingSource(AuthContext { true }).call() as BooleanValue).value)
    }
}
