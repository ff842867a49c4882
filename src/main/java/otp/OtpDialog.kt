/*
 * Builds a passcode dialog in code, asks the service once to send a passcode, and checks the typed
 * code through the same lazily made API. Both calls report through answer, which switches to the
 * main thread and shows a refusal or failure in the message view. A verified code reads the trade
 * model stored by create, passes it to ConfigSource.confirm and closes the dialog.
 */
package otp

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment
import com.banking.nydig.R
import com.banking.nydig.network.NydigNetworkModule
import com.banking.nydig.network.models.request.VerifyPasscodeRequestBody
import com.banking.nydig.network.models.response.InitialTransactionRequested
import com.banking.nydig.network.models.response.PasscodeResponseModel
import g9.RequestHeaderData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import routing.ConfigSource

/**
 * The one-time passcode check of a trade request: a passcode is sent when the dialog opens; the
 * code typed is checked by the service, and once it passes the trade goes on to the confirm screen.
 */
class OtpDialog : DialogFragment() {
    /**
     * Created on first use, which is the passcode send in onCreateDialog.
     */
    private val api by lazy { NydigNetworkModule.provideNydigAPI(NydigNetworkModule.provideServiceFactory(RequestHeaderData())) }
    lateinit var message: TextView
    lateinit var passcode: EditText

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        message = TextView(context).apply { setText(R.string.crypto_passcode_sending) }
        passcode = EditText(context).apply {
            id = R.id.crypto_passcode_input
            inputType = InputType.TYPE_CLASS_NUMBER
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 24, 48, 0)
            addView(message)
            addView(passcode)
        }
        // The passcode is sent only on first creation, so a dialog recreated with saved state does
        // not request a second one.
        if (savedInstanceState == null) {
            api.sendPasscode().enqueue(answer { message.text = getString(R.string.crypto_passcode_sent, it.destination.orEmpty()) })
        }
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.crypto_passcode_title)
            .setView(content)
            .setPositiveButton(R.string.crypto_passcode_verify, null)
            .setNegativeButton(R.string.AlertButton_Cancel, null)
            .create()
        dialog.setOnShowListener {
            // Set here so a wrong code leaves the dialog open.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { verify() }
        }
        return dialog
    }

    private fun verify() {
        api.verifyPasscode(VerifyPasscodeRequestBody(passcode.text.toString())).enqueue(answer {
            // A successful answer that is not verified leaves the dialog open with its message
            // unchanged.
            if (it.verified) {
                // The model is present only when the dialog was made through create; otherwise the
                // !! throws.
                val model = BundleCompat.getParcelable(requireArguments(), ARG_MODEL, InitialTransactionRequested::class.java)!!
                ConfigSource().confirm(requireActivity(), model)
                dismiss()
            }
        })
    }

    /** Handles the service's answer on the main thread; a refusal is shown in the dialog. */
    private fun answer(onOk: (PasscodeResponseModel) -> Unit) = object : Callback<PasscodeResponseModel> {
        override fun onResponse(call: Call<PasscodeResponseModel>, response: Response<PasscodeResponseModel>) {
            // The body is read on the callback thread; only the view changes are posted to the
            // main thread.
            val body = response.body()
            activity?.runOnUiThread {
                // Once the fragment is detached, getString and requireActivity would throw, so a
                // late answer is dropped; a null activity drops it as well.
                if (!isAdded) return@runOnUiThread
                if (response.isSuccessful && body != null) onOk(body) else message.setText(R.string.crypto_passcode_wrong)
            }
        }

        override fun onFailure(call: Call<PasscodeResponseModel>, t: Throwable) {
            activity?.runOnUiThread { if (isAdded) message.setText(R.string.nydig_error) }
        }
    }

    companion object {
        const val TAG = "CRYPTO_PASSCODE_DIALOG"
        private const val ARG_MODEL = "TRANSACTION_REQUESTED"

        /**
         * The model is stored in the arguments so it survives the fragment being recreated.
         */
        fun create(model: InitialTransactionRequested) = OtpDialog().apply {
            arguments = Bundle().apply { putParcelable(ARG_MODEL, model) }
        }
    }
}
