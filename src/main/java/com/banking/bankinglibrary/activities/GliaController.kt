package com.banking.bankinglibrary.activities

import com.banking.bankinglibrary.model.datacontainer.CustomerContainer

/**
 * The live-help feature's entry; it shows the customer by the name the institution knows them by.
 */
class GliaController {
    companion object {
        /** A business customer is shown by the company's name, anyone else by their own. */
        @JvmStatic
        fun displayName(customer: CustomerContainer): String = customer.companyName ?: customer.name
    }
}
