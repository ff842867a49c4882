/*
 * Builds a JSON list of contacts sorted by display name, each with its phone numbers and e-mail
 * addresses, and stores it with the read time in the private preferences that ContactsReader reads
 * back. It then calls the page's onContacts with the request id. run reads on whatever thread
 * executes it; only the script is posted to the main thread.
 */
package app.bridge

import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import org.json.JSONArray
import org.json.JSONObject
import util.ContactReader

/**
 * Reads every contact with its phone numbers and e-mail addresses off the main thread, caches the
 * list with the time it was read, and hands it to the page.
 */
class ContactsLoader(
    private val fragment: BridgeFragment,
    private val evaluateJS: (String) -> Unit,
    private val requestId: String
) : Runnable {

    override fun run() {
        // A null context means the fragment is detached: nothing is read, cached or sent.
        val context = fragment.context?.applicationContext ?: return
        val contacts = JSONArray()
        context.contentResolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME),
            null, null, ContactsContract.Contacts.DISPLAY_NAME
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Column 0 is _ID per the projection; rows without one are skipped.
                val id = cursor.getString(0) ?: continue
                contacts.put(
                    JSONObject()
                        .put("id", id)
                        .put("name", cursor.getString(1) ?: "")
                        .put("phones", JSONArray(ContactReader.getPhoneNumbers(context, id, true)))
                        .put("emails", JSONArray(ContactReader.getEmails(context, id, true)))
                )
            }
        }
        // Written even when the query gives no cursor, so an empty list then replaces the cache.
        context.getSharedPreferences(ContactsReader.PREFERENCES, 0).edit()
            .putString(ContactsReader.KEY_CONTACTS, contacts.toString())
            .putString(ContactsReader.KEY_LOADED_AT, ResourceProvider.currentTimestamp())
            .apply()
        val script = "window.onContacts && window.onContacts(" +
            JSONObject().put("requestId", requestId).put("contacts", contacts) + ");"
        Handler(Looper.getMainLooper()).post {
            // The fragment's view may be gone by the time this runs.
            if (fragment.view != null) evaluateJS(script)
        }
    }
}
