/*
 * Builds a serializable location snapshot from an optional Location, a provider name, a permission
 * flag and a mock-location flag, and implements JsonModel, so the Gson-annotated fields carry the
 * values. The constructor fills coordinates, accuracy, speed, bearing and a VPN flag, and always
 * stamps the creation time. VPN state is found through resolveVpnConnected, which picks
 * isVpnActive on API 23 and above, hasVpnNetwork on API 21 and 22, and false below that. The
 * provider name and the toString labels are produced at call time by decodeKeyed and decodeTable,
 * which resolve helper methods reflectively and keep them in ReflectiveLoader.methodCache under
 * fixed integer keys. The companion counters flowCounter, flowCounterNext, stringRound and
 * stringRoundNext are static and shared by all instances, and many methods here advance them.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.location.Location
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.lannono.sdk.common.data.network.model.JsonModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method
import com.lannono.sdk.internal.CipherState as KeyStreamState
import com.lannono.sdk.internal.DecodeState as TableCursor
import com.lannono.sdk.internal.ReflectionCache as ReflectiveLoader

/**
 * Snapshot of one reading, built once per constructor call. deviceLocation may be null, and then
 * only provider, deviceLocationMethod, permissionAvailable and the timestamp carry values. The
 * three constructor properties are serialized under their SerializedName keys, like the Expose
 * fields below.
 */
