package unnamed

/** The kinds of contact a code can be sent to; info is the label the selector shows. */
enum class ContactType(val info: String) {
    PHONE("Phone number"),
    EMAIL("Email address");

    companion object {
        fun fromInfo(info: String): ContactType? = values().firstOrNull { it.info == info }
    }
}

/** What can be done with a contact option: edit it, or send a code by e-mail, text or call. */
enum class ContactActionType(val label: String) {
    Edit("Edit"),
    Email("Email me"),
    Text("Text me"),
    Call("Call me");

    companion object {
        fun fromName(name: String?): ContactActionType? = values().firstOrNull { it.name.equals(name, true) }
    }
}

/** Whether the confirm screen adds a contact or changes one. */
enum class MFAFlowType { ADD, EDIT }

/** One action of a contact option; id is the contact the service knows it by. */
data class ContactOptionAction(val id: String?, val actionType: ContactActionType, val label: String)

/**
 * A contact option as the screens show it. contactActionInfo is the option as JSON, handed to the
 * confirm screen, which reads it back with MfaContactOptionMapper.fromJson.
 */
data class MfaContactOption(
    val label: String,
    val contactType: ContactType?,
    val contactActions: List<ContactOptionAction>,
    val contactActionInfo: String
)
