package com.banking.nydig.flow.registration.models

import app.config.ConfigRepository
import com.banking.nydig.network.models.response.RegWidgetConfigsModel

/** The registration widget's texts with their support tokens resolved. */
class RegistrationWidgetModel(repository: ConfigRepository, configs: RegWidgetConfigsModel) {
    val regSupportText: String = repository.replaceSupportTokens(configs.regSupportText.orEmpty())
}
