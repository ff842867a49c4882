package com.obvora.internal.data.room.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores string lists (the occurrence times of a user action) as a JSON array.
 */
class PulsateTypeConverters {

    @TypeConverter
    fun fromStringList(list: MutableList<String>): String = Gson().toJson(list)

    @TypeConverter
    fun toStringList(json: String): MutableList<String> =
        Gson().fromJson(json, object : TypeToken<MutableList<String>>() {}.type) ?: mutableListOf()
}
