/*
 * Reads one device contact through the ContentResolver: its display name, its phone numbers and
 * e-mail addresses, and its photo as a Bitmap. Numbers and addresses share one query helper,
 * selected by contact id, that keeps each non-blank value once in cursor order. When rows are
 * missing, the results are an empty name, an empty set or a null photo.
 */
package util

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.ContactsContract

/**
 * Reads one contact's name, phone numbers, e-mail addresses and photo. Lists meant for a picker
 * carry a one-letter kind in front of each value ("P" phone, "E" e-mail), dropped again for display.
 */
object ContactReader {
    const val PHONE = "P"
    const val EMAIL = "E"

    /**
     * Returns an empty string when the query returns null, finds no row or holds a null name.
     */
    fun getContactName(context: Context, contactUri: Uri): String =
        context.contentResolver.query(contactUri, arrayOf(ContactsContract.Contacts.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: ""

    fun getPhoneNumbers(context: Context, contactId: String, plain: Boolean): Collection<String> =
        values(context, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID, contactId, if (plain) "" else PHONE)

    fun getEmails(context: Context, contactId: String, plain: Boolean): Collection<String> =
        values(context, ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactsContract.CommonDataKinds.Email.ADDRESS,
            ContactsContract.CommonDataKinds.Email.CONTACT_ID, contactId, if (plain) "" else EMAIL)

    fun getContactPhoto(context: Context, contactId: String): Bitmap? {
        // A contactId that is not a number returns null before any lookup.
        val uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId.toLongOrNull() ?: return null)
        return ContactsContract.Contacts.openContactPhotoInputStream(context.contentResolver, uri)
            ?.use { BitmapFactory.decodeStream(it) }
    }

    /**
     * LinkedHashSet drops values the contact stores twice and keeps first-seen order. With plain
     * false, a number "555 0100" comes back as "P555 0100", and with plain true the prefix is
     * empty.
     */
    private fun values(context: Context, table: Uri, column: String, idColumn: String, contactId: String, prefix: String): Collection<String> {
        val result = LinkedHashSet<String>()
        context.contentResolver.query(table, arrayOf(column), "$idColumn = ?", arrayOf(contactId), null)?.use {
            while (it.moveToNext()) {
                // Null and blank cells are skipped, so they never reach the result.
                it.getString(0)?.takeIf { value -> value.isNotBlank() }?.let { value -> result.add(prefix + value) }
            }
        }
        return result
    }
}
