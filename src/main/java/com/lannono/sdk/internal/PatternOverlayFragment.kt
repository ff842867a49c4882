/*
 * Shows an overlay describing the pattern step, with setup wording when the requirement is BIND
 * and usage wording otherwise. It must be created through newInstance, which stores the AuthUiData
 * in its arguments, and hosted inside a parent fragment implementing PatternOverlayListener;
 * onCreate captures that parent before onViewCreated wires the close button to it.
 */
package com.lannono.sdk.internal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.R
import com.lannono.sdk.authentication.AuthUiData

internal class PatternOverlayFragment : BaseFragment() {
    private lateinit var listener: PatternOverlayListener

    private lateinit var titleView: TextView
    private lateinit var approvalView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var imageView: ImageView

    interface PatternOverlayListener {
        fun onCloseRequested()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Also throws when the fragment sits directly in an activity, since parentFragment is then
        // null.
        if (parentFragment is PatternOverlayListener) {
            listener = parentFragment as PatternOverlayListener
        } else {
            throw IllegalStateException("Fragment must implement PatternOverlayListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_pattern_overlay, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageButton>(R.id.pattern_close_image).setOnClickListener {
            // listener is already assigned here, since onCreate runs before onViewCreated in the
            // fragment lifecycle.
            onCloseClicked(this, it)
        }

        titleView = view.findViewById(R.id.cs_pattern_overlay_title)
        approvalView = view.findViewById(R.id.cs_pattern_overlay_approval)
        descriptionView = view.findViewById(R.id.cs_pattern_overlay_approval_description)
        imageView = view.findViewById(R.id.cs_pattern_overlay_image)

        // requireArguments throws if no arguments were set; a bundle without this key yields null
        // and reaches the throw below.
        val data = requireArguments().getParcelable<AuthUiData>(AUTH_UI_DATA_ARGUMENT)
            ?: throw IllegalStateException("Make sure you create the fragment via newInstance()")


        // Every requirement type except BIND falls into the usage texts.
        when (data.requirementType) {
            RequirementType.BIND -> {
                titleView.text = getString(R.string.cs_pattern_overlay_setup_title)
                approvalView.text = getString(R.string.cs_pattern_overlay_setup_heading_one)
                descriptionView.text = getString(R.string.cs_pattern_overlay_setup_description)
            }
            else -> {
                titleView.text = getString(R.string.cs_pattern_overlay_usage_title)
                approvalView.text = getString(R.string.cs_pattern_overlay_usage_heading_one)
                descriptionView.text = getString(R.string.cs_pattern_overlay_usage_description)
            }
        }
    }

    companion object Factory {
        private const val AUTH_UI_DATA_ARGUMENT = "AUTH_UI_DATA"

        @JvmStatic
        private fun onCloseClicked(fragment: PatternOverlayFragment, v: View) {
            fragment.listener.onCloseRequested()
        }

        /**
         * Stores authUiData under the key that onViewCreated reads back.
         */
        fun newInstance(authUiData: AuthUiData) = PatternOverlayFragment().apply {
            arguments = Bundle().apply {
                putParcelable(AUTH_UI_DATA_ARGUMENT, authUiData)
            }
        }
    }
}
