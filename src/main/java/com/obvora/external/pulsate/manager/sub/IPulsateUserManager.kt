/*
 * Declares the calls that write the user's profile: typed attributes, events, revenue, counters,
 * privacy and profile fields, with privacy read back through a nullable value listener.
 */
package com.obvora.external.pulsate.manager.sub

import com.obvora.external.pulsate.PulsateRevenueEvent
import com.obvora.external.pulsate.common.PulsateGender
import com.obvora.external.pulsate.common.PulsatePrivacy
import com.obvora.external.pulsate.listener.IPulsateValueListener
import java.util.Date

/** The user's profile, attributes, counters, privacy and events. */
interface IPulsateUserManager {
    /**
     * Kotlin picks the overload from the value's static type: createAttribute("level", 3) takes
     * the Int form and 3f the Float form, while a Double such as 3.0 matches none and must be
     * converted first.
     */
    fun createAttribute(attributeName: String, attributeValueString: String)
    fun createAttribute(attributeName: String, attributeValueInt: Int)
    fun createAttribute(attributeName: String, attributeValueFloat: Float)
    fun createAttribute(attributeName: String, attributeValueBool: Boolean)
    fun createAttribute(attributeName: String, attributeValueDate: Date)
    fun createEvent(event: String)
    fun createEvents(events: List<String>)
    fun createRevenueEvent(event: PulsateRevenueEvent)
    fun createRevenueEvents(events: List<PulsateRevenueEvent>)
    fun incrementCounter(counterName: String, value: Int)
    fun decrementCounter(counterName: String, value: Int)
    fun forceAttributeSync()
    fun getPrivacy(listener: IPulsateValueListener<PulsatePrivacy>?)
    fun setPrivacy(privacy: PulsatePrivacy)
    fun updateAge(age: String)
    fun updateEmail(email: String)
    fun updateFirstName(firstName: String)
    fun updateLastName(lastName: String)
    fun updateGender(gender: PulsateGender)
    fun updatePhoneNumber(phoneNumber: String)
}
