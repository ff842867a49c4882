/*
 * Converts AccountsResponseModel to and from JSON with Moshi, handing each property to a nested
 * adapter obtained from the Moshi instance at construction. Reading matches names against a fixed
 * options table by index and keeps each value in a local. A bit mask records which required
 * properties arrived. A full set goes straight to the primary constructor; anything else goes
 * through a default-argument constructor that is found by reflection and cached in a volatile
 * field. Writing emits all fourteen properties in a fixed order, unknown JSON names are skipped on
 * read, and a JSON null for any of the five non-null properties fails the read.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as AdapterUtil
import java.util.Collections as SetUtil

class AccountsResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<AccountsResponseModel>() {
     /**
      * The position of each name here is the index selectName returns, so the when branches in
      * fromJson and the mask bits depend on this order; inserting or moving a name means
      * renumbering both. The JSON name "regdLabel" feeds the regDDLabel property.
      */
     private val options: JsonReader.Options = JsonReader.Options.of("label", "regdLabel", "groupingVisible", "groupingLabel", "viewOnlyMode",
         "groupingExternalAcctsLabel", "favorites", "otherAccounts", "externalAccounts", "utilities", "mxEnabled", "mxUrl",
        "primaryUser", "message")

     /**
      * One adapter instance is shared by label, regdLabel, groupingLabel and
      * groupingExternalAcctsLabel, since all four are nullable LabelModel values.
      */
     private val nullableLabelModelAdapter: JsonAdapter<LabelModel?> = moshi.adapter(LabelModel::class.java, SetUtil.emptySet(), "label")

     /**
      * Primitive boolean adapter used only for groupingVisible, the one required Boolean;
      * viewOnlyMode, mxEnabled and primaryUser go through the boxed nullable adapter below.
      */
     private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, SetUtil.emptySet(), "groupingVisible")

     private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, SetUtil.emptySet(), "viewOnlyMode")

     /**
      * Shared by favorites, otherAccounts and externalAccounts, each read and written as a list of
      * AccountFeatureCardModel.
      */
     private val listOfAccountFeatureCardModelAdapter: JsonAdapter<List<AccountsResponseModel.AccountFeatureCardModel>> = moshi.adapter(Types.newParameterizedType(List::class.java, AccountsResponseModel.AccountFeatureCardModel::class.java), SetUtil.emptySet(), "favorites")

     private val listOfActionModelAdapter: JsonAdapter<List<ActionModel>> = moshi.adapter(Types.newParameterizedType(List::class.java, ActionModel::class.java), SetUtil.emptySet(), "utilities")

     private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, SetUtil.emptySet(), "mxUrl")

     private val nullableMessageModelAdapter: JsonAdapter<AccountsResponseModel.MessageModel?> = moshi.adapter(AccountsResponseModel.MessageModel::class.java, SetUtil.emptySet(), "message")

    /**
     * Holds the default-argument constructor, looked up the first time a read lacks a required
     * property and reused after that; volatile so a reference stored by one thread is visible to
     * others, and a concurrent first lookup just finds the same constructor twice.
     */
    @Volatile
     private var constructorRef: Constructor<AccountsResponseModel>? = null

    /**
     * The capacity 43 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 21
     * for the model name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("AccountsResponseModel").append(')')
    }

    /**
     * Nullable properties take whatever the nested adapter returns, including null, and leave the
     * mask alone. The five non-null ones throw on a JSON null and clear their bit on success. A
     * repeated name overwrites the earlier value, and its bit stays cleared.
     */
    override fun fromJson(reader: JsonReader): AccountsResponseModel {
        var localParameterValue0: LabelModel? = null
        var localParameterValue1: LabelModel? = null
        var localParameterValue3: LabelModel? = null
        var localParameterValue5: LabelModel? = null
        var localParameterValue6: List<AccountsResponseModel.AccountFeatureCardModel>? = null
        var localParameterValue7: List<AccountsResponseModel.AccountFeatureCardModel>? = null
        var localParameterValue8: List<AccountsResponseModel.AccountFeatureCardModel>? = null
        var localParameterValue9: List<ActionModel>? = null
        var localParameterValue10: Boolean? = null
        var localParameterValue11: String? = null
        var localParameterValue12: Boolean? = null
        var localParameterValue13: AccountsResponseModel.MessageModel? = null

        // groupingVisible is primitive, so it starts from a placeholder false; if the name never
        // appears, bit 2 stays set and the default constructor replaces this false with the
        // declared default.
        var localParameterValue2 = false
        var localParameterValue4: Boolean? = null

        // A cleared bit marks a parameter that was read from the JSON.
        var localParameterBoundMask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index in options of the next name, or -1 when the name is not
            // listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped along with the name, or the unread value would be
                    // taken as the next name on the following loop pass.
                    reader.skipValue()
                }
                0 -> {
                    localParameterValue0 = nullableLabelModelAdapter.fromJson(reader)
                }
                1 -> {
                    localParameterValue1 = nullableLabelModelAdapter.fromJson(reader)
                }
                2 -> {
                    val itValue2 = booleanAdapter.fromJson(reader)
                    if (itValue2 == null) {
                        // A JSON null here throws with the property name, JSON name and reader
                        // path instead of silently keeping the placeholder false.
                        throw AdapterUtil.unexpectedNull("groupingVisible",
                            "groupingVisible", reader)
                    }
                    localParameterValue2 = itValue2
                    // 0x00000004 is bit 2, matching options index 2. Branches 6 to 9 clear 0x40,
                    // 0x80, 0x100 and 0x200 in the same way, and the mask starts at -1 with every
                    // bit set.
                    localParameterBoundMask = localParameterBoundMask and 0x00000004.inv()
                }
                3 -> {
                    localParameterValue3 = nullableLabelModelAdapter.fromJson(reader)
                }
                4 -> {
                    localParameterValue4 = nullableBooleanAdapter.fromJson(reader)
                }
                5 -> {
                    localParameterValue5 = nullableLabelModelAdapter.fromJson(reader)
                }
                6 -> {
                    val itValue6 = listOfAccountFeatureCardModelAdapter.fromJson(reader)
                    if (itValue6 == null) {
                        throw AdapterUtil.unexpectedNull("favorites",
                            "favorites", reader)
                    }
                    localParameterValue6 = itValue6
                    localParameterBoundMask = localParameterBoundMask and 0x00000040.inv()
                }
                7 -> {
                    val itValue7 = listOfAccountFeatureCardModelAdapter.fromJson(reader)
                    if (itValue7 == null) {
                        throw AdapterUtil.unexpectedNull("otherAccounts",
                            "otherAccounts", reader)
                    }
                    localParameterValue7 = itValue7
                    localParameterBoundMask = localParameterBoundMask and 0x00000080.inv()
                }
                8 -> {
                    val itValue8 = listOfAccountFeatureCardModelAdapter.fromJson(reader)
                    if (itValue8 == null) {
                        throw AdapterUtil.unexpectedNull("externalAccounts",
                            "externalAccounts", reader)
                    }
                    localParameterValue8 = itValue8
                    localParameterBoundMask = localParameterBoundMask and 0x00000100.inv()
                }
                9 -> {
                    val itValue9 = listOfActionModelAdapter.fromJson(reader)
                    if (itValue9 == null) {
                        throw AdapterUtil.unexpectedNull("utilities", "utilities", reader)
                    }
                    localParameterValue9 = itValue9
                    localParameterBoundMask = localParameterBoundMask and 0x00000200.inv()
                }
                10 -> {
                    localParameterValue10 = nullableBooleanAdapter.fromJson(reader)
                }
                11 -> {
                    localParameterValue11 = nullableStringAdapter.fromJson(reader)
                }
                12 -> {
                    localParameterValue12 = nullableBooleanAdapter.fromJson(reader)
                }
                13 -> {
                    localParameterValue13 = nullableMessageModelAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // 0xFFFFFC3B is -1 with bits 2, 6, 7, 8 and 9 cleared (the inverse of 0x3C4), so equality
        // means all five required properties were read. Example: an object lacking "utilities"
        // leaves 0x200 set, the mask becomes 0xFFFFFE3B, and the else branch runs.
        return if (localParameterBoundMask == 0xFFFFFC3B.toInt()) {
           val localParameterValue2Local = localParameterValue2
            // Passing the mask check means the four list locals were each assigned a non-null
            // value, so the !! operators below cannot throw.
            AccountsResponseModel(
                label = localParameterValue0,
                regDDLabel = localParameterValue1,
                groupingVisible = localParameterValue2Local,
                groupingLabel = localParameterValue3,
                viewOnlyMode = localParameterValue4,
                groupingExternalAcctsLabel = localParameterValue5,
                favorites = localParameterValue6!!,
                otherAccounts = localParameterValue7!!,
                externalAccounts = localParameterValue8!!,
                utilities = localParameterValue9!!,
                mxEnabled = localParameterValue10,
                mxUrl = localParameterValue11,
                primaryUser = localParameterValue12,
                message = localParameterValue13)
        } else {
           // Missing values fall back to the model's defaults through the synthetic constructor.
           val localParameterValue2Local = localParameterValue2
            // Kotlin's synthetic default-argument constructor takes every declared parameter, then
            // an Int bit mask and a DefaultConstructorMarker; this type list must match the
            // model's parameters exactly or getDeclaredConstructor throws.
            val constructorRef = this.constructorRef
                ?: AccountsResponseModel::class.java.getDeclaredConstructor(
                    LabelModel::class.java,
                    LabelModel::class.java,
                    Boolean::class.javaPrimitiveType,
                    LabelModel::class.java,
                    Boolean::class.javaObjectType,
                    LabelModel::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    Boolean::class.javaObjectType,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    AccountsResponseModel.MessageModel::class.java,
                    Int::class.javaPrimitiveType,
                    AdapterUtil.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Every set bit in the passed mask makes the constructor use the declared default for
            // that parameter instead of the supplied argument, and the trailing null fills the
            // marker slot. A missing list is passed as null, but its bit is set, so the default
            // replaces it.
            constructorRef.newInstance(
                localParameterValue0,
                localParameterValue1,
                localParameterValue2Local,
                localParameterValue3,
                localParameterValue4,
                localParameterValue5,
                localParameterValue6,
                localParameterValue7,
                localParameterValue8,
                localParameterValue9,
                localParameterValue10,
                localParameterValue11,
                localParameterValue12,
                localParameterValue13,
                localParameterBoundMask,
                null
            )
        }
    }

    /**
     * Writes the fourteen names in options order through the same nested adapters. A null property
     * goes to its nullable adapter as JSON null, which the writer drops unless it serializes
     * nulls. A null model is rejected, so nullable use needs nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: AccountsResponseModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("label")
        nullableLabelModelAdapter.toJson(writer, value.label)
        // regDDLabel is written under "regdLabel", the same name fromJson reads it from, so a
        // round trip keeps the value.
        writer.name("regdLabel")
        nullableLabelModelAdapter.toJson(writer, value.regDDLabel)
        writer.name("groupingVisible")
        booleanAdapter.toJson(writer, value.groupingVisible)
        writer.name("groupingLabel")
        nullableLabelModelAdapter.toJson(writer, value.groupingLabel)
        writer.name("viewOnlyMode")
        nullableBooleanAdapter.toJson(writer, value.viewOnlyMode)
        writer.name("groupingExternalAcctsLabel")
        nullableLabelModelAdapter.toJson(writer, value.groupingExternalAcctsLabel)
        writer.name("favorites")
        listOfAccountFeatureCardModelAdapter.toJson(writer, value.favorites)
        writer.name("otherAccounts")
        listOfAccountFeatureCardModelAdapter.toJson(writer, value.otherAccounts)
        writer.name("externalAccounts")
        listOfAccountFeatureCardModelAdapter.toJson(writer, value.externalAccounts)
        writer.name("utilities")
        listOfActionModelAdapter.toJson(writer, value.utilities)
        writer.name("mxEnabled")
        nullableBooleanAdapter.toJson(writer, value.mxEnabled)
        writer.name("mxUrl")
        nullableStringAdapter.toJson(writer, value.mxUrl)
        writer.name("primaryUser")
        nullableBooleanAdapter.toJson(writer, value.primaryUser)
        writer.name("message")
        nullableMessageModelAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
