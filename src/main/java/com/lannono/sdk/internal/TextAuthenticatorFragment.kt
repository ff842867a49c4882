/*
 * A screen that asks the user to type a code and passes it to the active authenticator, but only
 * when that authenticator implements Callbacks. onAttach looks up the callbacks from the
 * presenter. onViewCreated fills the title and description from AuthUiData, wires the buttons and
 * opens the keyboard. Confirm passes only non-blank text, and reject calls onCancel. newInstance
 * builds the fragment and attaches its data through addCallsignData.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.lannono.sdk.R
import com.lannono.sdk.authentication.AuthUiData
import com.lannono.sdk.authentication.ExternalAuthFragment

internal class TextAuthenticatorFragment : ExternalAuthFragment() {

    /**
     * Implemented by an authenticator that accepts a typed code, and looked up from the presenter
     * in onAttach.
     */
    interface Callbacks {
        fun onConfirm(code: String)
        fun onCancel()

        /** The screen was dismissed without an answer; the code screen itself reports none. */
        fun onDismiss() = Unit
    }

    private var callbacks: Callbacks? = null

    private lateinit var codeEditText: EditText
    private lateinit var confirmButton: Button
    private lateinit var rejectButton: Button

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the active authenticator takes no code (a TextAuthenticator or the challenge
        // presenter), callbacks stays null and both buttons do nothing.
        if (mDefaultUiPresenter.getActiveAuthenticator() is Callbacks) {
            callbacks = mDefaultUiPresenter.getActiveAuthenticator() as Callbacks
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.cs_fragment_text_authenticator, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title is replaced only when it is non-null and non-empty; otherwise the layout's own
        // text stays. The description follows the same rule.
        getAuthUiData().title?.takeIf { it.isNotEmpty() }?.also { title ->
            view.findViewById<TextView>(R.id.cs_text_authenticator_title).text = title
        }

        getAuthUiData().description?.takeIf { it.isNotEmpty() }?.also { description ->
            view.findViewById<TextView>(R.id.cs_text_authenticator_description).text = description
        }

        codeEditText = view.findViewById(R.id.cs_text_code_edit_text)
        // The buttons use the dynamic-linking ids, and the confirm label is set to the
        // text-authenticator string.
        confirmButton = view.findViewById(R.id.cs_dynamic_linking_confirm_button)
        confirmButton.setText(R.string.cs_text_authenticator_confirm)
        rejectButton = view.findViewById(R.id.cs_dynamic_linking_reject_button)

        // Reject goes through the companion's onRejectClicked, which is given this fragment.
        rejectButton.setOnClickListener { clicked -> onRejectClicked(this, clicked) }
        confirmButton.setOnClickListener(::onConfirmClicked)

        // The soft keyboard is requested only if the code field actually took focus.
        if (codeEditText.requestFocus()) {
            (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                codeEditText,
                InputMethodManager.SHOW_IMPLICIT
            )
        }
    }

    private fun onConfirmClicked(view: View) {
        val code = codeEditText.text.toString()
        // Input of only whitespace, such as "   ", is ignored with no callback. Other input is
        // passed exactly as typed, so " 123 " keeps its spaces.
        if (code.isBlank()) {
            return
        }

        callbacks?.onConfirm(code)
    }

    companion object {

        /**
         * Only creates the fragment and attaches its data; callbacks are resolved later, in
         * onAttach.
         */
        fun newInstance(authUiData: AuthUiData, showFullUi: Boolean, authenticatorAccessor: RequirementData): TextAuthenticatorFragment {
            return TextAuthenticatorFragment().apply {
                addCallsignData(authUiData, showFullUi, authenticatorAccessor)
            }
        }

        private fun onRejectClicked(fragment: TextAuthenticatorFragment, view: View) {
            fragment.callbacks?.onCancel()
        }
    }
}
