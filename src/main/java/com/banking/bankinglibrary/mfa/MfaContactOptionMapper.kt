package com.banking.bankinglibrary.mfa

import app.support.ApiErrorConverter
import com.banking.core.models.response.InitiateOTPResponseModel
import com.banking.core.models.response.MfaContactOptionsResponseModel
import com.banking.core.models.response.MfaContactOptionsResponseModel.ContactOptionModel
import unnamed.ContactActionType
import unnamed.ContactOptionAction
import unnamed.ContactType
import unnamed.MfaContactOption

/**
 * Turns the service's contact options into the screens' options. Each option carries its own JSON
 * (contactActionInfo) so the confirm screen can read it back; an empty text gives an option with
 * no actions (the add flow).
 */
object MfaContactOptionMapper {
    private val adapter = ApiErrorConverter.createMoshi().adapter(ContactOptionModel::class.java)

    fun fromJson(json: String): MfaContactOption {
        val model = if (json.isBlank()) null else adapter.fromJson(json)
        return if (model == null) MfaContactOption("", null, emptyList(), json) else fromModel(model, json)
    }

    fun toOptions(response: MfaContactOptionsResponseModel?): List<MfaContactOption> =
        response?.contactOptions.orEmpty().map { fromModel(it, adapter.toJson(it)) }

    /** The pending change the sent code confirms. */
    fun contactActionId(responseModel: InitiateOTPResponseModel): String? = responseModel.contactActionId

    private fun fromModel(model: ContactOptionModel, json: String): MfaContactOption {
        // Actions of a type this app does not know are left out.
        val actions = model.actions.orEmpty().mapNotNull { action ->
            ContactActionType.fromName(action.actionType)?.let {
                ContactOptionAction(action.id, it, action.label ?: it.label)
            }
        }
        val type = ContactType.values().firstOrNull { it.name == model.contactType }
        return MfaContactOption(model.label ?: "", type, actions, json)
    }
}
