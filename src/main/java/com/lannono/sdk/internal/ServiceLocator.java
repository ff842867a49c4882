/*
 * Builds, caches and hands out the objects the SDK's code works through, from one process-wide
 * locator. getInstance creates the locator with double-checked locking. Its field initialisers
 * build the eagerly made collaborators in textual order. Other members (session cache, user store,
 * touch state, layout direction, request list, auth presenter, UI controller) are built on first
 * use and then reused. getLocation(int, Context) assembles one SdkComponents set per SDK instance
 * index and caches it under a lock on the map. The static create methods return a new object on
 * each call. dispatch, getLocation, lookup and locate pick a product from the sum of two int
 * selectors, with their inputs packed into an Object array. decodeString turns a string into
 * another one character by character, through static methods it looks up once by reflection and
 * then keeps in a shared cache.
 */
package com.lannono.sdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.lannono.cryptolib.JavaCryptoNative;
import ds.Telemetry;
import com.lannono.sdk.authentication.domain.model.RequestDetails;
import com.lannono.sdk.common.data.network.model.TransactionResult;
import com.lannono.sdk.initialization.Configuration;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.SingleSubject;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import kotlinx.coroutines.CoroutineScope;

/**
 * One instance per process, so every instance field here is shared by all callers. Lazily built
 * members persist for the life of the process, except uiController and layoutDirection, which
 * clearCallbacks and clearLayoutDirection drop.
 */
public class ServiceLocator {

    /**
     * volatile so that a thread which sees a non-null value in getInstance's unlocked check also
     * sees a fully constructed locator.
     */
    private static volatile ServiceLocator instance;

    // Bytes from which the names of reflectively called methods are built
    private static byte[] nameBytes = null;

    /**
     * Set together with nameBytes by initNameBytes.
     */
    private static int nameSeed = 0;

    // Mask applied to each value while decoding strings
    private static long cipherMask;

    /**
     * Reads Build.VERSION.SDK_INT once, when the locator is constructed, not on each query.
     */
    @NonNull
    private final ApiLevelProvider apiLevelProvider = new ApiLevelProvider(Build.VERSION.SDK_INT);

    /**
     * featureAccess below is built from this value during construction, so it keeps whatever
     * instance is here at that moment.
     */
    @NonNull
    private DeviceInfo deviceInfo = new DeviceInfo.Default();

    @NonNull
    private final Resources resources = new Resources();

    /**
     * The time collector is built with the default clock when the locator is constructed.
     */
    @NonNull
    private final DataCollector dataCollector = new DeviceTimeCollector(Clock.getDefault());

    @NonNull
    private final SessionRegistry sessionRegistry = new SessionRegistry();

    /**
     * Java runs field initialisers in textual order, so sessionRegistry and deviceInfo must stay
     * declared above this line; moving it higher would pass them in as null.
     */
    @NonNull
    private final FeatureAccess featureAccess = new FeatureAccess(sessionRegistry, deviceInfo);

    /**
     * Created by the first getTouchState call and returned unchanged afterwards.
     */
    private TouchState touchState;

    /**
     * Created on first use by getSessionCache; getLocation(int, Context) puts this same cache into
     * every SdkComponents set, so all SDK instances share it.
     */
    private SessionCache sessionCache;

    /**
     * volatile for the double-checked lock in getUserStore, which locks on the class object, the
     * same monitor getInstance uses.
     */
    private volatile UserStore userStore;

    /**
     * null until createStatusBar runs; each createStatusBar call replaces it, and clearCallbacks
     * sets it back to null.
     */
    private UiController uiController;
    private final LoadingState loadingState = new LoadingState();
    private final ResourceProvider resourceProvider = new ResourceProvider();
    private final Telemetry telemetry = new Telemetry();

    /**
     * After clearLayoutDirection, the next getLayoutDirectionHolder call builds a fresh holder
     * instead of returning the old one.
     */
    private LayoutDirectionHolder layoutDirection;

    private final RuntimeState runtimeState = new RuntimeState();

    /**
     * Built once by getRequestData. Later calls return this first list even when they pass another
     * context or device info.
     */
    private RequestDataList requestDataList;

    static {
        // Runs once, at class load, before any static method can run, so decodeName and
        // decodeString always find nameBytes assigned.
        initNameBytes();
        // Read only in decodeString, where it is XORed with a second constant before use.
        cipherMask = 1532073899548023416L;
    }

