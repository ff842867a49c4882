/*
 * Gson type token for reading JSON into an untyped nullable value.
 */
package com.banking.bankinglibrary.data

import com.google.gson.reflect.TypeToken

internal class ObjectTypeToken : TypeToken<Any?>()
