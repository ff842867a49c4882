package app.bridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.webkit.JavascriptInterface
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.pridalia.dps.mobile.sdk.activity.ContactDetailActivity
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import java.text.ParseException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ContactsBridge(private val fragment: BridgeFragment, private val evaluateJS: (String) -> Unit) : ContactsJsApi {

    private val contacts = JSONObject()
    private var selectedId: String = ""

    private val contactPickerLauncher: ActivityResultLauncher<Intent> =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val contactUri: Uri? = result.data!!.data
                val intent = Intent(fragment.requireContext(), ContactDetailActivity::class.java)
                intent.data = contactUri
                contactDetailLauncher.launch(intent)
            } else DialogHelper.show(
                fragment.requireContext(),
                selectedId,
                StringLookup.decode(5, ""),
                false,
                true,
                StringLookup.decode(5, "")
            )
        }

    private val contactDetailLauncher: ActivityResultLauncher<Intent> =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val name = JSONObject(result.data?.getStringExtra(StringDecryptor.decode("", 2679))!!)
                if (name.has(StringDecryptor.decode("", 153)) &&
                    (name.has(StringDecryptor.decode("", 118)) || name.has(StringDecryptor.decode("", 24)))
                ) {
                    Handler(Looper.getMainLooper()).postDelayed({ sendOneContactToPage(name) }, 1000)
                    DialogHelper.show(
                        fragment.requireContext(),
                        selectedId,
                        StringDecryptor.decode("", 30),
                        true,
                        true,
                        StringDecryptor.decode("", 6)
                    )
                } else {
                    PermissionHelper.requestPermission(
                        fragment,
                        message = StringDecryptor.decode("", 171),
                        requestCode = 1
                    )
                }
            } else DialogHelper.show(
                fragment.requireContext(),
                selectedId,
                StringDecryptor.decode("", 1075),
                false,
                true,
                StringDecryptor.decode("", 67)
            )
            if (result.resultCode == Activity.RESULT_CANCELED) {
                if (PermissionHelper.isPermissionGranted(fragment.requireContext()))
                    openContactPicker()
            }
        }

    private val accountPermissionLauncher: ActivityResultLauncher<String> =
        fragment.registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                fragment.notifyPermissionGranted(StringLookup.decode(-10, ""))
                openContactPicker()
            } else {
                val extra =
                    ContactsReader.read(fragment.requireContext(), StringLookup.decode(1247, ""))
                if (extra.isEmpty() || extra.contains(StringLookup.decode(4, ""), true)) {
                    DialogHelper.show(
                        fragment.requireContext(),
                        selectedId,
                        StringLookup.decode(3, ""),
                        false,
                        false,
                        StringLookup.decode(5, "")
                    )
                }
                PermissionHelper.openAppSettings(fragment, 101, settingsLauncher)
            }
        }

    private val contactPermissionLauncher: ActivityResultLauncher<String> =
        fragment.registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                fragment.notifyPermissionGranted(StringLookup.decode(80, ""))
                contacts.put(StringLookup.decode(100, ""), StringLookup.decode(118, ""))
                loadContacts()
                PermissionHelper.sendPermissionStatus(fragment, evaluateJS)
            } else {
                val extra =
                    ContactsReader.read(fragment.requireContext(), StringLookup.decode(-85, ""))
                if (extra.isEmpty() || extra.contains(StringLookup.decode(3, ""), true)) {
                    val status = JSONObject()
                    status.put(StringLookup.decode(154, ""), false)
                    status.put(
                        StringLookup.decode(-28, ""),
                        StringLookup.decode(147, "")
                    )
                    postContacts(status)
                    PermissionHelper.sendPermissionStatus(fragment, evaluateJS)
                    DialogHelper.show(
                        fragment.requireContext(),
                        selectedId,
                        StringLookup.decode(31, ""),
                        false,
                        false,
                        StringLookup.decode(76, "")
                    )
                }
                PermissionHelper.openAppSettings(fragment, 102, appSettingsLauncher)
            }
        }

    private val settingsLauncher: ActivityResultLauncher<Intent> =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (PermissionHelper.isPermissionGranted(fragment.requireContext())) openContactPicker()
            else DialogHelper.show(
                fragment.requireContext(),
                selectedId,
                StringDecryptor.decode("", -13),
                false,
                false,
                StringDecryptor.decode("", 215)
            )
        }

    private val appSettingsLauncher: ActivityResultLauncher<Intent> =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (PermissionHelper.isPermissionGranted(fragment.requireContext())) {
                contacts.put(StringLookup.decode(3, ""), StringLookup.decode(133, ""))
                loadContacts()
                PermissionHelper.sendPermissionStatus(fragment, evaluateJS)
            } else DialogHelper.show(
                fragment.requireContext(),
                selectedId,
                StringLookup.decode(-18, ""),
                false,
                false,
                StringLookup.decode(72, "")
            )
        }

    fun loadContacts() = Thread(ContactsLoader(fragment, evaluateJS, selectedId)).start()

    fun openContactPicker() =
        contactPickerLauncher.launch(
            Intent(StringDecryptor.decode("", 5), ContactsContract.Contacts.CONTENT_URI))

    fun postContacts(contacts: JSONObject) {
        Handler(Looper.getMainLooper())
            .postDelayed({ sendContactsToPage(contacts) }, 1000)
    }

    @Throws(JSONException::class)
    fun sendContactsJson() {
        val key: String = StringDecryptor.decode("", 2205)
        val contactsArray = JSONArray(ContactsReader.read(fragment.requireContext(), key))
        val jsonString = StringDecryptor.decode("", 6) + contactsArray + ';'
        Handler(Looper.getMainLooper()).postDelayed({
            if (fragment.view != null) {
                try {
                    evaluateJS(jsonString)
                } catch (ex: Exception) {
                }
            }
        }, 1000)
        postContacts(
            JSONObject().put(
                StringDecryptor.decode("", 33),
                true
            )
        )
        DialogHelper.show(
            fragment.requireContext(),
            selectedId,
            StringDecryptor.decode("", 23),
            true,
            true,
            StringDecryptor.decode("", 1155)
        )
    }

    @JavascriptInterface
    override fun getOneContact() {
        selectedId = ResourceProvider.currentTimestamp()
        if (PermissionHelper.isPermissionGranted(fragment.requireContext())) openContactPicker()
        else {
            if (fragment.configuration().dialogTexts().containsKey(StringLookup.decode(2597, ""))) {
                val entry = fragment.configuration().dialogTexts()[StringLookup.decode(-14, "")]

                with(entry!!) {
                    PermissionHelper.requestPermission(
                        fragment,
                        this[StringLookup.decode(-31, "")].toString(),
                        this[StringLookup.decode(495, "")].toString(),
                        StringLookup.decode(6, ""),
                        StringLookup.decode(187, ""),
                        3,
                        launcher = accountPermissionLauncher
                    )
                }
            } else
                PermissionHelper.requestPermission(
                    fragment, "", "",
                    StringLookup.decode(153, ""),
                    StringLookup.decode(68, ""),
                    3,
                    launcher = accountPermissionLauncher
                )
        }
    }

    @JavascriptInterface
    @Throws(ParseException::class, JSONException::class)
    override fun getContacts() {
        selectedId = ResourceProvider.currentTimestamp()
        val stored = ContactsReader.read(
            fragment.requireContext(),
            StringLookup.decode(3, "")
        )
        val isGranted = PermissionHelper.isPermissionGranted(fragment.requireContext())

        if (isGranted) {
            // Stored contacts are sent again while the interval computed from the saved value is still positive
            if (stored.isNotEmpty()) {
                val remaining = ResourceProvider.difference(
                    ResourceProvider.shift(24, stored),
                    ResourceProvider.currentTimestamp()
                )
                if (remaining.hours() > 0L || remaining.minutes() > 0L) {
                    sendContactsJson()
                    return
                }
            }
            loadContacts()
        } else {
            if (fragment.configuration().dialogTexts().containsKey(StringLookup.decode(22, ""))) {
                val entry = fragment.configuration().dialogTexts()[StringLookup.decode(96, "")]
                with(entry!!) {
                    PermissionHelper.requestPermission(
                        fragment,
                        this[StringLookup.decode(2585, "")].toString(),
                        this[StringLookup.decode(99, "")].toString(),
                        StringLookup.decode(493, ""),
                        StringLookup.decode(81, ""),
                        3,
                        launcher = contactPermissionLauncher
                    )
                }
            } else {
                PermissionHelper.requestPermission(
                    fragment,
                    "",
                    "",
                    StringLookup.decode(-43, ""),
                    StringLookup.decode(6, ""),
                    3,
                    launcher = contactPermissionLauncher
                )
            }
        }
    }

    private fun sendContactsToPage(contacts: JSONObject) {
        if (fragment.view != null) {
            try {
                evaluateJS(StringLookup.decode(62, "") + contacts + StringLookup.decode(64, ""))
            } catch (ex: Exception) {
            }
        }
    }

    private fun sendOneContactToPage(contacts: JSONObject) {
        if (fragment.view != null) {
            try {
                evaluateJS(StringDecryptor.decode("", 45) + contacts + StringDecryptor.decode("", 1575))
            } catch (ex: Exception) {
            }
        }
    }

}
