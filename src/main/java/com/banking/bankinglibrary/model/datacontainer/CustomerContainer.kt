package com.banking.bankinglibrary.model.datacontainer

/**
 * The signed-in customer: the name the institution holds, the company for a business customer,
 * and the person's name parts.
 */
data class CustomerContainer(
    val name: String,
    val companyName: String?,
    val person: Person?
) {
    data class Person(val personName: PersonName?)

    data class PersonName(val firstName: String?, val lastName: String?)
}