class LocationData(
    deviceLocation: Location?,
    @field:Expose @field:SerializedName("provider") private var provider: String,
    @field:Expose @field:SerializedName("deviceLocationMethod") private var deviceLocationMethod: String?,
    @field:Expose @field:SerializedName("permissionAvailable") private val permissionAvailable: Boolean,
    context: Context,
    isMockLocationsEnabled: Boolean
) : JsonModel {
    /**
     * Copied from deviceLocation in init and left null when no Location was given, which is what
     * hasCoordinates tests together with longitude.
     */
    @field:Expose @field:SerializedName("latitude") private var latitude: Double? = null
    @field:Expose @field:SerializedName("longitude") private var longitude: Double? = null
    @field:Expose @field:SerializedName("obfuscatedLatitude") private var obfuscatedLatitude: Double? = null
    @field:Expose @field:SerializedName("obfuscatedLongitude") private var obfuscatedLongitude: Double? = null
    /**
     * Both accuracy fields get the same value from setAccuracies, because Location gives one
     * horizontal accuracy radius rather than one value per axis.
     */
    @field:Expose @field:SerializedName("latitudeAccuracy") private var latitudeAccuracy: Double? = null
    @field:Expose @field:SerializedName("longitudeAccuracy") private var longitudeAccuracy: Double? = null
    @field:Expose @field:SerializedName("altitude") private var altitude: Double? = null
    @field:Expose @field:SerializedName("altitudeAccuracy") private var altitudeAccuracy: Double? = null
    /**
     * speed and heading hold Location.getSpeed and getBearing unchanged, so a reading without
     * speed or bearing gives 0.0f here rather than null.
     */
    @field:Expose @field:SerializedName("speed") private var speed: Float? = null
    @field:Expose @field:SerializedName("heading") private var heading: Float? = null
    /**
     * mockLocation and vpnConnected are set only when a Location was supplied, so a snapshot
     * without one leaves both null.
     */
    @field:Expose @field:SerializedName("mockLocation") private var mockLocation: Boolean? = null
    @field:Expose @field:SerializedName("vpnConnected") private var vpnConnected: Boolean? = null
    /**
     * Wall-clock milliseconds at construction, not Location.getTime. It is set even when
     * deviceLocation is null.
     */
    @field:Expose @field:SerializedName("locationTimestamp") private var locationTimestamp: Long? = null
    /**
     * Initialized before the init block below runs, which matters because checkVpnConnected reads
     * its sdkInt from there to choose the VPN check.
     */
    private val platformInfo: PlatformInfo = SdkComponents.Holder.instance.availability

    /**
     * Returns the flag passed to the constructor. The counter writes around it only advance the
     * shared companion counters.
     */
    fun isPermissionAvailable(): Boolean {
        val step = (flowCounterNext + 123) % 128
        flowCounter = step
        val permissionAvailable = this.permissionAvailable
        flowCounterNext = (step + 3) % 128
        return permissionAvailable
    }

    /**
     * True only when latitude and longitude are both non-null, which in this class happens only
     * when init received a non-null Location. For example, an object built with deviceLocation
     * null returns false.
     */
    fun hasCoordinates(): Boolean {
        if (latitude != null) {
            var step = (flowCounter + 35) % 128
            flowCounterNext = step
            if (longitude != null) {
                step += 71
                flowCounter = step % 128
                return true
            }
        }
        return false
    }

    /**
     * Copies one accuracy into both per-axis fields. init passes Location.getAccuracy widened to
     * Double, so 12.5f becomes 12.5 in latitudeAccuracy and longitudeAccuracy.
     */
    private fun setAccuracies(accuracy: Double) {
        val step = flowCounterNext + 37
        flowCounter = step % 128
        if (step % 2 != 0) {
            latitudeAccuracy = accuracy
            longitudeAccuracy = accuracy
            throw NullPointerException()
        }
        latitudeAccuracy = accuracy
        longitudeAccuracy = accuracy
    }

    /**
     * Runs after the property initializers above, so its writes replace the null defaults of the
     * body fields. Inside the non-null branch each step writes only its own field, so their order
     * does not matter.
     */
    init {
        val prefix = arrayOfNulls<Any>(1)
        decodeKeyed("", ViewConfiguration.getTouchSlop() shr 8, prefix)
        (prefix[0] as String).intern()
        this.provider = provider
        // With a null Location every measurement, mockLocation and vpnConnected stay null, and
        // ConnectivityManager is never queried.
        if (deviceLocation != null) {
            setAccuracies(deviceLocation.accuracy.toDouble())
            latitude = deviceLocation.latitude
            longitude = deviceLocation.longitude
            speed = deviceLocation.speed
            heading = deviceLocation.bearing
            // Queries ConnectivityManager synchronously on the constructing thread. The context
            // must return the connectivity service, since a null service fails the cast inside
            // resolveVpnConnected on API 21 and above.
            vpnConnected = checkVpnConnected(context)
            this.mockLocation = isMockLocationsEnabled
        }
        locationTimestamp = System.currentTimeMillis()
    }

    /**
     * Compares the stored provider with a name produced by decodeTable. In Kotlin, == calls
     * equals, so this compares content. getPressedStateDuration shifted right by 16 is 0 for any
     * duration under 65536 ms, which makes the offset 127.
     */
    fun matchesProvider(): Boolean {
        flowCounter = (flowCounterNext + 17) % 128
        val provider = this.provider
        val providerName = arrayOfNulls<Any>(1)
        decodeTable(null, 127 - (ViewConfiguration.getPressedStateDuration() shr 16), null, "", providerName)
        val matches = provider == (providerName[0] as String).intern()
        val step = flowCounter + 7
        flowCounterNext = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return matches
    }

    /**
     * Packs the receiver at index 0 and the context at index 1, the positions resolveVpnConnected
     * casts them from, then unboxes the returned Boolean.
     */
    private fun checkVpnConnected(context: Context): Boolean =
        resolveVpnConnected(arrayOf(this, context), 1652437034, -1652437034, System.identityHashCode(this)) as Boolean

    /**
     * VPN check for API 21 and 22. It collects NetworkCapabilities for the networks from
     * getAllNetworks, then reports true if any of them has the VPN transport.
     */
    private fun hasVpnNetwork(connectivityManager: ConnectivityManager): Boolean {
        val allNetworks: Array<Network> = connectivityManager.allNetworks
        val capabilitiesList = ArrayList<NetworkCapabilities?>(allNetworks.size)
        val length = allNetworks.size
        var i = 0
        while (i < length) {
            val step = flowCounter + 23
            flowCounterNext = step % 128
            if (step % 2 == 0) {
                capabilitiesList.add(connectivityManager.getNetworkCapabilities(allNetworks[i]))
                i += 112
                continue
            }
            // getNetworkCapabilities can return null for a network that disappeared after
            // getAllNetworks returned. Such null entries are kept in the list and skipped by the
            // null check below.
            capabilitiesList.add(connectivityManager.getNetworkCapabilities(allNetworks[i]))
            i++
        }
        // An empty list, as on a device with no networks, goes straight to false.
        if (!capabilitiesList.isEmpty()) {
            val iterator = capabilitiesList.iterator()
            flowCounter = (flowCounterNext + 77) % 128
            while (iterator.hasNext()) {
                val capabilities = iterator.next()
                // Returns at the first VPN transport found, so any later entries are not
                // inspected.
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Looks only at the current default network through activeNetwork, which needs API 23.
     * resolveVpnConnected calls this only when sdkInt is at least 23.
     */
    private fun isVpnActive(connectivityManager: ConnectivityManager): Boolean {
        val step = flowCounter + 83
        flowCounterNext = step % 128
        if (step % 2 == 0) {
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            throw NullPointerException()
        }
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // A null result, as when no network is active, counts as no VPN.
        if (capabilities != null) {
            val hasTransport = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            flowCounterNext = (flowCounter + 119) % 128
            return hasTransport
        }
        return false
    }

    /**
     * Appends each serialized field after its label, and decodes every label again on each call.
     * Only the reflective Method lookups are cached, so each toString repeats the decoding work.
     * Null fields append as the text null.
     */
    override fun toString(): String {
        // 545 is only the starting capacity, and the builder grows if the values need more room.
        val builder = StringBuilder(545)
        val latitudeLabel = arrayOfNulls<Any>(1)
        decodeKeyed("", View.MeasureSpec.getMode(0), latitudeLabel)
        builder.append((latitudeLabel[0] as String).intern()).append(latitude)
        val longitudeLabel = arrayOfNulls<Any>(1)
        decodeTable(null, 127 - TextUtils.indexOf("", "", 0, 0), null, "", longitudeLabel)
        builder.append((longitudeLabel[0] as String).intern()).append(longitude)
        val uptimeMillis = SystemClock.uptimeMillis()
        val obfuscatedLatitudeLabel = arrayOfNulls<Any>(1)
        // uptimeMillis is positive once the device has booted, so the sign expression gives 1 and
        // the offset is 1 - 1 = 0.
        decodeKeyed(
            "",
            (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) - 1,
            obfuscatedLatitudeLabel
        )
        builder.append((obfuscatedLatitudeLabel[0] as String).intern()).append(obfuscatedLatitude)
        val obfuscatedLongitudeLabel = arrayOfNulls<Any>(1)
        decodeKeyed("", Gravity.getAbsoluteGravity(0, 0), obfuscatedLongitudeLabel)
        builder.append((obfuscatedLongitudeLabel[0] as String).intern()).append(obfuscatedLongitude)
        val latitudeAccuracyLabel = arrayOfNulls<Any>(1)
        // Process.myPid() shifted right by 22 is 0 for any pid below 4194304, so the offset passed
        // is 127.
        decodeTable(null, 127 - (android.os.Process.myPid() shr 22), null, "", latitudeAccuracyLabel)
        builder.append((latitudeAccuracyLabel[0] as String).intern()).append(latitudeAccuracy)
        val longitudeAccuracyLabel = arrayOfNulls<Any>(1)
        decodeKeyed("", ViewConfiguration.getScrollBarFadeDuration() shr 16, longitudeAccuracyLabel)
        builder.append((longitudeAccuracyLabel[0] as String).intern()).append(longitudeAccuracy)
        val pointLength = PointF.length(0.0f, 0.0f)
        val altitudeLabel = arrayOfNulls<Any>(1)
        decodeKeyed("", if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1, altitudeLabel)
        builder.append((altitudeLabel[0] as String).intern()).append(altitude)
        val altitudeAccuracyLabel = arrayOfNulls<Any>(1)
        decodeKeyed("", (android.os.Process.getThreadPriority(0) + 20) shr 6, altitudeAccuracyLabel)
        builder.append((altitudeAccuracyLabel[0] as String).intern()).append(altitudeAccuracy)
        val speedLabel = arrayOfNulls<Any>(1)
        decodeTable(null, Color.alpha(0) + 127, null, "", speedLabel)
        builder.append((speedLabel[0] as String).intern()).append(speed)
        val headingLabel = arrayOfNulls<Any>(1)
        decodeKeyed("", KeyEvent.normalizeMetaState(0), headingLabel)
        builder.append((headingLabel[0] as String).intern()).append(heading)
        val providerLabel = arrayOfNulls<Any>(1)
        decodeTable(null, 127 - View.getDefaultSize(0, 0), null, "", providerLabel)
        builder.append((providerLabel[0] as String).intern()).append(provider)
        val mockLocationLabel = arrayOfNulls<Any>(1)
        decodeTable(null, 127 - (ViewConfiguration.getWindowTouchSlop() shr 8), null, "", mockLocationLabel)
        builder.append((mockLocationLabel[0] as String).intern()).append(mockLocation)
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val vpnConnectedLabel = arrayOfNulls<Any>(1)
        decodeTable(
            null,
            (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 127,
            null,
            "",
            vpnConnectedLabel
        )
        builder.append((vpnConnectedLabel[0] as String).intern()).append(vpnConnected)
        val deviceLocationMethodLabel = arrayOfNulls<Any>(1)
        decodeKeyed("", View.MeasureSpec.getMode(0), deviceLocationMethodLabel)
        builder.append((deviceLocationMethodLabel[0] as String).intern()).append(deviceLocationMethod)
        val repeatedProviderLabel = arrayOfNulls<Any>(1)
        decodeKeyed("", TextUtils.indexOf("", "", 0, 0), repeatedProviderLabel)
        // provider is appended a second time here, after deviceLocationMethod, under its own
        // label.
        builder.append((repeatedProviderLabel[0] as String).intern()).append(provider)
        val permissionAvailableLabel = arrayOfNulls<Any>(1)
        decodeTable(null, 126 - MotionEvent.axisFromString(""), null, "", permissionAvailableLabel)
        builder.append((permissionAvailableLabel[0] as String).intern()).append(permissionAvailable)
        val locationTimestampLabel = arrayOfNulls<Any>(1)
        decodeKeyed("", ExpandableListView.getPackedPositionType(0L), locationTimestampLabel)
        builder.append((locationTimestampLabel[0] as String).intern()).append(locationTimestamp)
        val closingLabel = arrayOfNulls<Any>(1)
        // Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which as an Int is -16777216. The offset
        // is therefore -16777089 + 16777216 = 127.
        decodeTable(null, -16777089 - Color.rgb(0, 0, 0), null, "", closingLabel)
        val result = builder.append((closingLabel[0] as String).intern()).toString()
        val step = flowCounter + 13
        flowCounterNext = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Everything here is static and shared by every LocationData instance and every decoder call,
     * and none of these writes is synchronized.
     */
    companion object {
        private var methodNameTable: ByteArray? = null
        private var methodNameSeed = 0

        /**
         * The companion initializes in textual order, so this block runs after the two fields
         * above get null and 0. If the block were moved above those declarations, their
         * initializers would overwrite what initTables writes.
         */
        init {
            initTables()
        }

        /**
         * Counter pair advanced by the decoders. Like the flow counters, every write reduces
         * modulo 128, so the values stay in 0..127.
         */
        private var stringRound = 0
        private var stringRoundNext = 1

        // Control-flow counters whose parity guards the error branches
        private var flowCounter = 0
        private var flowCounterNext = 1
        /**
         * Used twice in decodeKeyed: xor-ed with a constant before prepare, and passed unchanged
         * to the reflective call for each character.
         */
        private var keyedSeed = -3074118036123541898L
        /**
         * decodeTable checks these flags in turn. While useByteInput is true, it decodes the bytes
         * argument and returns before the char or int-array branches.
         */
        private var useCharInput = true
        private var useByteInput = true
        /**
         * Substitution table read by decodeTable. When non-null it is remapped into a fresh array
         * on every call, and this stored copy is never reassigned.
         */
        private var charTable: CharArray? = charArrayOf()
        /**
         * decodeTable turns this into the per-call shift through a reflective int-to-int method,
         * and subtracts that shift from each table char it looks up.
         */
        private var tableOffset = -1396043421

        @JvmStatic
        fun initTables() {
            methodNameTable = byteArrayOf()
            methodNameSeed = 177
        }

        // Expects [LocationData, Context]; returns whether a VPN transport is active
        @JvmStatic
        fun resolveVpnConnected(args: Array<Any?>, selector: Int, complement: Int, identity: Int): Any? {
            // Takes one of three paths by sdkInt: 23 and up use isVpnActive, 21 and 22 use
            // hasVpnNetwork, and anything lower returns false without using the service. For
            // example, sdkInt 22 fails the first test, sets useNetworkList to 1 and scans all
            // networks.
            var useNetworkList = 0
            // These casts fix the argument layout. A swapped or short array fails with
            // ClassCastException or ArrayIndexOutOfBoundsException before any system call is made.
            val location = args[0] as LocationData
            val context = args[1] as Context
            flowCounterNext = (flowCounter + 23) % 128
            val serviceName = arrayOfNulls<Any>(1)
            decodeTable(null, (ViewConfiguration.getWindowTouchSlop() shr 8) + 127, null, "", serviceName)
            // The service is fetched before the sdk check, even on the path that returns false. It
            // is cast to ConnectivityManager only on the two paths that use it.
            val systemService = context.getSystemService((serviceName[0] as String).intern())
            val sdkInt = location.platformInfo.sdkInt
            val hasActiveNetworkApi: Int
            // activeNetwork exists from API 23, which is why only this branch goes to isVpnActive.
            if (sdkInt >= 23) {
                flowCounter = (flowCounterNext + 123) % 128
                hasActiveNetworkApi = 1
            } else {
                flowCounterNext = (flowCounter + 53) % 128
                hasActiveNetworkApi = 0
            }
            val vpnConnected: Boolean
            if (hasActiveNetworkApi != 0) {
                vpnConnected = location.isVpnActive(systemService as ConnectivityManager)
            } else {
                // getAllNetworks and NetworkCapabilities exist from API 21, so 21 and 22 can still
                // scan every network.
                if (sdkInt >= 21) {
                    useNetworkList = 1
                } else {
                    flowCounterNext = (flowCounter + 59) % 128
                }
                vpnConnected = if (useNetworkList != 1) {
                    false
                } else {
                    location.hasVpnNetwork(systemService as ConnectivityManager)
                }
            }
            return vpnConnected
        }

        // Decodes an obfuscated string with the keyed stream cipher
        private fun decodeKeyed(input: String?, offset: Int, out: Array<Any?>) {
            // prepare returns the working char array, whose first four chars act as a repeating
            // key. Decoding starts at index 4, and the output drops those four chars. For example,
            // a 10-char array decodes indexes 4..9 and yields 6 chars.
            stringRoundNext = (stringRound + 63) % 128
            val chars = input?.toCharArray()
            val state = KeyStreamState()
            val decoded = KeyStreamState.prepare(keyedSeed xor 0x38eae49503672598L, chars, offset)
            // state.index starts at 4 to skip the key chars, while state.position tracks the
            // matching output index from 0.
            state.index = 4
            while (true) {
                val index = state.index
                if (index >= decoded.size) {
                    break
                }
                stringRound = (stringRoundNext + 45) % 128
                val position = index - 4
                state.position = position
                // Each char is xor-ed with key char index % 4, so index 6 uses decoded[2] and
                // index 9 uses decoded[1]. The reflective call then mixes in the position and
                // keyedSeed.
                val mixed = (decoded[index].code xor decoded[index % 4].code).toLong()
                val seed = keyedSeed
                val charValue = try {
                    val cache = ReflectiveLoader.methodCache
                    // The Method is cached under a fixed integer key, so the class load and the
                    // method-name decoding happen once per process, and later calls only invoke
                    // it.
                    var method = cache.get(113091935)
                    if (method == null) {
                        val type = ReflectiveLoader.loadClass(
                            TextUtils.getOffsetBefore("", 0) + 47,
                            ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 38657).toChar(),
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 689
                        ) as Class<*>
                        // methodNameSeed is 177 after initTables, and 177 and 0x5c is 16, the seed
                        // passed to decodeMethodName.
                        val nameSeed = (methodNameSeed and 0x5c).toByte()
                        val zero: Byte = 0
                        val methodName = arrayOfNulls<Any>(1)
                        decodeMethodName(nameSeed, zero.toShort(), (zero - 1).toByte(), methodName)
                        method = type.getMethod(
                            methodName[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        cache.put(113091935, method)
                    }
                    (method as Method).invoke(null, mixed, position.toLong(), seed) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps the target's exceptions in InvocationTargetException.
                    // Rethrowing the cause shows callers the exception the target method actually
                    // threw.
                    throw e.cause ?: e
                }
                decoded[index] = charValue
                // No line in this loop increments state.index, so this call must advance it. The
                // loop ends only once the index reaches decoded.size.
                try {
                    val cache = ReflectiveLoader.methodCache
                    var method = cache.get(1600820462)
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val type = ReflectiveLoader.loadClass(
                            (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 32,
                            Color.green(0).toChar(),
                            656 - Gravity.getAbsoluteGravity(0, 0)
                        ) as Class<*>
                        val zero: Byte = 0
                        val methodName = arrayOfNulls<Any>(1)
                        decodeMethodName(19.toByte(), zero.toShort(), (zero - 1).toByte(), methodName)
                        method = type.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                        cache.put(1600820462, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps everything after the four leading key chars.
            out[0] = String(decoded, 4, decoded.size - 4)
        }

        // Decodes an obfuscated string through the substitution table
        private fun decodeTable(codes: IntArray?, offset: Int, chars: String?, bytes: String?, out: Array<Any?>) {
            val step = stringRound + 35
            stringRoundNext = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            val byteInput = bytes?.toByteArray(charset(""))
            val charInput = chars?.toCharArray()
            val cursor = TableCursor()
            // The mapping runs through a reflective int-to-char method into mapped, so the result
            // is rebuilt on every call and charTable itself stays as it is.
            var table = charTable
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                for (i in 0 until length) {
                    val original = table[i]
                    val charValue = try {
                        val cache = ReflectiveLoader.methodCache
                        var method = cache.get(755491526)
                        if (method == null) {
                            val classId = (ViewConfiguration.getEdgeSlop() shr 16) + 72
                            val marker = KeyEvent.keyCodeFromString("").toChar()
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val type = ReflectiveLoader.loadClass(
                                classId,
                                marker,
                                1168 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
                            ) as Class<*>
                            val zero: Byte = 0
                            val methodName = arrayOfNulls<Any>(1)
                            decodeMethodName(zero, zero.toShort(), (zero - 1).toByte(), methodName)
                            method = type.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                            cache.put(755491526, method)
                        }
                        (method as Method).invoke(null, original.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[i] = charValue
                }
                stringRoundNext = (stringRound + 67) % 128
                table = mapped
            }
            // shift is derived from tableOffset through another cached reflective method, and all
            // three branches subtract it from each table char they read.
            val shift = try {
                val cache = ReflectiveLoader.methodCache
                var method = cache.get(753793439)
                if (method == null) {
                    val type = ReflectiveLoader.loadClass(
                        72 - View.resolveSizeAndState(0, 0, 0),
                        KeyEvent.getDeadChar(0, 0).toChar(),
                        Gravity.getAbsoluteGravity(0, 0) + 1168
                    ) as Class<*>
                    val zero: Byte = 0
                    val methodName = arrayOfNulls<Any>(1)
                    decodeMethodName(57.toByte(), zero.toShort(), (zero - 1).toByte(), methodName)
                    method = type.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                    cache.put(753793439, method)
                }
                (method as Method).invoke(null, tableOffset) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (useByteInput) {
                // Reads the input backwards: for a 3-byte source, output position 0 takes
                // source[2] and position 2 takes source[0]. Each byte plus offset selects the
                // table entry, so with offset 127 a byte of 5 reads table[132].
                val source = byteInput!!
                cursor.length = source.size
                val decoded = CharArray(source.size)
                cursor.position = 0
                while (true) {
                    val position = cursor.position
                    var last = cursor.length
                    if (position >= last) {
                        out[0] = String(decoded)
                        return
                    }
                    last--
                    decoded[position] = table!![source[last - position] + offset] - shift
                    // This loop never changes cursor.position itself, so the reflective call on
                    // cursor must advance it for the loop to end.
                    try {
                        val cache = ReflectiveLoader.methodCache
                        var method = cache.get(-1503842632)
                        if (method == null) {
                            val type = ReflectiveLoader.loadClass(
                                TextUtils.indexOf("", "") + 34,
                                (View.MeasureSpec.getMode(0) + 7911).toChar(),
                                (android.os.Process.myPid() shr 22) + 3265
                            ) as Class<*>
                            val zero: Byte = 0
                            val methodName = arrayOfNulls<Any>(1)
                            decodeMethodName(55.toByte(), zero.toShort(), (zero - 1).toByte(), methodName)
                            method = type.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                            cache.put(-1503842632, method)
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // Same reversed walk as the byte branch, but the table index is the char code minus
            // offset instead of plus.
            if (useCharInput) {
                stringRound = (stringRoundNext + 99) % 128
                val source = charInput!!
                cursor.length = source.size
                val decoded = CharArray(source.size)
                cursor.position = 0
                while (true) {
                    val position = cursor.position
                    var last = cursor.length
                    if (position >= last) {
                        out[0] = String(decoded)
                        return
                    }
                    last--
                    decoded[position] = table!![source[last - position].code - offset] - shift
                    try {
                        val cache = ReflectiveLoader.methodCache
                        var method = cache.get(-1503842632)
                        if (method == null) {
                            val type = ReflectiveLoader.loadClass(
                                34 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                (Color.blue(0) + 7911).toChar(),
                                Color.alpha(0) + 3265
                            ) as Class<*>
                            val zero: Byte = 0
                            val methodName = arrayOfNulls<Any>(1)
                            decodeMethodName(55.toByte(), zero.toShort(), (zero - 1).toByte(), methodName)
                            method = type.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                            cache.put(-1503842632, method)
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // Reached only when both flags are false. Unlike the other two branches, it advances
            // cursor.position itself instead of through a reflective call.
            val source = codes!!
            cursor.length = source.size
            val decoded = CharArray(source.size)
            cursor.position = 0
            while (true) {
                var position = cursor.position
                var last = cursor.length
                if (position >= last) {
                    break
                }
                val round = stringRoundNext
                stringRound = (round + 103) % 128
                last--
                decoded[position] = table!![source[last - position] - offset] - shift
                position++
                cursor.position = position
                stringRound = (round + 13) % 128
            }
            out[0] = String(decoded)
        }

        // Decodes the name of a reflectively looked-up method
        private fun decodeMethodName(seed: Byte, count: Short, start: Byte, out: Array<Any?>) {
            // Output length is 1 - 2 * count, and every call in this class passes count 0. The
            // result is therefore one byte, holding 122 - seed narrowed by toByte, and the loop
            // returns after that first store without reading source.
            val source = methodNameTable
            val length = 1 - count * 2
            var value = 122 - seed
            var index = start + 4
            val result = ByteArray(length)
            var written: Int
            if (source == null) {
                value = -value + length
                written = 0
            } else {
                written = 0
            }
            while (true) {
                index++
                val next = written + 1
                result[written] = value.toByte()
                if (next == length) {
                    // ISO-8859-1 maps each byte to the char with the same unsigned value, so the
                    // string has exactly length chars.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                value = -source!![index] + value
                written = next
            }
        }

        private fun touchCounters() {
            val step = flowCounter + 9
            flowCounterNext = step % 128
            if (step % 2 == 0) {
                @Suppress("UNUSED_VARIABLE", "DIVISION_BY_ZERO")
                val failure = 31 / 0
            }
        }
    }
}
