// Stand-in for React Native's com.facebook.react.ReactInstanceManager. The real one starts the
// JavaScript engine and runs the app's bundle; neither is available here (no engine, no bundle),
// so a context made by this stand-in holds the native modules of the host's packages and queues
// the calls native code makes to JavaScript modules instead of running them. It keeps the host
// activity's lifecycle as the real manager does.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
    /** Where the host activity is in its lifecycle, as the real manager tracks it. */
    public enum LifecycleState { BEFORE_CREATE, BEFORE_RESUME, RESUMED }

    private final Application application;
    private final List<ReactPackage> packages;
    private final String jsMainModuleName;
    private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile ReactApplicationContext currentReactContext;
    private boolean creatingContext;
    private Activity currentActivity;
    private LifecycleState lifecycleState = LifecycleState.BEFORE_CREATE;

    ReactInstanceManager(Application application, List<ReactPackage> packages, String jsMainModuleName) {
        this.application = application;
        this.packages = new ArrayList<>(packages);
        this.jsMainModuleName = jsMainModuleName;
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public String getJSMainModuleName() {
        return jsMainModuleName;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean hasStartedCreatingInitialContext() {
        return creatingContext || currentReactContext != null;
    }

    /**
     * Creates the React context once; listeners are told on the main thread, as the real manager
     * does once its bundle has loaded.
     */
    public synchronized void createReactContextInBackground() {
        if (hasStartedCreatingInitialContext()) return;
        creatingContext = true;
        new Handler(Looper.getMainLooper()).post(this::setupReactContext);
    }

    private void setupReactContext() {
        ReactApplicationContext context = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                context.registerNativeModule(module);
            }
        }
        if (currentActivity != null) context.onHostResume(currentActivity);
        synchronized (this) {
            currentReactContext = context;
            creatingContext = false;
        }
        for (ReactInstanceEventListener listener : listeners) {
            listener.onReactContextInitialized(context);
        }
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
        lifecycleState = LifecycleState.RESUMED;
        if (currentReactContext != null) currentReactContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        if (activity != currentActivity) return;
        lifecycleState = LifecycleState.BEFORE_RESUME;
        if (currentReactContext != null) currentReactContext.onHostPause();
    }

    public void onHostDestroy(Activity activity) {
        if (activity != currentActivity) return;
        currentActivity = null;
        lifecycleState = LifecycleState.BEFORE_CREATE;
        if (currentReactContext != null) currentReactContext.onHostDestroy();
    }
}
