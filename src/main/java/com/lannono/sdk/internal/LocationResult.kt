/*
 * Rewrites HTTP traffic through an authenticated session as an OkHttp interceptor. intercept hands
 * the interceptor and chain to interceptChain via dispatch, which either forwards the request
 * untouched or sends it through processRequest. processRequest lets sessionHolder.session prepare
 * the body, or for bodiless requests obtain a request id that is put in the URL. processResponse
 * then passes the response text back through the session under that id. The companion holds shared
 * tables, flags and counters kept modulo 128, plus a default charset; its static init fills the
 * tables before decoding that charset.
 */
package com.lannono.sdk.internal

import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.annotation.NonNull
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.HttpUrl
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import java.io.IOException
import java.lang.reflect.Method
import java.nio.charset.Charset

/**
 * Wraps an AuthSession whose session object and id are used for every request and response that is
 * rewritten here.
 */
internal class LocationResult(private val sessionHolder: AuthSession) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(@NonNull chain: Interceptor.Chain): Response {
        // dispatch ignores the two token values and the identity hash and passes only this array
        // to interceptChain, which expects the interceptor at index 0 and the chain at index 1.
        return dispatch(arrayOf<Any?>(this, chain), -1604461825, 1604461825, System.identityHashCode(this)) as Response
    }

    @Throws(IOException::class)
    private fun processRequest(
        chain: Interceptor.Chain,
        request: Request
    ): Response {
    	// The session is initialized here if it reports otherwise, before prepareRequest or
    	// createRequestId is called on it.
    	if (!sessionHolder.session.isInitialized()) {
    		stateA = (stateB + 71) % 128
	        sessionHolder.session.initialize()
	    }
        val builder: Request.Builder = request.newBuilder()
        var requestId: String

		// A request with a body has it read out as text and handed to prepareRequest with the
		// holder id; a null result aborts with RequestPreparationException rather than sending the
		// original body.
		if (request.body != null) {
	        val body = bodyToString(request.body!!)
	        val prepared = sessionHolder.session.prepareRequest(sessionHolder.id, body)
	            ?: throw RequestPreparationException("Unexpected error during request preparation")
	        requestId = prepared.requestId
	        // The replacement body is labelled application/json whatever the original content type
	        // was, and the request id comes from the prepared result.
	        val requestBody = RequestBody.create("application/json".toMediaType(), prepared.content)
	        builder.method(request.method, requestBody)
        } else {
	        // A bodiless request such as a GET keeps its null body, so its request id has to
	        // travel in the URL instead.
	        builder.method(request.method, request.body)
	        requestId = sessionHolder.session.createRequestId()
	            ?: throw RequestPreparationException("Unexpected error during request preparation")

	        // Rebuild the URL with the request id added to the query
	        val url = request.url
	        // The fresh builder is filled field by field; the existing encoded query is kept and
	        // requestId is appended, so /a/b?x=1 becomes /a/b?x=1&requestId=<id> once the loop
	        // below re-adds the path.
	        val newUrl = HttpUrl.Builder()
	            .scheme(url.scheme)
	            .encodedUsername(url.encodedUsername)
	            .encodedPassword(url.encodedPassword)
	            .host(url.host)
	            .port(url.port)
	            .encodedQuery(url.encodedQuery)
	            .encodedFragment(url.encodedFragment)
	            .addQueryParameter("requestId", requestId)

	        for (segment in url.pathSegments) {
	        	newUrl.addPathSegment(segment)
	        	stateA = (stateB + 67) % 128
	        }
	        builder.url(newUrl.build())
	        stateB = (stateA + 53) % 128
        }

        // The id chosen above goes with the response so the session can match it to the request it
        // prepared.
        return processResponse(chain.proceed(builder.build()), requestId)
    }

    @Throws(IOException::class)
    private fun processResponse(response: Response, id: String): Response {
    	// A response body can be read only once, so it is read fully into a string and a new body
    	// is built from that string.
    	val body = response.body
        if (body != null) {
            var contentString = body.string()

            // A null result leaves the text as received; otherwise the session's content replaces
            // it, and the original content type is kept on the new body.
            val processedResult = sessionHolder.session.processResponse(sessionHolder.id, id, contentString)
            if (processedResult != null) {
                contentString = processedResult.content
                stateA = (stateB + 111) % 128
            }

            val builder = response.newBuilder()
            builder.body(contentString.toResponseBody(body.contentType()))
            return builder.build()
        }
        else {
        	stateA = (stateB + 9) % 128
        	// With no body there is nothing to transform, so the response is returned as received.
        	return response
        }
    }

    companion object {
        /**
         * charTable and keyBytes are the lookup tables read by decode and decodeBytes; initFlags
         * and initKeyBytes set them, together with intKey and both flags.
         */
        private var charTable: CharArray? = null
        private var keyBytes: ByteArray? = null
        private var intKey: Int = 0
        private var keyVersion: Int = 0
        private var flagCancel: Boolean = false
        private var flagTimestamp: Boolean = false

        /**
         * The cursor and state counters are stepped modulo 128, so they always stay within 0..127.
         */
        private var cursorA: Int = 0
        private var cursorB: Int = 1

        private var stateA: Int = 0
        private var stateB: Int = 1

        /**
         * Fallback charset for bodyToString, set once in the static init from a decoded name.
         */
        private val charset: Charset

        /**
         * initKeyBytes and initFlags run before decode because decode reads charTable, intKey and
         * the flags, and decodeBytes reads keyBytes.
         */
        init {
		    initKeyBytes()
		    cursorA = 0
		    cursorB = 1
		    stateA = 0
		    stateB = 1
		    initFlags()

		    val keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay()
		    // Shifting right by 16 gives 0 for any repeat delay below 65536 ms, so the offset is
		    // normally 64 + 0 + 63 = 127.
		    val offset = 64 + (keyRepeatDelay shr 16) + 63
		    val out = arrayOfNulls<Any>(1)
		    decode(offset, null, null, "", out)
		    charset = Charset.forName((out[0] as String).intern())
		    val check = stateB + 81
		    stateA = check % 128
			if (check % 2 != 0) {
				throw NullPointerException()
			}
        }

    	@Throws(IOException::class)
    	private fun bodyToString(body: RequestBody): String {
    		// The body is written into an okio Buffer and read back as text in the media type's
    		// charset.
    		val buffer = Buffer()
			body.writeTo(buffer)
			var charset: Charset? = null
			val mediaType = body.contentType()
			if (mediaType != null) {
				stateA = (stateB + 125) % 128
				if ((stateB + 125) % 2 != 0) {
					mediaType.charset(Companion.charset)
					throw NullPointerException()
				}
				charset = mediaType.charset(Companion.charset)
			}

			// mediaType.charset is given the default as its fallback, so this branch is reached
			// only when the body has no content type at all.
			if (charset == null) {
				val check = stateB + 9
				stateA = check % 128
				if (check % 2 != 0) {
					throw NullPointerException()
				}
				charset = Companion.charset
			}
			return buffer.readString(charset)
    	}

    	@JvmStatic
		fun dispatch(args: Array<Any?>, token: Int, inverseToken: Int, identityHash: Int): Any?  {
			return interceptChain(args)
		}

		@JvmStatic
		fun initFlags() {
			// With flagTimestamp true, decode returns from its first loop, so the flagCancel and
			// codes paths are not reached.
			flagCancel = true
			flagTimestamp = true
			charTable = CharArray(0)
			intKey = -1396043442
		}

		// Decodes an obfuscated string into out[0]; helper methods are resolved reflectively and cached
		private fun decode(offset: Int, codes: IntArray?, text: String?, encoded: String?, out: Array<Any?>) {
			// ISO-8859-1 turns each char of the input into exactly one byte.
			val bytes = encoded?.toByteArray(Charsets.ISO_8859_1)
			val chars: CharArray?
			if (text != null) {
				val check = cursorB + 77
				cursorA = check % 128
				if (check % 2 != 0) {
					text.toCharArray()
					throw NullPointerException()
				}
				chars = text.toCharArray()
			} else {
				chars = null
			}
			val cursor = Cursor()
			var table = charTable
			// Each table char is mapped through a static method looked up by reflection and cached
			// under a fixed key, so each lookup happens once per process.
			if (table != null) {
				val length = table.size
				val decoded = CharArray(length)
				var index = 0
				while (index < length) {
					cursorA = (cursorB + 51) % 128
					val c = table[index]
					val charValue: Char
					try {
						val args = arrayOf<Any?>(c.code)
						val cache = ClassResolver.methodCache
						var method = cache.get(755491526)
						if (method == null) {
							val minVolume = AudioTrack.getMinVolume()
							val target = ClassResolver.resolveClass(
								TextUtils.indexOf("", '0') + 73,
								(if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(),
								1168 - Drawable.resolveOpacity(0, 0)
							) as Class<*>
							val name = arrayOfNulls<Any>(1)
							decodeBytes(0, 0, (0 or 0x39).toShort(), name)
							method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
							cache.put(755491526, method)
						}
						charValue = (method as Method).invoke(null, *args) as Char
					} catch (e: Throwable) {
						// Reflection wraps exceptions thrown by the target, so the cause is
						// rethrown to let callers see the original exception.
						throw e.cause ?: e
					}
					decoded[index] = charValue
					index++
				}
				table = decoded
			}
			val key = intKey
			val intValue: Int
			try {
				val args = arrayOf<Any?>(key)
				val cache = ClassResolver.methodCache
				var method = cache.get(753793439)
				if (method == null) {
					val target = ClassResolver.resolveClass(
						72 - View.combineMeasuredStates(0, 0),
						View.getDefaultSize(0, 0).toChar(),
						1168 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
					) as Class<*>
					val name = arrayOfNulls<Any>(1)
					decodeBytes(0, 0, 0, name)
					method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
					cache.put(753793439, method)
				}
				intValue = (method as Method).invoke(null, *args) as Int
			} catch (e: Throwable) {
				throw e.cause ?: e
			}
			// Output is built in reverse: for length 3, index 0 reads bytes[2] and index 2 reads
			// bytes[0]; each byte plus offset selects a table char, and intValue is subtracted
			// from it.
			if (flagTimestamp) {
				cursor.length = bytes!!.size
				val decoded = CharArray(cursor.length)
				cursor.index = 0
				while (true) {
					val index = cursor.index
					var last = cursor.length
					if (index >= last) {
						out[0] = String(decoded)
						return
					}
					last--
					decoded[index] = (table!![bytes[last - index] + offset].code - intValue).toChar()
					// Advances the cursor
					try {
						// Nothing in the loop body changes cursor.index, so the loop relies on
						// this reflected call, which receives the cursor as both arguments, to
						// end.
						val args = arrayOfNulls<Any>(2)
						args[1] = cursor
						args[0] = cursor
						val cache = ClassResolver.methodCache
						var method = cache.get(-1503842632)
						if (method == null) {
							val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
							val target = ClassResolver.resolveClass(
								34 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
								(7911 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
								View.MeasureSpec.makeMeasureSpec(0, 0) + 3265
							) as Class<*>
							val name = arrayOfNulls<Any>(1)
							decodeBytes(0, 0, (0 + 2).toShort(), name)
							method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
							cache.put(-1503842632, method)
						}
						(method as Method).invoke(null, *args)
					} catch (e: Throwable) {
						throw e.cause ?: e
					}
				}
			}
			// Same reversed walk as above, but over the text chars, with offset subtracted instead
			// of added before the table lookup.
			if (flagCancel) {
				val check = cursorB + 57
				cursorA = check % 128
				val decoded: CharArray
				if (check % 2 != 0) {
					cursor.length = chars!!.size
					decoded = CharArray(cursor.length)
				}
				else {
					cursor.length = chars!!.size
					decoded = CharArray(cursor.length)
				}
				cursor.index = 0
				while (true) {
					val index = cursor.index
					var last = cursor.length
					if (index >= last) {
						out[0] = String(decoded)
						return
					}
					last--
					decoded[index] = (table!![chars[last - index].code - offset].code - intValue).toChar()
					// Advances the cursor
					try {
						val args = arrayOfNulls<Any>(2)
						args[1] = cursor
						args[0] = cursor
						val cache = ClassResolver.methodCache
						var method = cache.get(-1503842632)
						if (method == null) {
							val elapsedRealtime = SystemClock.elapsedRealtime()
							val target = ClassResolver.resolveClass(
								View.MeasureSpec.getSize(0) + 34,
								(7912 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar(),
								(ViewConfiguration.getKeyRepeatTimeout() shr 16) + 3265
							) as Class<*>
							val name = arrayOfNulls<Any>(1)
							decodeBytes(0, 0, (0 + 2).toShort(), name)
							method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
							cache.put(-1503842632, method)
						}
						(method as Method).invoke(null, *args)
					} catch (e: Throwable) {
						throw e.cause ?: e
					}
				}
			}
			// Reversed walk over the int codes; unlike the branches above, it advances its own
			// position counter.
			var position = 0
			cursor.length = codes!!.size
			val decoded = CharArray(cursor.length)
			while (true) {
				cursor.index = position
				position = cursor.index
				var last = cursor.length
				if (position >= last) {
					break
				}
				val check = cursorB + 83
				cursorA = check % 128
				if (check % 2 != 0) {
					decoded[position] = (table!![codes[0] * offset].code shr intValue).toChar()
					continue
				}
				last--
				decoded[position] = (table!![codes[last - position] - offset].code - intValue).toChar()
				position++
			}
			out[0] = String(decoded)
		}

		/**
		 * Builds length*3+1 bytes: the first is base + 65 and each later byte adds the next
		 * keyBytes entry, read from offset*3+4 onward; toByte keeps only the low 8 bits of each
		 * sum.
		 */
		private fun decodeBytes(length: Int, offset: Byte, base: Short, out: Array<Any?>) {
			val count = length * 3
			val start = base + 65
			val bArr = keyBytes
			var position = offset * 3 + 4

			val buffer = ByteArray(count + 1)
			var index = 0
			var value = start

			if (bArr == null) {
			    value += count
			    position++
			}

			while (true) {
				buffer[index] = value.toByte()
				if (index == count) {
				    break
				}
				index++
				value += bArr!![position]
				position++
			}
			out[0] = String(buffer, Charsets.ISO_8859_1)
		}

    	@Throws(IOException::class)
    	private fun proceedUnchanged(chain: Interceptor.Chain, request: Request): Response {
    		stateA = (stateB + 61) % 128
			if ((stateB + 61) % 2 == 0) {
				val builder: Request.Builder = request.newBuilder()
				builder.method(request.method, request.body)
				builder.headers(request.headers)
				builder.tag("")
				return chain.proceed(request)
			}
			else {
				val builder: Request.Builder = request.newBuilder()
				builder.method(request.method, request.body)
				builder.headers(request.headers)
				builder.tag("")
				chain.proceed(request)
				throw NullPointerException()
			}
		}

		private fun interceptChain(args: Array<Any?>): Any?  {
			val interceptor = args[0] as LocationResult
			val chain = args[1] as Interceptor.Chain
			stateA = (stateB + 47) % 128
			val request = chain.request()

			// A request is rewritten only when this header lookup is null or empty and the decoded
			// value is not a prefix of prodExternal; every other request goes to proceedUnchanged.
			if (TextUtils.isEmpty(request.header(""))) {
				val scrollFriction = ViewConfiguration.getScrollFriction()
				// Scroll friction is positive on normal devices, so the offset is usually 128 - 1
				// = 127.
				val offset = 128 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
				val out = arrayOfNulls<Any>(1)
				decode(offset, null, null, "", out)
				if (!"prodExternal".startsWith((out[0] as String).intern())) {
					val response = interceptor.processRequest(chain, request)
			        val check = stateA + 5
			        stateB = check % 128
			        if (check % 2 == 0) {
			        	throw NullPointerException()
			        }
					return response
				}
			}
			return proceedUnchanged(chain, request)
		}

		@JvmStatic
		fun initKeyBytes() {
			// Resets the key table read by decodeBytes; it must run before any decode call.
			keyBytes = ByteArray(0)
			keyVersion = 6
		}
    }
}
