// Stand-in for React Native's com.facebook.react.bridge.ReactContext. It holds the native modules
// and the current activity as the real one does; calls to JavaScript modules cannot run without a
// JavaScript engine, so they are queued (see getPendingJSCalls) for whatever plays the JavaScript
// side.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReactContext extends ContextWrapper {
    /** One call of a JavaScript module's method made by native code. */
    public static final class JSCall {
        public final String module;
        public final String method;
        public final List<Object> args;

        JSCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = (args == null) ? Collections.emptyList() : Arrays.asList(args);
        }
    }

    private final Map<Class<?>, NativeModule> nativeModules = new ConcurrentHashMap<>();
    private final List<JSCall> pendingJSCalls = Collections.synchronizedList(new ArrayList<>());
    private WeakReference<Activity> currentActivity;
    private boolean active = true;

    public ReactContext(Context base) {
        super(base);
    }

    public void registerNativeModule(NativeModule module) {
        nativeModules.put(module.getClass(), module);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        return moduleClass.cast(nativeModules.get(moduleClass));
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        Object proxy = Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[]{moduleInterface},
                (self, method, args) -> {
                    pendingJSCalls.add(new JSCall(moduleInterface.getSimpleName(), method.getName(), args));
                    return null;
                });
        return moduleInterface.cast(proxy);
    }

    /** The calls to JavaScript made so far, oldest first. */
    public List<JSCall> getPendingJSCalls() {
        synchronized (pendingJSCalls) {
            return new ArrayList<>(pendingJSCalls);
        }
    }

    public boolean hasActiveReactInstance() {
        return active;
    }

    public Activity getCurrentActivity() {
        return (currentActivity == null) ? null : currentActivity.get();
    }

    public void onHostResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void onHostPause() {
    }

    public void onHostDestroy() {
        currentActivity = null;
    }

    public void destroy() {
        active = false;
        currentActivity = null;
    }
}