    @NonNull
    public static ServiceLocator getInstance() {
        // The unlocked check lets callers skip the lock once the instance exists.
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                // Checked again under the lock. Two threads that both passed the first check would
                // otherwise each build a locator.
                if (instance == null) {
                    instance = new ServiceLocator();
                }
            }
        }
        return instance;
    }

    private AuthUiPresenter authUiPresenter;

    /**
     * Keyed by SDK instance index. Every read and write happens inside getLocation while holding
     * this map's monitor.
     */
    private final Map<Integer, SdkComponents> components = new java.util.HashMap<>();

    /** The device check the SDN status checker answers with: the developer-options check. */
    @NonNull
    public static DeviceCheck deobfuscate() {
        // A new checker on each call.
        return new DeveloperOptionsChecker();
    }

    /** Readies what the HTTP client set-up reads (the shared Gson). */
    public final void prepare() {
        Dependencies.ensureInitialised();
    }

    @NonNull
    public static ServiceLocator getLocation() {
        // Same singleton as getInstance.
        return getInstance();
    }

    /**
     * The components of an SDK instance, made on first use: the native library's bridge, the session cache, the HTTP
     * client with its services, the integrity guard, the state store and the event reporter.
     */
    @NonNull
    public static SdkComponents getLocation(int index, @NonNull Context context) {
        ServiceLocator locator = getInstance();
        // The lock is held across the whole build, so a second caller with the same index waits
        // and then gets the stored set instead of building another.
        synchronized (locator.components) {
            SdkComponents made = locator.components.get(index);
            if (made != null) {
                // For example, the first call with index 0 builds and stores a set; every later
                // call with index 0 returns that set unchanged.
                return made;
            }
            SdkComponents built = new SdkComponents(index, context);
            // One native bridge per index, shared by the CoreBridge and the IntegrityGuard below.
            // Other factories, such as DeviceRegistrar's, make their own.
            NativeCryptoBridge bridge = createCryptoEngine();
            built.dispatchDisplayHint = new CoreBridge(bridge, index);
            built.getAuthenticatorId = locator.getSessionCache();
            // The bound method reference reads built.sessionManager now, so the SdkComponents
            // constructor must have set it; a null there throws NullPointerException at this line.
            built.setY = new DeliveryMode(new SettingsStore(), built.sessionManager::getSessionId, new TokenInterceptorOptions());
            built.withTimestamp = new ApiFactory(built.setY, new AuthenticationTokenProvider() {
            });
            built.getLocation = new IntegrityGuard(bridge, index);
            built.stateStore = new SdkStateStore(index);
            // Every index opens the same private preferences file by name, so all state stores of
            // the process read and write one file.
            built.stateStore.setPreferences(context.getSharedPreferences("callsign_sdk", Context.MODE_PRIVATE));
            // Copies the reference as it is now; later reassigning built.sdkController does not
            // update the store.
            built.stateStore.sdkController = built.sdkController;
            Dependencies.ensureInitialised();
            // The resolved product is cast to EventReporter. Any other type throws
            // ClassCastException here, before the set is stored.
            built.cancel = (EventReporter) Dependencies.resolve(new Object[0], 721803426, -721803424, 0);
            // The set is stored only after a full build. If any step above throws, no entry is
            // left, and the next call for this index retries from scratch.
            locator.components.put(index, built);
            return built;
        }
    }

    /** Case 13 (the keys' sum): the device's registration with the gateway; case 2: the SDK's error reporter. */
    public static Object getLocation(Object[] args, int first, int second, int salt) {
        // Only the sum of the two selectors matters. For example, first 6 and second 7 give 13 and
        // a DeviceRegistrar; args and salt are ignored, and any sum other than 13 or 2 throws.
        if (first + second == 13) {
            return new DeviceRegistrar(createCryptoEngine());
        }
        if (first + second == 2) {
            return ErrorReporter.getInstance();
        }
        throw new IllegalArgumentException("No product for key " + (first + second));
    }

    /** Case 13 (the keys' sum): the SDK context a requirement answers through; case 3: the event bus. */
    public static Object lookup(Object[] args, int first, int second, int salt) {
        if (first + second == 13) {
            return new SdkContext(createCryptoEngine());
        }
        if (first + second == 3) {
            // args[0] must be a ServiceLocator. An empty array throws
            // ArrayIndexOutOfBoundsException, and another type throws ClassCastException.
            return ((ServiceLocator) args[0]).getSessionRegistry();
        }
        throw new IllegalArgumentException("No product for key " + (first + second));
    }

    /**
     * The biometric key's helper. Its crypto object unlocks the SDK's biometric key in the platform's key store,
     * whose names are hidden strings; none is named here, so the key is not found (key status 2, no crypto object).
     */
    @NonNull
    public static BiometricKeyManager biometricHelper(@NonNull Context context) {
        // The lambda is the helper's source of the key store, and each call to it throws instead
        // of returning one.
        return new BiometricKeyManager(() -> {
            throw new java.security.KeyStoreException("The biometric key's store is not named");
        }, context);
    }

    /** Makes the locator, before its products are located. */
    public static void initialize() {
        // Building the singleton also runs every eager field initialiser above, so collaborators
        // such as the data collector exist from this call on.
        getInstance();
    }

    /** Case 2 (the keys' sum): the SDK's error reporter. */
    public static Object locate(Object[] args, int first, int second, int salt) {
        if (first + second == 2) {
            return ErrorReporter.getInstance();
        }
        throw new IllegalArgumentException("No product for key " + (first + second));
    }

    /** Where the SDK's work and its results run. */
    @NonNull
    public static SchedulerProvider setX() {
        // A new provider on each call.
        return new DefaultSchedulerProvider();
    }

    /** The id of this app instance on the device, as the native library keeps it. */
    @NonNull
    public static DeviceIdSource dispatchDisplayHint(@NonNull Context context) {
        // Each call makes a new native bridge for the id source.
        return new DeviceIdSource(createCryptoEngine());
    }

    /** The UI presenter that shows the SDK's screens (the one registered while a transaction is presented). */
    @NonNull
    public final com.lannono.sdk.authentication.ui.common.presentation.UiPresenter provideNavigator() {
        return SdkComponentProvider.getInstance().createDefaultUiPresenter();
    }

    /** The wait screens' polling settings. */
    @NonNull
    public final PollingConfig providePollingConfig() {
        // A new settings object with its defaults on each call.
        return new PollingConfig();
    }

    /** The SDK's logger. */
    @NonNull
    public SdkLogger getDrawableState() {
        return SdkLogger.getInstance();
    }

    @NonNull
    public SdkLogger getLogger() {
        // The same logger instance that getDrawableState and getTracker return.
        return SdkLogger.getInstance();
    }

    /** Runs the requests the gateway holds for this device: the SDK's facade. */
    @NonNull
    public static requests.RequestProcessor getRequestProcessor() {
        return SdkManager.getInstance();
    }

    /**
     * One per locator, so every UI presenter reads and writes the same caller details.
     */
    private final CallerInfo callerInfo = new CallerInfo();

    /** What the UI presenters know of the app that started the SDK. */
    @NonNull
    public final CallerInfo getCallerInfo() {
        return callerInfo;
    }

    @NonNull
    public LoadingState getLoadingState() {
        return loadingState;
    }

    @NonNull
    public ResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    /** The app's crash and usage telemetry, which the SDK's callback API reaches through the locator. */
    @NonNull
    public Telemetry getTelemetry() {
        return telemetry;
    }

    /** The SDK's event tracker: its logger. */
    @NonNull
    public SdkLogger getTracker() {
        return SdkLogger.getInstance();
    }

    /** Reports a failed host check of the TLS set-up (HostnameMatcher) to the SDK's logger. */
    public void reportSecurityEvent() {
        // Logs a fixed tag and message; nothing about the failing host is passed along.
        SdkLogger.getInstance().log("ServiceLocator", "security event: host check failed");
    }

    // Routes to a factory chosen by the sum of the two selectors; the salt does not affect the choice
    public static Object dispatch(Object[] args, int first, int second, int salt) {
        // Only the sum decides the branch. For example, first 3 and second 5 give 8, which makes
        // an Intent from args[0] as a Context and args[1] as a Class. Any sum outside 1 to 14,
        // including zero, negatives or an int overflow, falls to the default branch, which reads
        // args[0] as a Context.
        switch (first + second) {
            case 1:
                // Cases 1, 3 and 13 call instance methods, so args[0] must be the locator; the
                // other cases read their inputs from args[0] onward.
                return ((ServiceLocator) args[0]).createAppId((Context) args[1]);
            case 2:
                return createFromLocationDefault();
            case 3:
                return ((ServiceLocator) args[0]).getSessionRegistry();
            case 4:
                return createDebtorAccount();
            case 5:
                return createSubject();
            case 6:
                return createFailureCode();
            case 7:
                return createInstanceState();
            case 8:
                return createIntent((Context) args[0], (Class<?>) args[1]);
            case 9:
                return createAvailability((Context) args[0]);
            case 10:
                return createPattern();
            case 11:
                // The argument order here is context, cipher, key store, activator. createWait
                // reorders them for the CipherProvider constructor.
                return createWait((Context) args[0], (LegacyCipher) args[1], (KeyStoreProvider) args[2],
                        (SdkActivatorProvider) args[3]);
            case 12:
                return createStack((AvailabilityCheck) args[0], (AvailabilityCheck) args[1]);
            case 13:
                return ((ServiceLocator) args[0]).getUserStore();
            case 14:
                return createPriority((FlowProvider) args[0], (AuthenticationEngine) args[1], (KeyManager) args[2]);
            default:
                return createManager((Context) args[0]);
        }
    }

    @SuppressLint("NewApi")
    @NonNull
    public static PlatformFeatureHelper createDisabled(Context context) {
        return new PlatformFeatureHelper(new FeatureSupport(), context);
    }

    @NonNull
    public static PatternTracker createPattern() {
        return new PatternTracker();
    }

    /** A stream for the keystrokes of one collection; it replays them to whoever reads them. */
    @NonNull
    public static ReplaySubject<KeystrokeData> newKeystrokeSubject() {
        // An unbounded replay subject keeps every keystroke until the subject itself is dropped,
        // and each later subscriber receives all of them.
        return ReplaySubject.create();
    }

    @NonNull
    public static SingleSubject<TransactionResult> createSubject() {
        // A SingleSubject delivers at most one success or error; subscribers that arrive after it
        // completes get that same outcome.
        return SingleSubject.create();
    }

    @NonNull
    public static CertificateStore createRegistry(@NonNull Context context) {
        return new CertificateStore(context);
    }

    @NonNull
    public static NotificationCompat.Builder createNotification(@NonNull Context context, @NonNull String channelId) {
        // On Android 8.0 and later the notification only shows if channelId names a channel that
        // has already been created.
        return new NotificationCompat.Builder(context, channelId);
    }

    @NonNull
    public static ScaAuthorizationRunner createAuthorization(@NonNull Context context, @NonNull CoroutineScope scope, @NonNull ScaAuthorizationRunner.Callback callback) {
        return new ScaAuthorizationRunner(context, scope, callback);
    }

    @NonNull
    public static AvailabilityCheck createAnim(Context context) {
        return new AppAvailabilityCheck(context);
    }

    @NonNull
    public static AvailabilityCheck createAvailability(Context context) {
        return new SystemAvailabilityCheck(context);
    }

    @NonNull
    public final SdkActivatorProvider createSelectable(@NonNull Context context, int maxRetryCount, @NonNull SdkActivator sdkActivator, @NonNull Clock clock) {
        // Passes the clock ahead of the activator, and adds the locator's shared deviceInfo.
        return new SdkActivatorProvider(context, maxRetryCount, clock, sdkActivator, deviceInfo);
    }

    @NonNull
    public static SdkActivator createFromLocation(@NonNull Context context) {
        return SdkActivator.obtain(context);
    }

    @NonNull
    public static SdkActivator createFromLocationDefault() {
        return SdkActivator.current();
    }

    @NonNull
    public static InterventionEvaluator createInterventionResult() {
        // Each evaluator gets its own new UsernameAvailability.
        return new InterventionEvaluator(createAvailabilityState());
    }

    @NonNull
    public static AccessChecker createId(@NonNull ApiAccess apiAccessible, @NonNull FeatureAccess featureAccessible) {
        return new AccessChecker(apiAccessible, featureAccessible);
    }

    @NonNull
    public static ContextInspector createTouch(@NonNull Context context) {
        return new ContextInspector(context);
    }

    @NonNull
    public static VersionInfo createAlpha(@NonNull String version, @NonNull String drainUrlPlus) {
        return new VersionInfo(version, drainUrlPlus);
    }

    @NonNull
    public static UserAuthenticator createRequired(@NonNull UserStore userStore, @NonNull IssuerId issuerId) {
        return new UserAuthenticator(userStore, issuerId);
    }

    @NonNull
    public static LogoutHandler createLogout() {
        return new LogoutHandler();
    }

    @NonNull
    public static DebtorAccount createDebtorAccount() {
        return new DebtorAccount.Default();
    }

    @NonNull
    public static SdnInitializer createStop() {
        return new DefaultSdnInitializer();
    }

    @NonNull
    public static Psd2Requirement createRequirement(@NonNull Context context) {
        // The first constructor argument is always 0 here.
        return new Psd2Requirement(0, context);
    }

    @NonNull
    private static UsernameAvailability createAvailabilityState() {
        return new UsernameAvailability();
    }

    @NonNull
    public static KeyManager createQuality(@NonNull KeyStoreProvider keyStoreProvider, @NonNull SdkActivatorProvider sdkActivatorProvider) {
        return new KeyManager(keyStoreProvider, sdkActivatorProvider);
    }

    /** The use case that processes the transaction of a notification the app was opened from (no broadcast target). */
    @NonNull
    public final TransactionFromNotificationUseCase createAppId(@NonNull Context context) {
        // As a side effect, this builds the shared request list on the first call; later calls
        // return the cached one.
        RequestDataList list = getRequestData(context, getDeviceInfo());
        return new TransactionFromNotificationUseCase(null);
    }

    public final void clearLayoutDirection() {
        layoutDirection = null;
    }

    public final void clearCallbacks() {
        uiController = null;
    }

    @NonNull
    public final LayoutDirectionHolder getLayoutDirectionHolder() {
        if (layoutDirection != null) {
            return layoutDirection;
        }
        // Rebuilt after clearLayoutDirection, otherwise reused.
        layoutDirection = new LayoutDirectionHolder();
        return layoutDirection;
    }

    @NonNull
    public final TouchState getTouchState() {
        if (touchState != null) {
            return touchState;
        }
        touchState = new TouchState();
        return touchState;
    }

    @NonNull
    public final SessionCache getSessionCache() {
        // Built on first call; the same cache backs getSessionInfo and every component set.
        if (sessionCache == null) {
            sessionCache = new SessionCache();
        }
        return sessionCache;
    }

    /** The session the response handlers see: the locator's session cache. */
    @NonNull
    public static SessionCache getSessionInfo() {
        return getInstance().getSessionCache();
    }

    @NonNull
    public final UserStore getUserStore() {
        if (userStore == null) {
            // Locks on the class object, the monitor getInstance uses; the user store gets a new
            // pinned key store from createWindow.
            synchronized (ServiceLocator.class) {
                if (userStore == null) {
                    userStore = new UserStore(createWindow());
                }
            }
        }
        return userStore;
    }

    @NonNull
    public static Psd2FailureCode createFailureCode() {
        // PointF.length(0, 0) is 0 and its signum is 0, so key is always 44839.
        int key = 44839 - (int) Math.signum(PointF.length(0.0F, 0.0F));
        // intern makes equal decoded codes share one String instance.
        String code = decodeString("", key).intern();
        return new Psd2FailureCode(code, "");
    }

    @NonNull
    public final UiController createStatusBar(@NonNull Context context, @NonNull Configuration sdkConfig, @NonNull CertificateEvaluator getDeviceCertificatesCertEvaluator, @NonNull DismissListener dismissListener) {
        // Assigns and returns in one step, so getUiController sees the controller made by the
        // latest call. The config gets two empty strings after the SDK configuration.
        return uiController = new UiController(new UiController.Config(sdkConfig, "", ""), createUiResources(context), getDeviceCertificatesCertEvaluator, dismissListener);
    }

    @NonNull
    private static UiResources createUiResources(@NonNull Context context) {
        // The same loader instance is wrapped by the drawable provider and also handed to
        // UiResources directly.
        DrawableLoader generatingDrawableLoader = DrawableLoader.getDefault();
        DrawableProvider drawableProvider = new DrawableProvider(context, generatingDrawableLoader);
        // Member read through a typed null reference; the value is not used
        BuildConfigProvider buildConfigProvider = ((BuildConfigProvider.Holder) null).provider;
        LocationBuilder locationBuilder = new LocationBuilder();
        return new UiResources(drawableProvider, generatingDrawableLoader, locationBuilder);
    }

    @NonNull
    public static PinnedKeyStore createWindow() {
        return new DefaultPinnedKeyStore();
    }

    @NonNull
    public final RequestDataList getRequestData(@NonNull Context context, @NonNull DeviceInfo deviceInfo) {
        if (requestDataList == null) {
            // The context given on the first call is kept by the list for the locator's lifetime.
            requestDataList = new RequestDataList(context, deviceInfo);
        }
        return requestDataList;
    }

    @NonNull
    public static IssuerId createMeasure(int issuerId) {
        return new IssuerId(issuerId);
    }

    public static FragmentDestination createIndex(Class<? extends Fragment> targetFragment, Bundle bundle) {
        return new FragmentDestination(targetFragment, bundle);
    }

    @NonNull
    public static CompositeAvailabilityCheck createStack(@NonNull AvailabilityCheck activator, @NonNull AvailabilityCheck license) {
        // Declared as the composite interface; the instance is a PairedAvailabilityCheck over the
        // two checks, in the given order.
        return new PairedAvailabilityCheck(activator, license);
    }

    @NonNull
    public static ResultData createResult(@NonNull ApiConfig apiConfig, RequestDetails provider) {
        return new ResultData(apiConfig, provider);
    }

    @NonNull
    public static WindowTransition createTransition(@NonNull Window window, @NonNull ApplicationInfo applicationInfo) {
        WindowTransition.Companion companion = WindowTransition.Companion;
        // Called through a typed null reference
        return ((WindowTransition.Companion) null).create(window, applicationInfo);
    }

    @NonNull
    private static LinkHandler createFront() {
        return new LinkHandler();
    }

    @NonNull
    public final RequestNotifier createListener(@NonNull Clock clock, @NonNull IssuerId issuerId, @NonNull SdkActivatorProvider sdkActivatorProvider) {
        return new RequestNotifier(clock, issuerId, sessionRegistry, sdkActivatorProvider);
    }

    @NonNull
    public static InstanceState createInstanceState() {
        return new InstanceState();
    }

    @NonNull
    public static MessageDigest createDigest(@NonNull com.lannono.util.MessageDigestAlgorithm algorithm) throws NoSuchAlgorithmException {
        // The algorithm's toString result must be a name the platform's providers know; otherwise
        // getInstance throws NoSuchAlgorithmException.
        return MessageDigest.getInstance(algorithm.toString());
    }

    @NonNull
    public static NotificationManagerCompat createManager(@NonNull Context context) {
        return NotificationManagerCompat.from(context);
    }

    @NonNull
    public static Gson createPlainGson() {
        return new Gson();
    }

    @NonNull
    public static Gson createGson() {
        // Only fields marked with @Expose are written or read; createPlainGson handles every
        // field.
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }

    @NonNull
    public static ResultsFlag createFlag() {
        return new ResultsFlag();
    }

    @NonNull
    public static DeliveryMode createDeliveryMode(@NonNull CertificateStore getDeviceCertificatesAccessor, @NonNull SdkActivatorProvider sdkActivatorProvider, int maxRetryCount) {
        // The session supplier here always yields a Single that fails with
        // IllegalStateException("No session"), unlike getLocation(int, Context), which reads the
        // id from the session manager.
        return new DeliveryMode(new SettingsStore(), () -> io.reactivex.Single.error(new IllegalStateException("No session")), new TokenInterceptorOptions());
    }

    @NonNull
    public static CipherProvider createWait(Context context, LegacyCipher threeDES, KeyStoreProvider aesGcm, SdkActivatorProvider sdkActivatorProvider) {
        // createWait takes the context second; the CipherProvider constructor takes the legacy
        // cipher first.
        return new CipherProvider(threeDES, context, aesGcm, sdkActivatorProvider);
    }

    @NonNull
    public static DeliveryModeController createLocale(@NonNull Clock clock, @NonNull RequestNotifier deliveryModeNotifier, @NonNull DeliveryMode deliveryMode) {
        // The controller takes the delivery mode before the notifier, the reverse of this method's
        // parameters.
        return new DeliveryModeController(clock, deliveryMode, deliveryModeNotifier);
    }

    @NonNull
    public static ClockService createCapture(@NonNull Context context, @NonNull DateProvider date, @NonNull TimeProvider timeProvider) {
        return new ClockService(context, date, timeProvider);
    }

    @NonNull
    public static AuthenticationCoordinator createPriority(@NonNull FlowProvider provider, @NonNull AuthenticationEngine engine, @NonNull KeyManager keyManager) {
        return new AuthenticationCoordinator(provider, engine, keyManager);
    }

    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull Class<?> targetActivity) {
        return new Intent(context, targetActivity);
    }

    @NonNull
    public static TouchRecorder createDelegate(@NonNull Context context) {
        return new TouchRecorder(context);
    }

    public static boolean isEmptySequence(CharSequence charSequence) {
        return TextUtils.isEmpty(charSequence);
    }

    @NonNull
    public static Handler createMainHandler() {
        // Runnables posted to this handler run on the main thread, whatever thread created it.
        return new Handler(Looper.getMainLooper());
    }

    @NonNull
    public static LinkResolver createClickable() {
        // Each resolver gets its own new LinkHandler.
        return new LinkResolver(createFront());
    }

    @NonNull
    public static TypedResource createPropertyName(int type, @NonNull Context context) {
        return new TypedResource(type, context);
    }

    @NonNull
    public static <T> PendingValue<T> createBottom() {
        return new PendingValue<>();
    }

    @NonNull
    public static ReplaySubject<StateEvent> createStateEvents() {
        // Replays at most the last 50 state events to a new subscriber; older ones are dropped.
        return ReplaySubject.createWithSize(50);
    }

    @NonNull
    public static ReplaySubject<ResultEvent> createResultEvents() {
        // Keeps at most the last 20 result events for late subscribers.
        return ReplaySubject.createWithSize(20);
    }

    @NonNull
    public final ApiLevelProvider getApiLevelProvider() {
        return apiLevelProvider;
    }

    @NonNull
    public final DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /** Names the running code for the SDK's diagnostic lines. */
    @NonNull
    public final Resources getResources() {
        return resources;
    }

    @NonNull
    public final DataCollector getDataCollector() {
        return dataCollector;
    }

    @NonNull
    public final FeatureAccess getFeatureAccess() {
        return featureAccess;
    }

    /** The process-wide holder of the current challenge data. */
    @NonNull
    public final ChallengeDataStore getChallengeDataHelper() {
        return ChallengeDataStore.getInstance();
    }

    @NonNull
    public final synchronized AuthUiPresenter getAuthUiPresenter() {
        if (authUiPresenter == null) {
            authUiPresenter = new AuthUiPresenter(getSessionRegistry(), new SessionHolder());
        }
        return authUiPresenter;
    }

    @NonNull
    public final SessionRegistry getSessionRegistry() {
        return sessionRegistry;
    }

    @NonNull
    public final RuntimeState getRuntimeState() {
        return runtimeState;
    }

    public final UiController getUiController() {
        return uiController;
    }

    @NonNull
    public static SettingsReader createSettingsReader(@NonNull Context context) {
        return new ContentResolverSettingsReader(context.getContentResolver());
    }

    @NonNull
    public static Clock createClock(int maxRetryCount) {
        return Clock.getDefault();
    }

    @NonNull
    public static NativeCryptoBridge createCryptoEngine() {
        // A new native bridge on each call; callers that must share one, as in getLocation(int,
        // Context), keep the returned instance.
        return new JavaCryptoNative();
    }

    @NonNull
    public static LocalStorage createLocalStorage(Context context) {
        return new LocalStorage(context);
    }

    @NonNull
    public static TokenHolder createTokenHolder(String value) {
        return new TokenHolder(value);
    }

    @NonNull
    public static AuthenticationEngine createAuthenticationEngine(@NonNull FeatureAccess featureAccess,
            @NonNull UserStore userStore, @NonNull ChallengeHandler challengeHandler,
            @NonNull SdkActivator sdkActivator, @NonNull KeyManager keyManager,
            @NonNull DeliveryModeController deliveryModeController, @NonNull ApiAccess apiAccess,
            @NonNull KeyStoreProvider keyStoreProvider) {
        return new AuthenticationEngine(featureAccess, userStore, challengeHandler, sdkActivator, keyManager,
                deliveryModeController, apiAccess, keyStoreProvider);
    }

    @NonNull
    public final RequestNotifierFactory createAccessibility(@NonNull RequestNotifier requestNotifier, @NonNull SdkActivatorProvider sdkActivatorProvider) {
        // Reads the current activator when the factory is created, not when it is used later.
        SdkActivator sdkActivator = SdkActivator.current();
        return new RequestNotifierFactory(requestNotifier, sdkActivatorProvider, sdkActivator, deviceInfo);
    }

    @NonNull
    public static ActivityHost createActivityHost(FragmentActivity activity) {
        return new ActivityHost(activity);
    }

    @NonNull
    public static GenericAction createGenericAction(Map<String, String> values, @NonNull ActionAdapter adapter) {
        return new GenericAction(values, adapter);
    }

    public static wd.PlatformComponent getPlatformInstance() {
        return wd.PlatformComponent.getInstance();
    }

    /**
     * Public, so calling it again after class load replaces the table and seed that decodeName
     * reads.
     */
    public static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 248;
    }

    // Builds a method name from nameBytes
    private static String decodeName(int offset, short start, int seed) {
        // The first output byte is 68 - 2 * seed. With offset 0 and seed 1 that gives 66, the
        // array has length 1, and the loop returns before reading the table.
        int value = 68 - seed * 2;
        int position = start + 4;
        int count = offset * 3;
        byte[] source = nameBytes;
        // Length is 1 - 3 * offset, so offset must be zero or negative. For example, offset -2
        // gives count -6, length 7 and last 6; any positive offset makes a negative size and
        // throws NegativeArraySizeException.
        byte[] result = new byte[1 - count];
        int last = 0 - count;
        int i = -1;
        if (source == null) {
            value = position + value;
        }
        while (true) {
            i++;
            // Each later byte is the previous byte plus the next table entry, read from index
            // start + 5 onward.
            result[i] = (byte) value;
            position++;
            if (i == last) {
                // The single-argument-plus-hibyte String constructor turns each byte into a char
                // in the range 0 to 255, with the high byte 0.
                return new String(result, 0);
            }
            value += source[position];
        }
    }

    // Decodes a string character by character through reflectively loaded helpers
    private static String decodeString(String encoded, int key) {
        try {
            // A null input leaves chars null, so the length read below throws
            // NullPointerException; the outer catch passes it on through sneakyThrow.
            char[] chars = encoded == null ? null : encoded.toCharArray();
            // Holds the key and the current index; the reflectively called methods receive it and
            // update it.
            CipherState state = new CipherState();
            state.key = key;
            int length = chars.length;
            long[] values = new long[length];
            state.index = 0;
            // The loop never increments state.index itself. It advances only because the second
            // invoked method moves the index forward.
            while (state.index < chars.length) {
                int index = state.index;
                char c = chars[index];
                Map cache;
                long transformed;
                try {
                    cache = ReflectionCache.methodCache;
                    // The methods are cached under fixed integer keys in the shared
                    // ReflectionCache map, so class loading and getMethod run only on the first
                    // lookup in the process.
                    Object method = cache.get(1002206341);
                    if (method == null) {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(
                                73 - Long.signum(SystemClock.elapsedRealtimeNanos()),
                                (char) (14171 - Color.red(0)), 962 - Color.green(0));
                        method = type.getMethod(decodeName(0, (short) -1, 0), int.class, Object.class, Object.class);
                        cache.put(1002206341, method);
                    }
                    // A static call (null receiver) with the character as an int and the state
                    // passed twice; the boxed Long result is unboxed.
                    transformed = (Long) ((Method) method).invoke(null, (int) c, state, state);
                } catch (Throwable e) {
                    // Reflective calls wrap the target's exception in InvocationTargetException,
                    // so the cause is rethrown to surface the original error.
                    Throwable cause = e.getCause();
                    throw cause != null ? cause : e;
                }
                // Each transformed value is XORed with cipherMask combined with a fixed constant,
                // and stored at the current position.
                values[index] = transformed ^ (cipherMask ^ 0x14c26ffe5273a770L);
                try {
                    Object method = cache.get(-429610363);
                    if (method == null) {
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(
                                41 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                (char) ((KeyEvent.getMaxKeyCode() >> 16) + 39738),
                                Long.signum(packedPosition) + 3022);
                        method = type.getMethod(decodeName(0, (short) -1, 1), Object.class, Object.class);
                        cache.put(-429610363, method);
                    }
                    ((Method) method).invoke(null, state, state);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    throw cause != null ? cause : e;
                }
            }
            // The second pass narrows each stored long to its low 16 bits as a char. It resets the
            // index and relies on the same advancing method to walk the positions again.
            char[] decoded = new char[length];
            state.index = 0;
            while (state.index < chars.length) {
                int index = state.index;
                decoded[index] = (char) values[index];
                try {
                    Map cache = ReflectionCache.methodCache;
                    Object method = cache.get(-429610363);
                    if (method == null) {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(41 - Color.alpha(0),
                                (char) (39737 - android.os.Process.getGidForName("")),
                                3022 - Drawable.resolveOpacity(0, 0));
                        method = type.getMethod(decodeName(0, (short) -1, 1), Object.class, Object.class);
                        cache.put(-429610363, method);
                    }
                    ((Method) method).invoke(null, state, state);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    throw cause != null ? cause : e;
                }
            }
            return new String(decoded);
        } catch (Throwable e) {
            // Rethrows any Throwable, checked or not, without declaring it; the RuntimeException
            // return type only lets the throw statement compile.
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked exception leaves here unchanged and no
        // cast failure occurs.
        throw (T) thrown;
    }
}
