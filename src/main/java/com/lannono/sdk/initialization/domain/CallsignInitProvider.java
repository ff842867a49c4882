/*
 * Uses a content provider as a startup hook, because Android creates registered providers and
 * calls onCreate when the app process launches. onCreate installs a global RxJava error handler,
 * initializes the SdkManager singleton with the provider's context and registers an activity
 * lifecycle watcher. That watcher starts and stops SdkManager's foreground tracker as activities
 * start and stop. The query, insert, update, delete and getType methods serve no data.
 */
package com.lannono.sdk.initialization.domain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignException;
import com.lannono.sdk.internal.SchedulerProvider;
import com.lannono.sdk.internal.SdkException;
import com.lannono.sdk.internal.SdkManager;
import com.lannono.sdk.internal.ServiceLocator;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;

public class CallsignInitProvider extends ContentProvider {

    private final static String UNDELIVERABLE_EXCEPTION =
            "Undeliverable Exception";
    private final static String UNDELIVERABLE_EXCEPTION_MESSAGE =
            "Exception couldn't be delivered";
    private final static String UNDELIVERABLE_CALLSIGN_EXCEPTION_MESSAGE =
            "Nimbus exception couldn't be delivered";
    private final static String FAILED_TO_INITIALIZE_CALLSIGN_SDK =
            "Failed to initialize Nimbus SDK";
    private static final String TAG = "CallsignInitProvider";

    /**
     * Runs from onCreate before the lifecycle watcher is registered, so the SDK is initialized
     * before any activity callback can reach the foreground tracker.
     */
    @SuppressLint("CheckResult")
    private void initializeSdk(@NonNull Context context) {
        //As soon as app launches the code start to be run.
        SdkManager.getInstance().initialize(context);
    }

    /**
     * Initializes the Activity Life Cycle Presenter that listens when the app goes on back or
     * when it goes to foreground.
     *
     * @param context context can't be null.
     */
    private void hookUpUiPresenter(@NonNull Context context) {
        // If the context is not an Application, no callbacks are registered and the foreground
        // tracker is never started or stopped.
        if (context instanceof Application)
            ((Application) context).registerActivityLifecycleCallbacks(new ActivityLifecycleWatcher());
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // Nothing is stored, so zero rows are always reported as deleted.
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // The handler is set before SDK initialization, so undeliverable errors from Rx work
        // started during initialize already go through it.
        setRxErrorHandler(ServiceLocator.setX());
        Context context = getContext();
        // Without a context the SDK is not initialized, and false is returned to report that the
        // provider failed to load.
        if (context != null) {
            initializeSdk(context);
            hookUpUiPresenter(context);
            return true;
        } else
            return false;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    /**
     * Sets RxJava's global error handler for exceptions that can't be delivered because of disposed
     * subscribers.
     * <p>
     * I/O and interruption exceptions are ignored.
     * <p>
     * SDK exceptions are swallowed.
     * <p>
     * Any other exception is sent to the {@link Thread.UncaughtExceptionHandler}
     *
     * @param context not used by the handler.
     */
    private void setRxErrorHandler(SchedulerProvider context) {
        RxJavaPlugins.setErrorHandler(throwable -> {
            // RxJava wraps errors it could not deliver, so the cause is unwrapped and the checks
            // below test the real error; for example, an UndeliverableException wrapping an
            // IOException is dropped at the next check.
            if (throwable instanceof UndeliverableException) {
                throwable = throwable.getCause();
            }

            if (throwable instanceof IOException) {
                return;
            }

            if (throwable instanceof InterruptedException) {
                return;
            }

            // The empty branch silently drops SDK errors, whether they arrived wrapped or not.
            if (throwable instanceof CallsignException ||
                    throwable instanceof SdkException) {
            } else {
                Thread.UncaughtExceptionHandler errorHandler =
                        Thread.currentThread().getUncaughtExceptionHandler();
                // The cause can be null after unwrapping, and a thread may have no handler; in
                // either case the error is dropped.
                if (errorHandler != null && throwable != null) {
                    errorHandler.uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    //region ActivityLifeCycle
    public static final class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
        }

        @Override
        public final void onActivityPaused(Activity activity) {
        }

        @Override
        public final void onActivityResumed(Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            SdkManager.getInstance();
            // Android starts the next activity before it stops the previous one, so moving from A
            // to B calls start for B before stop for A.
            SdkManager.getForegroundTracker().start();
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            SdkManager.getInstance();
            // Called once for each stopped activity, mirroring the start call in
            // onActivityStarted.
            SdkManager.getForegroundTracker().stop();
        }

    }
    //endregion
}
