/*
 * Wraps a throwable as an unchecked exception. Its toString prefers the cause's text from
 * ThrowableText.format and falls back to a string decoded from encodedChars. decodeString finds
 * three static methods by reflection, looks each up only once and keeps it in
 * ReflectionCache.methodCache under a fixed integer key. decodeName builds each method name from
 * nameBytes, so the static block must run initNameTable before any decode.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;
import java.util.Map;

import ux.ThrowableText;

public final class WrappedException extends RuntimeException {
  private static byte[] nameBytes = null;
  private static int nameSeed;
  private static int flowBase;
  private static int flowValue;
  private static int branchState;
  private static int branchSeed;
  private static char[] encodedChars;
  private static long charKey;

  static {
    nameSeed = 0;
    // This runs after nameSeed is set to 0 and changes it to 198, so the second lookup in
    // decodeString uses 198 & 0xb, which is 2.
    initNameTable();
    flowBase = 0;
    flowValue = 1;
    branchState = 0;
    branchSeed = 1;
    encodedChars = new char[] {};
    charKey = 2263759723682588704L;
  }

  public WrappedException(Throwable th) {
    super(th);
    this.cause = th;
  }

  private final Throwable cause;

  // Decodes `length` chars of encodedChars starting at `offset`; the per-char transforms are
  // looked up reflectively and cached in ReflectionCache.methodCache
  private static void decodeString(char key, int length, int offset, Object[] outParam) {
    // The method makes two passes: the first stores one long per encoded char, and the second
    // narrows each long to a char. The string is handed back through outParam[0].
    try {
      LoopState state = new LoopState();
      long[] decoded = new long[length];
      state.index = 0;
      // The loop body never changes state.index itself; the index moves only through the cached
      // advance method, which is invoked at the end of each pass.
      while (state.index < length) {
        int index = state.index;
        flowValue = (flowBase + 65) % 128;
        char encoded = encodedChars[offset + index];
        Map cache = ReflectionCache.methodCache;

        // On the first miss, the owner class is loaded, the name is built and the Method is
        // cached, so later chars and later calls skip the lookup.
        Object widen = cache.get(-223453388);
        if (widen == null) {
          int kind = 33 - Color.blue(0);
          float scrollFriction = ViewConfiguration.getScrollFriction();
          Class owner = (Class) ReflectionCache.loadClass(kind,
              (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 24460),
              2607 - TextUtils.indexOf("", "", 0));
          byte seed = (byte) 0;
          byte start = (byte) (seed - 1);
          Object[] name = new Object[1];
          decodeName(seed, start, (byte) (start + 1), name);
          widen = owner.getMethod((String) name[0], int.class);
          cache.put(-223453388, widen);
        }
        long widenedValue = ((Long) ((Method) widen).invoke(null, new Object[] {(int) encoded})).longValue();

        long position = state.index;
        long keyValue = charKey;
        Object transform = cache.get(-1073382973);
        if (transform == null) {
          float scrollFriction = ViewConfiguration.getScrollFriction();
          int kind = 34 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
          char tag = (char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 19927);
          float complexToFloat = TypedValue.complexToFloat(0);
          Class owner = (Class) ReflectionCache.loadClass(kind, tag,
              1904 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
          byte seed = (byte) (nameSeed & 0xb);
          byte start = (byte) (seed - 3);
          Object[] name = new Object[1];
          decodeName(seed, start, (byte) (start + 1), name);
          transform = owner.getMethod((String) name[0], long.class, long.class, long.class, int.class);
          cache.put(-1073382973, transform);
        }
        // Each char's value depends on four things, in this order: the widened char, its index,
        // the shared charKey and the caller's key.
        decoded[index] = (Long) ((Method) transform).invoke(null,
            new Object[] {widenedValue, position, keyValue, (int) key});

        Object advance = cache.get(1542414271);
        if (advance == null) {
          // Color.rgb(0, 0, 0) is -16777216, so kind is 64, the same value the second loop gets
          // from Color.red(0) + 64. Both loops share key 1542414271, so whichever loop misses
          // first fills the cache.
          Class owner = (Class) ReflectionCache.loadClass(Color.rgb(0, 0, 0) + 16777280,
              (char) Color.red(0), 2036 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
          byte seed = (byte) 1;
          byte start = (byte) -seed;
          Object[] name = new Object[1];
          decodeName(seed, start, (byte) (start + 1), name);
          advance = owner.getMethod((String) name[0], Object.class, Object.class);
          cache.put(1542414271, advance);
        }
        ((Method) advance).invoke(null, new Object[] {state, state});
      }

      char[] s = new char[length];
      state.index = 0;
      while (state.index < length) {
        int index = state.index;
        s[index] = (char) decoded[index];
        Map cache = ReflectionCache.methodCache;
        Object advance = cache.get(1542414271);
        if (advance == null) {
          Class owner = (Class) ReflectionCache.loadClass(Color.red(0) + 64,
              (char) View.combineMeasuredStates(0, 0), 2035 - TextUtils.lastIndexOf("", '0', 0, 0));
          byte seed = (byte) 1;
          byte start = (byte) -seed;
          Object[] name = new Object[1];
          decodeName(seed, start, (byte) (start + 1), name);
          advance = owner.getMethod((String) name[0], Object.class, Object.class);
          cache.put(1542414271, advance);
        }
        ((Method) advance).invoke(null, new Object[] {state, state});
      }
      String result = new String(s);
      flowValue = (flowBase + 55) % 128;
      outParam[0] = result;
    } catch (Throwable thrown) {
      // reflective failures are reported as their underlying cause
      Throwable cause = thrown.getCause();
      throw rethrow(cause != null ? cause : thrown);
    }
  }

  // Builds a method name from nameBytes
  private static void decodeName(byte seed, int start, int halfLength, Object[] outParam) {
    // Every caller passes start -1 and halfLength 0. In that case t has one element and last is 0,
    // so the loop stores 116 - 2 * seed and returns before reading nameBytes.
    int position = start + 4;
    byte[] source = nameBytes;
    int doubled = halfLength * 2;
    int value = 116 - seed * 2;
    byte[] t = new byte[1 - doubled];
    int last = 0 - doubled;
    int i = 0;
    if (source == null) {
      value = last + -position;
    }
    while (true) {
      t[i] = (byte) value;
      int next = i + 1;
      if (i == last) {
        // The hibyte constructor makes each char from the byte's low eight bits, with a high byte
        // of zero.
        outParam[0] = new String(t, 0);
        return;
      }
      position++;
      value += -source[position];
      i = next;
    }
  }

  public static void initNameTable() {
    nameBytes = new byte[] {};
    nameSeed = 198;
  }

  @Override
  public final String toString() {
    // branchSeed and branchState carry a counter across calls, and each step adds 59 modulo 128.
    // Starting from 1, the first call sets branchState to 60 and branchSeed to 119.
    int state = branchSeed + 59;
    branchState = state % 128;
    boolean odd = state % 2 != 0;
    Throwable cause = this.cause;
    String st = null;
    if (odd) {
      int unused = 85 / 0;
    }
    if (cause != null) {
      st = ThrowableText.format(cause);
    }
    if (st == null) {
      // MeasureSpec.getSize(0) is 0, so key is 11208. While the jump-tap timeout is below 65536,
      // the shift gives 0, which makes length 7 and offset 0.
      char key = (char) (View.MeasureSpec.getSize(0) + 11208);
      int length = 7 - (ViewConfiguration.getJumpTapTimeout() >> 16);
      int offset = ViewConfiguration.getJumpTapTimeout() >> 16;
      Object[] out = new Object[1];
      decodeString(key, length, offset, out);
      st = ((String) out[0]).intern();
    }
    int next = branchState + 59;
    branchSeed = next % 128;
    if (next % 2 == 0) {
      throw null;
    }
    return st;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
