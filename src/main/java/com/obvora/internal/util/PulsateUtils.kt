/*
 * Collects helper logic for the SDK: deriving an API access token, routing feed clicks into
 * call-to-action handling, and static helpers for dates, initials, hashing and WorkManager
 * scheduling. The token is the lowercase SHA-256 hex of app id followed by app key. It lives in
 * mApiAccessToken and is set either directly from PulsateAuthData or lazily on a background
 * coroutine, first from manifest meta-data and then from the Room settings. Feed clicks pass from
 * handleFeedClick through handleCardClick into handleCallToAction, which builds an intent for
 * PulsateCallToActionActivity. getJobInitialDelay yields minutes, the same unit that
 * enqueueUniquePeriodicWork applies to its initialDelay.
 */
package com.obvora.internal.util

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.google.gson.Gson
import com.obvora.external.pulsate.common.PulsateAuthData
import com.obvora.internal.Pulsate
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemTalk
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardCallToActionAttrs
import com.obvora.internal.data.room.PulsateRoomManager
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await

class PulsateUtils(
    private val mApplication: Application,
    private val mPulsateRoomManager: PulsateRoomManager
) {
    /**
     * Holds the token shared by both getApiAccessToken overloads and the background fill; it stays
     * empty until one of them finds a non-blank id and key pair.
     */
    private var mApiAccessToken = ""
    /**
     * Integer codes accepted as the destination argument of handleFeedClick; any other value makes
     * a card click do nothing.
     */
    object PulsateCardDestination {
        const val VIEW_MORE: Int = 0
        const val REPLY: Int = 1
        const val CARD: Int = 2
    }

    init {
        createGUID()
    }

    @Throws(NoSuchAlgorithmException::class)
    fun getApiAccessToken(authData: PulsateAuthData) {
        val tempAppId = authData.mAppId
        val tempAppKey = authData.mAppKey

        if(tempAppId.isBlank().not() && tempAppKey.isBlank().not()){
            mApiAccessToken = createApiAccessTokenWith(appId = tempAppId, appKey = tempAppKey)
        }
    }

    /**
     * Returns at once with the current value. When that value is blank, a coroutine starts on the
     * IO dispatcher to fill it, so this call still returns the blank and only a later call can see
     * the generated token.
     */
    fun getApiAccessToken() : String {
        if(mApiAccessToken.isBlank()){
            GlobalScope.launch(Dispatchers.IO) { generateApiAccessToken() }
        }

        return mApiAccessToken
    }

    /**
     * Tries both sources in order. When both yield a token, the database one is written last and
     * so replaces the meta-data one.
     */
    private suspend fun generateApiAccessToken() {
        val tempApiAccessTokenFromMeta = generateTokenWithMetaData()
        if(tempApiAccessTokenFromMeta.isBlank().not()){
            mApiAccessToken = tempApiAccessTokenFromMeta
        }

        val tempApiAccessTokenFromDatabase = generateTokenWithDatabase()
        if(tempApiAccessTokenFromDatabase.isBlank().not()){
            mApiAccessToken = tempApiAccessTokenFromDatabase
        }
    }

    private suspend fun generateTokenWithDatabase() : String {
        return try {
            // Waits on the Rx source from the room manager. Any failure there, or in reading the
            // settings, is reported and turned into an empty result.
            val settings = mPulsateRoomManager.getPulsateSettings().await()
            val tempAppId : String = settings.appId
            val tempAppKey : String = settings.apiKey

            if(tempAppId.isBlank() || tempAppKey.isBlank()){
                ""
            } else {
                createApiAccessTokenWith(
                    appId = tempAppId,
                    appKey = tempAppKey
                )
            }
        } catch (e: Exception) {
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
            ""
        }
    }

    /**
     * Reads the PulsateAppId and PulsateAppKey entries from the manifest meta-data. If the app has
     * no meta-data bundle, the resulting exception is caught, reported, and "" is returned.
     */
    private fun generateTokenWithMetaData() : String {
        try {
            val tempAppId : String?
            val tempAppKey: String?

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val applicationInfo: ApplicationInfo
                val packageManager = mApplication.packageManager
                applicationInfo = packageManager.getApplicationInfo(
                    mApplication.packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                )

                tempAppId = applicationInfo.metaData.getString("PulsateAppId")
                tempAppKey = applicationInfo.metaData.getString("PulsateAppKey")
            } else {
                val applicationInfo: ApplicationInfo = mApplication.packageManager
                    .getApplicationInfo(mApplication.packageName, PackageManager.GET_META_DATA)

                tempAppId = applicationInfo.metaData.getString("PulsateAppId")
                tempAppKey = applicationInfo.metaData.getString("PulsateAppKey")
            }

            return if(tempAppId == null || tempAppId.isBlank() || tempAppKey == null || tempAppKey.isBlank()) {""} else {
                return createApiAccessTokenWith(
                    appId = tempAppId,
                    appKey = tempAppKey
                )
            }
        } catch (exception : Exception){
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
            return ""
        }
    }

    /**
     * Collects the first component of each in-app event entry, in iteration order; an empty
     * collection gives an empty list.
     */
    private fun getInAppEvents(attrs : PulsateCardCallToActionAttrs) : MutableList<String> {
        val tempList = mutableListOf<String>()

        attrs.inAppEvents.forEach { (type, _) ->
            tempList.add(type)
        }

        return tempList
    }

    private fun handleCardClick(pulsateFeedItemCard: PulsateFeedItemCard, destination: Int) {
        val thisCTAAttrs = pulsateFeedItemCard.frontCallToActionAttrs

        when(destination){
            PulsateCardDestination.VIEW_MORE -> {
                // Nothing is dispatched when the card has no front call-to-action attrs. Inside
                // apply, this.destination is the attrs' string destination, not the Int parameter
                // it shadows.
                thisCTAAttrs?.apply {
                    handleCallToAction(
                        ctaOrigin = PulsateConstants.CTAOrigin.CUSTOM_CARD,
                        guid = pulsateFeedItemCard.campaignGuid,
                        destination = this.destination,
                        destinationType = destinationType,
                        expiry = "0",
                        inAppEvents = getInAppEvents(this)
                    )
                }
            }
            PulsateCardDestination.REPLY -> {
                handleCallToAction(
                    ctaOrigin = PulsateConstants.CTAOrigin.CUSTOM_CARD,
                    guid = pulsateFeedItemCard.campaignGuid,
                    destination = "card_thread",
                    destinationType = "card_thread",
                    expiry = "0",
                    inAppEvents = mutableListOf()
                )
            }
            PulsateCardDestination.CARD -> {
                handleCallToAction(
                    ctaOrigin = PulsateConstants.CTAOrigin.CUSTOM_CARD,
                    guid = pulsateFeedItemCard.campaignGuid,
                    destination = "card",
                    destinationType = "card",
                    expiry = "0",
                    inAppEvents = mutableListOf()
                )
            }
        }
    }

    /**
     * Builds a call-to-action intent from the six values and hands it, with the application, to
     * handleCTAClick; the first argument is passed as null.
     */
    fun handleCallToAction(
        ctaOrigin: PulsateConstants.CTAOrigin?,
        guid: String?,
        expiry: String?,
        destination: String?,
        destinationType: String?,
        inAppEvents: MutableList<String>?
    ) {
        PulsateCallToActionActivity.handleCTAClick(
            null,
            mApplication,
            PulsateCallToActionActivity.getIntent(
                ctaOrigin,
                guid,
                expiry,
                destination,
                destinationType,
                inAppEvents
            )
        )
    }

    /**
     * Cards are dispatched by destination code, and talk items always open the thread using their
     * first component as guid. Null or any other item type is ignored.
     */
    fun handleFeedClick(pulsateFeedItem: PulsateFeedItem?, destination: Int) {
        if(pulsateFeedItem is PulsateFeedItemCard){
            handleCardClick(pulsateFeedItemCard = pulsateFeedItem, destination = destination)
        } else if (pulsateFeedItem is PulsateFeedItemTalk){
            handleCallToAction(
                ctaOrigin = PulsateConstants.CTAOrigin.CUSTOM_CARD,
                guid = pulsateFeedItem.component1(),
                destination = "thread",
                destinationType = "thread",
                expiry = "0",
                inAppEvents = mutableListOf()
            )
        }
    }

    companion object {
        const val TAG = "PulsateUtils"
        /**
         * Formats an epoch-millisecond value as day/month/year with milliseconds in UTC; both the
         * formatter and the calendar are pinned to UTC, so the device zone never shifts the
         * result.
         */
        fun getDate(milliSeconds: Long): String {
            val formatter: DateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS", Locale.getDefault())

            formatter.timeZone = (TimeZone.getTimeZone("UTC"))

            val calendar: Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            calendar.timeInMillis = milliSeconds

            return formatter.format(calendar.time)
        }

        fun createGUID(): String {
            return UUID.randomUUID().toString()
        }

        /**
         * Takes the first character of every non-empty piece split on single spaces, so repeated
         * spaces add nothing: "ab  cd" gives "ac". An empty input returns "".
         */
        fun getInitials(fullname: String) : String{
            if(fullname.isEmpty()) return ""

            val nameSplits = fullname.split(" ").toTypedArray()

            val builder = StringBuilder()

            for(name in nameSplits){
                if(name.isNotEmpty()){
                    builder.append(name[0])
                }
            }

            return builder.toString()
        }

        /**
         * Hashes a fixed concatenated string with SHA-256, renders the 32 bytes as 64 hex
         * characters, and Base64-encodes those characters with flag 0 (Base64.DEFAULT). The output
         * is therefore the same on every call.
         */
        fun getDatabaseSecret(): String {
            val builder = StringBuilder()

            try {
                val md = MessageDigest.getInstance("SHA-256")
                val array = md.digest(String.format("%s%s", "229895530", "YOUR_DATABASE_SALT").toByteArray())

                for (b in array) {
                    // Adding 0x100 forces a three-digit hex string, and dropping the first digit
                    // leaves a zero-padded pair: byte 0x0A gives 266, which is "10a", which
                    // becomes "0a".
                    builder.append(Integer.toString((b.toInt() and 0xFF) + 0x100, 16).substring(1))
                }
            } catch (e: NoSuchAlgorithmException) {
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                // Both caught failures are reported first and then rethrown as unchecked
                // exceptions, so callers never receive a partial secret.
                throw IllegalArgumentException("NoSuchAlgorithmExceptions", e.cause)
            } catch (e: NullPointerException) {
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                throw IllegalStateException("getDatabaseSecretBuilder failed")
            }

            return Base64.encodeToString(builder.toString().toByteArray(StandardCharsets.UTF_8), 0)
        }

        @Throws(NoSuchAlgorithmException::class)
        fun createApiAccessTokenWith(appId: String?, appKey: String?) : String {
            val md = MessageDigest.getInstance("SHA-256")
            val array = md.digest(String.format("%s%s", appId, appKey).toByteArray())

            val builder = StringBuilder()

            for (b in array) {
                builder.append(Integer.toString((b.toInt() and 0xFF) + 0x100, 16).substring(1))
            }

            return builder.toString()
        }
    

        /**
         * Fetched from the DI container on every access; nothing is cached here.
         */
        val gson: Gson
            get() = PulsateProvider.getDI().gson()

        /**
         * A null context fails the first lookup, is caught, then fails again in the fallback and
         * yields null. Otherwise a failed lookup initializes WorkManager through Pulsate and
         * retries once.
         */
        fun getWorkManager(context: Context?): WorkManager? {
            return try {
                WorkManager.getInstance(context!!)
            } catch (e: Exception) {
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                try {
                    Pulsate.initializeWorkManager(context!!)
                    WorkManager.getInstance(context)
                } catch (e: Exception) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                    null
                }
            }
        }

        /**
         * Measures from now to today's 12:00:00 in the default zone, moving to tomorrow once that
         * has passed, and truncates to whole minutes. At 09:30 this gives 150, and at 15:00 it
         * gives 1260.
         */
        fun getJobInitialDelay(): Long {
            val current = Calendar.getInstance() // Get current time
            val target = Calendar.getInstance()    // Get current time
            target.set(Calendar.HOUR_OF_DAY, 12) // Set desired hour (12 PM)
            target.set(Calendar.MINUTE, 0)       // Set minute
            target.set(Calendar.SECOND, 0)       // Set second
            if (target.before(current)) {
                target.add(Calendar.HOUR_OF_DAY, 24) // Add 24 hours if target time has passed
            }
            val delayInMillis = target.timeInMillis - current.timeInMillis

            return TimeUnit.MILLISECONDS.toMinutes(delayInMillis)
        }

        /**
         * Schedules a 24-hour periodic job that needs a connected network, tagged with its unique
         * name. UPDATE replaces the request of existing work under that name, and nothing is
         * enqueued when getWorkManager returns null.
         */
        fun enqueueUniquePeriodicWork(
            workerClass : Class<out ListenableWorker>,
            context : Context,
            uniqueWorkName: String,
            initialDelay: Long){
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val uniqueWorkRequest = PeriodicWorkRequest.Builder(
            workerClass, 24, TimeUnit.HOURS
            )
                .setInitialDelay(initialDelay, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .addTag(uniqueWorkName)
                .build()

            getWorkManager(context)?.enqueueUniquePeriodicWork(
                uniqueWorkName,
                ExistingPeriodicWorkPolicy.UPDATE,
                uniqueWorkRequest
            )
        }

        /**
         * Builds a UUID from the hash codes of the app name, serial and Android ID: the high half
         * is their sum, and the low half joins the serial hash with the Android ID hash.
         */
        private fun createOldGUID() : UUID {
            return UUID(
                (PulsateDeviceUtils.getAppName().hashCode() + PulsateDeviceUtils.getSerial().hashCode() + PulsateDeviceUtils.getAndroidID().hashCode()).toLong(),
                (PulsateDeviceUtils.getSerial().hashCode().toLong() shl 32) or PulsateDeviceUtils.getAndroidID().hashCode().toLong()
            )
        }

    }
}
