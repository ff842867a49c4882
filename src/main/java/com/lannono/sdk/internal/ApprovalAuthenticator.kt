/*
 * Turns an approval challenge into screen content and reports the user's decision. When a
 * requirement arrives or progresses, its challenge entries are searched by id. Single keys fill
 * the title, description, message and logo URL, and the CS_APPROVAL_LIST entry supplies one
 * display record per nested group. The built ApprovalData goes to
 * ApprovalAuthenticatorFragment.create, and the fragment is passed to buildResult. The fragment
 * later calls onApprove or onReject: approval leads to onProgress with an unknown-outcome result,
 * and rejection leads to the reject options.
 */
package com.lannono.sdk.internal

import android.content.pm.ApplicationInfo
import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter

class ApprovalAuthenticator(presenter: UiPresenter) : UiAuthenticator(presenter), ApprovalAuthenticatorFragment.ApprovalCallback {

    companion object {
        /**
         * Returns the first entry whose id is CS_APPROVAL_LIST, or null when there is none.
         */
        private fun findApprovalItem(items: List<AuthenticatorChallengeData>): AuthenticatorChallengeData? {

            items.forEach { item ->
                if ("CS_APPROVAL_LIST" == item.id) {
                    return item
                }
            }
            return null
        }

        /**
         * Scans the list and returns the displayValue of the first entry whose id equals key.
         * Later duplicates are ignored, and a missing key yields null, which the approval field
         * then keeps.
         */
        private fun findChallengeValue(items: List<AuthenticatorChallengeData>, key: String): String? {

            items.forEach { challengeData ->
                val id = challengeData.id
                val displayValue = challengeData.displayValue
                if (key == id) {
                    return displayValue
                }
            }

            return null
        }

        /**
         * Maps one nested group to a display record by id. CS_TITLE fills first,
         * CS_DISPLAY_FIELD_1 fills second (value) and third (name), CS_DISPLAY_FIELD_2 fills
         * fourth and fifth, and CS_VALUE fills value. Other or null ids are skipped, and a
         * repeated id overwrites the earlier one. For example, a CS_DISPLAY_FIELD_1 entry named
         * Amount with value 10.00 gives second = 10.00 and third = Amount.
         */
        private fun buildDisplayFields(data: List<AuthenticatorChallengeData>): ApprovalAuthenticatorData {

            val displayFieldsBuilder: ApprovalAuthenticatorData.Builder? = ApprovalAuthenticatorData.Builder()

            data.forEach { value ->
                value.id?.let {
                    when (it) {
                        "CS_TITLE" -> {
                            displayFieldsBuilder?.let { builder -> builder.first = value.displayValue }
                        }
                        "CS_DISPLAY_FIELD_1" -> {
                            displayFieldsBuilder?.let { builder ->
                                builder.second = value.displayValue
                                builder.third = value.displayName
                            }
                        }
                        "CS_DISPLAY_FIELD_2" -> {
                            displayFieldsBuilder?.let { builder ->
                                builder.fourth = value.displayValue
                                builder.fifth = value.displayName
                            }
                        }
                        "CS_VALUE" -> {
                            displayFieldsBuilder?.let { builder -> builder.value = value.displayValue }
                        }
                    }
                }
            }

            return displayFieldsBuilder!!.build()
        }

        /**
         * Builds one record per child of the CS_APPROVAL_LIST entry, in list order. Children
         * without nested challenge data are skipped, so three children with one null list give two
         * records. With no list entry, the result is empty.
         */
        private fun buildDisplayItems(items: List<AuthenticatorChallengeData>): List<ApprovalAuthenticatorData> {

            val displayFieldList = mutableListOf<ApprovalAuthenticatorData>()
            val listItem = findApprovalItem(items)
            listItem?.authenticatorChallengeData?.forEach {
                it.authenticatorChallengeData?.let { data -> displayFieldList.add(buildDisplayFields(data)) }
            }

            return displayFieldList
        }
    }


    /**
     * Approval hands a COMPLETED_UNKNOWN_OUTCOME result built by resultFor to onProgress.
     */
    override fun onApprove() {
        val requirementResult = resultFor(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME)
        onProgress(requirementResult)
    }

    override fun onReject() {
        showRejectOptions2()
    }

    override fun onCancelled() {
        showRejectOptions2()
    }

    override fun onRequirementUpdated(requirement: RequirementData) {}

    /**
     * Fills the top-level approval fields from single challenge keys and returns the unbuilt
     * builder; callers call build only after canHandle passes.
     */
    private fun buildApprovalData(challengeData: List<AuthenticatorChallengeData>): ApprovalData.Builder {

        val builder = ApprovalData.Builder()
        builder.title = findChallengeValue(challengeData, "CS_TITLE")
        builder.description = findChallengeValue(challengeData, "CS_DESCRIPTION")
        builder.message = findChallengeValue(challengeData, "CS_MESSAGE")
        builder.logoUrl = findChallengeValue(challengeData, "CS_LOGO_URL")

        builder.items = buildDisplayItems(challengeData)

        return builder
    }

    override fun onProgress(authenticatorId: RequirementData) {
        val challenge = authenticatorId.authenticatorRequirementData
        val applicationInfo = AppInfoHolder.applicationInfo
        // A missing challenge is only asserted when the app is debuggable or its info is unknown
        if (applicationInfo == null || (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            if (challenge == null) {
                throw AssertionError("Required value is null")
            }
        }
        val challengeData = challenge!!.challengeData
        val approvalData = buildApprovalData(challengeData)
        // Only when the base class accepts the requirement does its handler run, followed by
        // creating the fragment and passing it to buildResult.
        if (super.canHandle(authenticatorId)) {
            super.onProgress(authenticatorId)

            val result =ApprovalAuthenticatorFragment.create(
                approvalData.build(),
                authenticatorId
            )

            buildResult(result)
        }

    }

    override fun onRequirementReceived(requirement: RequirementData) {
        val challenge = requirement.authenticatorRequirementData
        val applicationInfo = AppInfoHolder.applicationInfo
        // A missing challenge is only asserted when the app is debuggable or its info is unknown
        if (applicationInfo == null || (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            if (challenge == null) {
                throw AssertionError("Required value is null")
            }
        }
        val challengeData = challenge!!.challengeData

        val approvalData = buildApprovalData(challengeData)

        // Follows the same order as onProgress: the base handler runs before the fragment,
        // carrying the approval data and this requirement, is handed to buildResult.
        if (super.canHandle(requirement)) {
            super.onRequirementReceived(requirement)

            val result = ApprovalAuthenticatorFragment.create(
                approvalData.build(),
                requirement
            )

            buildResult(result)
        }
    }
}
