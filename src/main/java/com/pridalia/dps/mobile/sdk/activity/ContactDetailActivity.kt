/*
 * Shows one contact, named by the data URI the activity was started with, and lets the user pick
 * one of its phone numbers or email addresses. loadContact reads the contact id, then fetches the
 * name, numbers, emails and photo through ContactReader and fills the header and list. A tap on a
 * list entry goes through ContactSelectionListener, which builds a JSON object and passes it back
 * through finishWithResult. The back button and system back both end the activity with
 * RESULT_CANCELED and no extra.
 */
package com.pridalia.dps.mobile.sdk.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import com.pridalia.dps.mobile.sdk.ContactDetailBinding
import com.pridalia.dps.mobile.sdk.ContactDetailsAdapter
import com.pridalia.dps.mobile.sdk.R
import org.json.JSONObject
import app.bridge.CircleBitmapFactory
import util.ContactReader
import app.bridge.InputValidator
import app.bridge.PermissionHelper
import app.bridge.StringDecryptor
import app.bridge.StringLookup
import kotlin.text.startsWith
import kotlin.text.drop

class ContactDetailActivity : AppCompatActivity() {

    /**
     * Set in populateList, so it stays uninitialized if no contact row was loaded.
     */
    lateinit var adapter: ContactDetailsAdapter
    lateinit var binding: ContactDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContactDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Edge-to-edge is only enabled when the required class is on the classpath
        if (isClassAvailable(StringDecryptor.decrypt("", 39))) {
            enableEdgeToEdge()
        }
        // The toolbar takes the system-bar insets as margins and consumes them, while the list
        // takes them as padding and passes them on.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.toolbar), Companion::applyMarginInsets)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rcv_contact_details), Companion::applyPaddingInsets)
        // With clipToPadding off, items scroll into the inset padding instead of being cut off at
        // its edge.
        binding.contactList.clipToPadding = false
        init()

        // With no data URI nothing is loaded, and the list stays empty.
        intent.data?.also { contactUri ->
            loadContact(contactUri)
        }
        // Enabled from the start, so system back always sets a cancelled result before finishing.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishWithResult(Activity.RESULT_CANCELED, "")
            }
        })
    }

    /**
     * Class.forName also initializes the class. Only ClassNotFoundException yields false; other
     * loading errors propagate.
     */
    fun isClassAvailable(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (_: ClassNotFoundException) {
            false
        }
    }


    fun init() {
        binding.backButton.setOnClickListener { finishWithResult(Activity.RESULT_CANCELED, "") }
    }

    @SuppressLint("Range")
    fun loadContact(uriContact: Uri) {
        // Only the first row is read, and only for the contact id used by the ContactReader
        // lookups below.
        val cursor = contentResolver.query(uriContact, arrayOf(StringDecryptor.decrypt("", 1431)), null, null, null)!!
        // With an empty cursor the screen keeps its default content, and the cursor is still
        // closed.
        if (cursor.moveToFirst()) {
            val contactId = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("", 205)))
            val name = ContactReader.getContactName(this.applicationContext, uriContact)
            val phoneNumbers = ContactReader.getPhoneNumbers(this.applicationContext, contactId, false)
            val emails = ContactReader.getEmails(this.applicationContext, contactId, false)

            val profileBitmap = ContactReader.getContactPhoto(this.applicationContext, contactId)
            // Without a stored photo, a 70f labeled circle built from the first character of the
            // name is shown instead.
            if (profileBitmap != null) {
                binding.contactImage.setImageDrawable(CircleBitmapFactory.createDrawable(resources, profileBitmap))
            } else {
                binding.contactImage.setImageDrawable(
                    CircleBitmapFactory.createDrawable(
                        resources,
                        CircleBitmapFactory.createLabeledCircle(70f, name.substring(0, 1))!!
                    )
                )
            }
            binding.contactName.text = name
            // Phone numbers come first, then emails, which sets the order of the list entries.
            val dataList = ArrayList<String>()
            dataList.addAll(phoneNumbers)
            dataList.addAll(emails)
            populateList(dataList, name)
        }
        cursor.close()
    }

    fun populateList(data: ArrayList<String>, name: String) {
        adapter = ContactDetailsAdapter(this, data, ContactSelectionListener(name, this))
        binding.contactList.adapter = adapter
    }

    /**
     * Holds the activity and the contact name so a tap can finish the activity with the picked
     * value.
     */
    private class ContactSelectionListener(
        private val name: String,
        private val activity: ContactDetailActivity
    ) : ContactDetailsAdapter.ContactClickListener {

        override fun onValueSelected(value: String) {
            val jsonObject = JSONObject()
            jsonObject.put(StringLookup.decode(-60, ""), name)
            if (value.startsWith("")) {
                // drop(1) removes only the first character, so "a555" is stored as "555".
                val phoneNumber = value.drop(1)
                jsonObject.put(StringLookup.decode(1023, ""), phoneNumber)
                jsonObject.put(StringLookup.decode(1037, ""), StringLookup.decode(112, ""))
            } else {
                jsonObject.put(StringLookup.decode(4, ""), value)
                jsonObject.put(StringLookup.decode(2205, ""), StringLookup.decode(1155, ""))
            }

            // The name is checked, not the picked value. On failure the activity stays open and
            // only a message is shown.
            if (InputValidator.isValidName(name)) {
                activity.finishWithResult(Activity.RESULT_OK, jsonObject.toString())
            } else {
                PermissionHelper.showMessage(
                    activity,
                    "",
                    StringLookup.decode(765, ""),
                    StringLookup.decode(160, "")
                )
            }

        }
    }

    fun finishWithResult(resultCode: Int, selectedResult: String) {
        Intent().apply {
            // The cancel paths pass "", so they return an intent with no extra.
            if (selectedResult.isNotEmpty()) putExtra(
                StringLookup.decode(481, ""),
                selectedResult
            )
        }.also {
            // setResult must come before finish for the caller to receive this result.
            setResult(resultCode, it)
            finish()
        }
    }

    private companion object {
        fun applyMarginInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = insets.left
                topMargin = insets.top
                rightMargin = insets.right
                bottomMargin = insets.bottom
            }
            // Returning CONSUMED stops the toolbar's children from receiving these insets.
            return WindowInsetsCompat.CONSUMED
        }

        fun applyPaddingInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
            val bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // This replaces any padding from the layout on all four sides.
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            return windowInsets
        }

    }
}
