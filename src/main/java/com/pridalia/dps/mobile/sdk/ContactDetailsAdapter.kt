/*
 * Fills a list with contact entries, inflating a fresh row for every position instead of reusing
 * convertView. Entries that pass the prefix check show their text minus the first character, with
 * call and message icons. Other entries show their full text with a mail icon.
 */
package com.pridalia.dps.mobile.sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

class ContactDetailsAdapter(
    private val activity: Activity,
    private val items: ArrayList<String>,
    private var clickListener: ContactClickListener
) : ArrayAdapter<String>(
    activity,
    R.layout.adapter_contact_details,
    items
) {
    /**
     * This is overwritten on each getView call, so it only refers to the most recently built row.
     */
    private lateinit var binding: ContactDetailsBinding

    @SuppressLint("ViewHolder", "InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        binding = ContactDetailsBinding.inflate(activity.layoutInflater)
        val tempItems = items[position]
        if (tempItems.startsWith("")) {
            val data = tempItems.drop(1)
            binding.tvMobile.text = data
            binding.imgCall.setImageResource(R.drawable.call)
            binding.imageMessage.setImageResource(R.drawable.message)
        } else {
            binding.tvMobile.text = tempItems
            binding.imgCall.setImageResource(R.drawable.ic_baseline_mail_outline_24)
        }
        // The listener receives the untrimmed entry, not the text shown in the row.
        binding.tvMobile.setOnClickListener { clickListener.onValueSelected(tempItems) }
        return binding.root
    }
    interface ContactClickListener {
        fun onValueSelected(mobileNumber: String)
    }
}
