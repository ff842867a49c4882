/*
 * Holds device and operating-system details read from android.os.Build and the wall clock at
 * construction, exposed to Gson under the serialized names on each field. The OS name does not
 * come from Build: the constructor gets it from decode. decode maps a character table through
 * methods it looks up by reflection and caches in getFocusedRect.printStackTrace, then applies an
 * optional per-character mask step, a rotation, a reversal and a subtraction. decodeName builds
 * the names of those methods from table. The static state (table, the round counters,
 * encodedChars) is set in the static initializer before any constructor runs.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import java.lang.reflect.Method;
import java.util.Map;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Details about this device, serialized as JSON.
 */
public class performContextClick implements JsonModel
{
	/**
	 * Byte source for decodeName; table[3] seeds every name it builds, and later entries are added
	 * one by one to a running value.
	 */
	private static byte[] table = null;
	private static int tableSeed = 0;
	/**
	 * lastRound and round are shared across calls; the parity of round plus a fixed offset chooses
	 * between branches in decode, and only the reverse step changes round.
	 */
	private static int lastRound;
	private static int round;
	/**
	 * Character table that decode maps, character by character, through a reflectively found
	 * int-to-char method before slicing out count characters from start.
	 */
	private static char[] encodedChars;
	@Expose
	@SerializedName("deviceMake")
	@NonNull
	private String manufacturer;
	@Expose
	@SerializedName("deviceModel")
	@NonNull
	private String model;
	@Expose
	@SerializedName("deviceName")
	@NonNull
	private String deviceName;
	@Expose
	@SerializedName("deviceVersion")
	@NonNull
	private String deviceVersion;
	@Expose
	@SerializedName("deviceTime")
	@NonNull
	private String deviceTime;
	@Expose
	@SerializedName("os")
	@NonNull
	private String osName;
	@Expose
	@SerializedName("osVersion")
	@NonNull
	private String osVersion;

	/**
	 * initTable runs first, then round starts at 1 and lastRound at 0 for the first decode call.
	 */
	static
	{
		initTable();
		lastRound = 0;
		round = 1;
		encodedChars = new char[]{};
	}

	public performContextClick()
	{
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		deviceName = Build.DEVICE;
		deviceVersion = Build.VERSION.INCREMENTAL;
		// Epoch milliseconds as a decimal string, so a serialized instance reports when it was
		// constructed, not when it was sent.
		deviceTime = String.valueOf(System.currentTimeMillis());
		int[] params = {};
		Object[] out = new Object[1];
		decode("", false, params, out);
		// The decoded value is interned, so equal OS names share one String instance.
		osName = ((String) out[0]).intern();
		osVersion = Build.VERSION.RELEASE;
	}

