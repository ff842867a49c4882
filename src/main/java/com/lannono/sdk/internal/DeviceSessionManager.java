package com.lannono.sdk.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;

import com.lannono.sdk.initialization.Configuration;
import com.lannono.util.HexConverter;

import java.lang.reflect.Constructor;
import java.security.MessageDigest;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked" })
public final class DeviceSessionManager {

    @NonNull
    final ContentResolver contentResolver;

    @NonNull
    private final AccessibilityManager accessibilityManager;

    @NonNull
    final Configuration options;

    @NonNull
    final HashEncoder decoder;

    @NonNull
    final KeyHelper keyHelper;

    @NonNull
    final Object reflectiveHandle;

    @NonNull
    final SessionStore sessionStore;

    @NonNull
    final LocationBuilder builder;

    @NonNull
    final Context context;

    public DeviceSessionManager(@NonNull Context context, @NonNull Configuration options)
    {
        try {
            SdkServices services = SdkServices.getInstance();

            this.contentResolver = context.getContentResolver();
            this.accessibilityManager =
                    (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

            this.options = options;

            HashFunctionFactory factory;
            decoder = new HashEncoder((MessageDigest) HashFunctionFactory.dispatch(
                    new Object[]{factory = HashFunctionFactory.getInstance()},
                    -1701391484, 1701391497, System.identityHashCode(factory)),
                    new HexConverter(HexConverter.OutputCase.LOWERCASE));
            keyHelper = new KeyHelper(context);

            SdkCore core = services.core;
            Object handle;
            try {
                Object[] args = {core};
                Map cache = ReflectionCache.cache;
                Object constructor = cache.get(681101313);
                if (constructor == null) {
                    // Resolve the hidden implementation class once and cache its constructor
                    constructor = ((Class) ReflectionCache.loadClass(TextUtils.indexOf("", '0', 0) + 49,
                            (char) (TextUtils.indexOf("", "", 0) + 54390), 51 - android.os.Process.getGidForName("")))
                            .getDeclaredConstructor(SdkCore.class);
                    cache.put(681101313, constructor);
                }
                handle = ((Constructor) constructor).newInstance(args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            reflectiveHandle = handle;

            sessionStore = new SessionStore();
            builder = new LocationBuilder();

            this.context = context;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
