package app.holder

/** Texts from the crypto feature's configuration that support messages insert in place of tokens. */
object AppConfigHolder {
    private var fiName = ""
    private var genericSupportText = ""
    private var regSupportText = ""
    private var sellAllCutOffPercentage = ""

    @JvmStatic fun getFiName(): String = fiName
    @JvmStatic fun setFiName(value: String?) { fiName = value.orEmpty() }

    @JvmStatic fun getGenericSupportText(): String = genericSupportText
    @JvmStatic fun setGenericSupportText(value: String?) { genericSupportText = value.orEmpty() }

    @JvmStatic fun getRegSupportText(): String = regSupportText
    @JvmStatic fun setRegSupportText(value: String?) { regSupportText = value.orEmpty() }

    @JvmStatic fun getSellAllCutOffPercentage(): String = sellAllCutOffPercentage
    @JvmStatic fun setSellAllCutOffPercentage(value: String?) { sellAllCutOffPercentage = value.orEmpty() }
}
