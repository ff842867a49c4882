package app.bridge

/** Contacts for the page: all of them, or one the user picks. */
interface ContactsJsApi {
    fun getContacts()
    fun getOneContact()
}