	/**
	 * Decodes a string from the encoded character table using the start, count, delta and rotation
	 * values in {@code params}; the result is written to {@code out[0]}.
	 */
	private static void decode(String encoded, boolean reverse, int[] params, Object[] out)
	{
		try
		{
			// When encoded is non-null its ISO-8859-1 bytes become the mask; a null encoded leaves
			// the mask null and the mask step is skipped.
			Object source = encoded;
			if (encoded != null)
			{
				int step = round + 83;
				lastRound = step % 128;
				// With the initial round of 1, round + 83 is 84, which is even, so the assignment
				// below runs instead of throw null.
				if (step % 2 != 0)
				{
					encoded.getBytes("ISO-8859-1");
					throw null;
				}
				source = encoded.getBytes("ISO-8859-1");
			}
			byte[] mask = (byte[]) source;
			onViewStateRestored cursor = new onViewStateRestored();
			int start = params[0];
			int count = params[1];
			int delta = params[2];
			int rotation = params[3];
			char[] chars = encodedChars;
			Throwable failure;
			decoding:
			{
				if (chars != null)
				{
					lastRound = (round + 117) % 128;
					int length = chars.length;
					char[] decoded = new char[length];
					int index = 0;
					while (index < length)
					{
						// Only the branch for an even round + 33 advances index; with round at 1
						// the sum is 34, so that branch runs.
						int step = round + 33;
						lastRound = step % 128;
						if (step % 2 != 0)
						{
							char encodedChar = chars[index];
							char charValue;
							try
							{
								Object[] args = {(int) encodedChar};
								// Lookups are memoised under fixed int keys, so getLocation,
								// decodeName and getMethod run only on the first miss for each
								// key.
								Map cache = getFocusedRect.printStackTrace;
								Object method = cache.get(-128791287);
								if (method == null)
								{
									Class target = (Class) getFocusedRect.getLocation(59
											- Gravity.getAbsoluteGravity(0, 0),
											(char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 12549),
											TextUtils.getOffsetBefore("", 0) + 1725);
									byte first = (byte) table[3];
									byte second = (byte) (first - 1);
									Object[] nameOut = new Object[1];
									decodeName(first, second, (byte) -second, nameOut);
									method = target.getMethod((String) nameOut[0], int.class);
									cache.put(-128791287, method);
								}
								charValue = (Character) ((Method) method).invoke(null, args);
							}
							catch (Throwable error)
							{
								// Any failure leaves the labelled block with failure set; the code
								// after the block rethrows the cause if one is attached, otherwise
								// the error itself.
								failure = error;
								break decoding;
							}
							decoded[index] = charValue;
						}
						else
						{
							char encodedChar = chars[index];
							char charValue;
							try
							{
								Object[] args = {(int) encodedChar};
								Map cache = getFocusedRect.printStackTrace;
								Object method = cache.get(-128791287);
								if (method == null)
								{
									int size = 59 - Color.blue(0);
									char key = (char) (12548 - ImageFormat.getBitsPerPixel(0));
									float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
									Class target = (Class) getFocusedRect.getLocation(size, key,
											(complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 1725);
									byte first = (byte) table[3];
									byte second = (byte) (first - 1);
									Object[] nameOut = new Object[1];
									decodeName(first, second, (byte) -second, nameOut);
									method = target.getMethod((String) nameOut[0], int.class);
									cache.put(-128791287, method);
								}
								charValue = (Character) ((Method) method).invoke(null, args);
							}
							catch (Throwable error)
							{
								failure = error;
								break decoding;
							}
							decoded[index] = charValue;
							index++;
						}
					}
					// From here chars holds the mapped copy; encodedChars itself is left
					// unchanged.
					chars = decoded;
				}
				char[] result = new char[count];
				// A start or count outside the mapped table makes System.arraycopy throw an
				// IndexOutOfBoundsException.
				System.arraycopy(chars, start, result, 0, count);
				if (mask != null)
				{
					char[] mapped = new char[count];
					// The cursor's getLocation field is the loop position; it moves forward only
					// through the method cached under -148192660, which receives the cursor as
					// both arguments at the end of each pass.
					cursor.getLocation = 0;
					// previous carries the last mapped character into the next two-argument call,
					// starting at '\0' for position 0, so each output character depends on the one
					// before it.
					char previous = '\0';
					while (true)
					{
						int position = cursor.getLocation;
						if (position >= count)
						{
							break;
						}
						// A mask byte of 1 selects the method cached under 1469146687 for this
						// position; any other byte selects the one under 867513060.
						if (mask[position] == 1)
						{
							int step = round + 83;
							lastRound = step % 128;
							// An odd round + 83 maps the character and then executes throw null;
							// with round at 1 the sum is 84 and the path below runs.
							if (step % 2 != 0)
							{
								char current = result[position];
								char charValue;
								try
								{
									Object[] args = new Object[2];
									args[1] = (int) previous;
									args[0] = (int) current;
									Map cache = getFocusedRect.printStackTrace;
									Object method = cache.get(1469146687);
									if (method == null)
									{
										Class target = (Class) getFocusedRect.getLocation(51
												- View.resolveSizeAndState(0, 0, 0),
												(char) (49163 - (ViewConfiguration.getScrollDefaultDelay() >> 16)),
												TextUtils.getTrimmedLength("") + 2300);
										byte first = table[3];
										byte second = (byte) first;
										Object[] nameOut = new Object[1];
										decodeName(second, (byte) (second - 1), (byte) first, nameOut);
										String name = (String) nameOut[0];
										Class[] paramTypes = new Class[2];
										paramTypes[1] = paramTypes[0] = int.class;
										method = target.getMethod(name, paramTypes);
										cache.put(1469146687, method);
									}
									charValue = (Character) ((Method) method).invoke(null, args);
								}
								catch (Throwable error)
								{
									failure = error;
									break decoding;
								}
								mapped[position] = charValue;
								throw null;
							}
							char current = result[position];
							char charValue;
							try
							{
								Object[] args = new Object[2];
								args[1] = (int) previous;
								args[0] = (int) current;
								Map cache = getFocusedRect.printStackTrace;
								Object method = cache.get(1469146687);
								if (method == null)
								{
									Class target = (Class) getFocusedRect.getLocation(ExpandableListView.getPackedPositionType(0L)
											+ 51, (char) (TextUtils.getOffsetAfter("", 0) + 49163),
											2300 - Color.green(0));
									byte first = table[3];
									byte second = (byte) first;
									Object[] nameOut = new Object[1];
									decodeName(second, (byte) (second - 1), (byte) first, nameOut);
									String name = (String) nameOut[0];
									Class[] paramTypes = new Class[2];
									paramTypes[1] = paramTypes[0] = int.class;
									method = target.getMethod(name, paramTypes);
									cache.put(1469146687, method);
								}
								charValue = (Character) ((Method) method).invoke(null, args);
							}
							catch (Throwable error)
							{
								failure = error;
								break decoding;
							}
							mapped[position] = charValue;
						}
						else
						{
							char current = result[position];
							char charValue;
							try
							{
								Object[] args = new Object[2];
								args[1] = (int) previous;
								args[0] = (int) current;
								Map cache = getFocusedRect.printStackTrace;
								Object method = cache.get(867513060);
								if (method == null)
								{
									int size = 54 - (ViewConfiguration.getFadingEdgeLength() >> 16);
									long uptimeMillis = SystemClock.uptimeMillis();
									float length = PointF.length(0.0F, 0.0F);
									Class target = (Class) getFocusedRect.getLocation(size,
											(char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1),
											(length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 1283);
									byte first = (byte) table[3];
									byte second = (byte) (first - 1);
									Object[] nameOut = new Object[1];
									decodeName(first, second, (byte) (second & 8), nameOut);
									String name = (String) nameOut[0];
									Class[] paramTypes = new Class[2];
									paramTypes[1] = paramTypes[0] = int.class;
									method = target.getMethod(name, paramTypes);
									cache.put(867513060, method);
								}
								charValue = (Character) ((Method) method).invoke(null, args);
							}
							catch (Throwable error)
							{
								failure = error;
								break decoding;
							}
							mapped[position] = charValue;
						}
						previous = mapped[cursor.getLocation];
						try
						{
							Object[] args = new Object[2];
							args[1] = cursor;
							args[0] = cursor;
							Map cache = getFocusedRect.printStackTrace;
							Object method = cache.get(-148192660);
							if (method == null)
							{
								int size = View.combineMeasuredStates(0, 0) + 43;
								float scrollFriction = ViewConfiguration.getScrollFriction();
								Class target = (Class) getFocusedRect.getLocation(size,
										(char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 11369),
										1240 - (KeyEvent.getMaxKeyCode() >> 16));
								byte first = (byte) table[3];
								byte second = (byte) (first - 1);
								Object[] nameOut = new Object[1];
								decodeName(first, second, (byte) (second & 6), nameOut);
								method = target.getMethod((String) nameOut[0], Object.class, Object.class);
								cache.put(-148192660, method);
							}
							((Method) method).invoke(null, args);
						}
						catch (Throwable error)
						{
							failure = error;
							break decoding;
						}
						lastRound = (round + 83) % 128;
					}
					result = mapped;
				}
				// Rotates left by rotation places: with count 5 and rotation 2, split is 3, so
				// copy[0..1] lands at indexes 3 and 4 and copy[2..4] at 0..2, turning "abcde" into
				// "cdeab"; a rotation above count makes split negative and arraycopy throws.
				if (rotation > 0)
				{
					lastRound = (round + 53) % 128;
					char[] copy = new char[count];
					System.arraycopy(result, 0, copy, 0, count);
					int split = count - rotation;
					System.arraycopy(copy, 0, result, split, rotation);
					System.arraycopy(copy, rotation, result, 0, split);
				}
				if (reverse)
				{
					char[] reversed = new char[count];
					cursor.getLocation = 0;
					// round is recomputed from lastRound here, which shifts the parity checks of
					// every later decode call.
					round = (lastRound + 85) % 128;
					while (true)
					{
						int position = cursor.getLocation;
						if (position >= count)
						{
							break;
						}
						reversed[position] = result[count - position - 1];
						position++;
						cursor.getLocation = position;
					}
					result = reversed;
				}
				// Subtracts params[2], the same value as delta, from each character; char
				// arithmetic wraps modulo 65536, so 'e' minus 4 gives 'a'.
				if (delta > 0)
				{
					int position = 0;
					while (true)
					{
						cursor.getLocation = position;
						position = cursor.getLocation;
						if (position >= count)
						{
							break;
						}
						result[position] -= params[2];
						position++;
					}
				}
				out[0] = new String(result);
				return;
			}
			// Reached only through break decoding; an InvocationTargetException from Method.invoke
			// carries the real error as its cause, which is thrown instead.
			Throwable cause = failure.getCause();
			if (cause != null)
			{
				throw cause;
			}
			throw failure;
		}
		catch (Throwable thrown)
		{
			// rethrow lets checked throwables leave decode although it declares no throws clause.
			throw rethrow(thrown);
		}
	}

	/**
	 * Builds lengthSeed * 3 + 1 bytes: the first is valueSeed + 107 and each later byte adds the
	 * next table entry, read from index indexSeed + 5 onward, to the running value; lengthSeed 1
	 * yields 4 bytes. The bytes become a String through the constructor taking a high byte of 0,
	 * so each byte maps to one char from 0 to 255.
	 */
	private static void decodeName(byte lengthSeed, byte indexSeed, byte valueSeed, Object[] out)
	{
		byte[] source = table;
		int size = lengthSeed * 3 + 1;
		int value = valueSeed + 107;
		int position = indexSeed + 4;
		byte[] bytes = new byte[size];
		int written;
		if (source == null)
		{
			written = 0;
			value = position + value;
		}
		else
		{
			written = 0;
		}
		while (true)
		{
			position++;
			int next = written + 1;
			bytes[written] = (byte) value;
			if (next == size)
			{
				out[0] = new String(bytes, 0);
				return;
			}
			byte step = source[position];
			written = next;
			value += step;
		}
	}

	/**
	 * Public, so a later call replaces the table that every following decodeName reads; tableSeed
	 * is set here alongside it.
	 */
	public static void initTable()
	{
		table = new byte[]{};
		tableSeed = 215;
	}

	/**
	 * The unchecked cast to T lets any Throwable be thrown without a throws clause; the
	 * RuntimeException return type only lets callers write throw rethrow(...), and the method
	 * never returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
