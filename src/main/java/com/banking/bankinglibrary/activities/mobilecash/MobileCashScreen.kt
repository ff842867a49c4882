package com.banking.bankinglibrary.activities.mobilecash

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashBadAuthException

/**
 * The one layout the mobile cash screens share: a message, a list of account rows, the access code
 * with its expiry label, and an action button.
 */
class MobileCashScreen(activity: IFSActivityController, title: Int) {
    val root: View = activity.layoutInflater.inflate(R.layout.mobile_cash_screen, activity.contentLayout, false)
    val message: TextView = root.findViewById(R.id.mobile_cash_message)
    val list: LinearLayout = root.findViewById(R.id.mobile_cash_list)
    val code: TextView = root.findViewById(R.id.mobile_cash_code)
    val expires: TextView = root.findViewById(R.id.mobile_cash_expires)
    val action: Button = root.findViewById(R.id.mobile_cash_action)

    init {
        activity.setActionBarTitle(activity.getString(title))
        activity.setContentWithHeader(root, false)
    }

    /** One button per item; a tap hands the item on. */
    fun <T> showRows(items: List<T>, label: (T) -> String, onClick: (T) -> Unit) {
        list.removeAllViews()
        items.forEach { item ->
            list.addView(Button(root.context).apply {
                text = label(item)
                setOnClickListener { onClick(item) }
            })
        }
    }

    /**
     * Loading and the failures: a refused session and a missing record each have their own text.
     * Returns false for Success, which the screen shows itself.
     */
    fun showState(resource: Resource<*>, notFound: Int): Boolean {
        val text = when (resource) {
            is Resource.Loading -> R.string.Please_wait
            is Resource.NotFound -> notFound
            is Resource.Error ->
                if (resource.exception is MobileCashBadAuthException) R.string.mobile_cash_bad_auth
                else R.string.mobile_cash_error
            is Resource.Success -> return false
        }
        message.setText(text)
        return true
    }
}
