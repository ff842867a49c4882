package com.lannono.sdk.internal;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

import kotlinx.coroutines.CoroutineScope;

public final class SdkComponents {
    public DetachListener detachListener;
    public AccuracySettings accuracy;
    @NonNull
    public final PlatformInfo availability = new PlatformInfo(Build.VERSION.SDK_INT);
    public UiPresenter presenter;
    public WindowTokenProvider windowToken = null;

    public LocationRequest locationRequest;
    public ConfigurationBuilder configurationBuilder;

    private int appId;
    public SdkController sdkController;
    public StatusFetcher statusFetcher;
    public SdkLogger logger;
    public Decryptor decryptor;
    public SessionListener sessionListener;
    public GsonApiClient gsonApiClient;
    public SessionManager sessionManager;
    /** The initializer's pieces, set by the service locator for the instance. */
    public CoreBridge dispatchDisplayHint;
    public SessionCache getAuthenticatorId;
    public DeliveryMode setY;
    public ApiFactory withTimestamp;
    public IntegrityGuard getLocation;
    public SdkStateStore stateStore;
    public EventReporter cancel;

    public SdkComponents() {
    }

    SdkComponents(int appId, @NonNull Context context) {
        this.appId = appId;
        SdkFactory factory = SdkFactory.instance();
        // Each component uses the ones built above it. This order must be kept.
        sdkController = SdkFactory.sdkController(context);
        statusFetcher = SdkFactory.statusFetcher(appId);
        logger = SdkFactory.logger(appId);
        decryptor = factory.decryptor(context, appId, sdkController, statusFetcher);
        sessionListener = factory.sessionListener(statusFetcher, logger, decryptor);
        gsonApiClient = SdkFactory.gsonApiClient(SdkFactory.registry(context), decryptor, appId);
        sessionManager = SdkFactory.sessionManager(statusFetcher, sessionListener, gsonApiClient);
        // The holder's readers (the diagnostics' logger, the region lookup's session manager) get the instance's.
        Holder.instance = this;
    }

    /** The TLS set-up's settings, roles and policy. */
    public static ClientSettings clientSettings;
    public Roles roles;
    public Policy policy;

    @NonNull
    public static SdkComponents getInstance() {
        return Holder.instance;
    }

    /** The data collection's payload factory. */
    public MechanismFactory mechanismFactory = new MechanismFactory();
    private static final CollectedDataHolder<List<CollectedData>> collectedDataHolder = new CollectedDataHolder<>();

    /**
     * Case 13 (the keys' sum): the holder's session manager; 2: the SDK's logger; 9: the phone-call
     * check for a context; 12: the call-status collector over two checks.
     */
    public static Object dispatch(Object[] args, int first, int second, int salt) {
        if (first + second == 13) {
            return ((SdkComponents) args[0]).sessionManager;
        }
        if (first + second == 2) {
            return SdkLogger.getInstance();
        }
        if (first + second == 9) {
            return new AudioCallDetector((Context) args[0]);
        }
        if (first + second == 12) {
            return new ProviderStateCoordinator((CallModeCheck) args[0], (CallModeCheck) args[1]);
        }
        throw new IllegalArgumentException("No component for key " + (first + second));
    }

    @NonNull
    public com.lannono.sdk.authentication.ui.common.presentation.UiPresenter getUiPresenter() {
        return SdkComponentProvider.getInstance().createDefaultUiPresenter();
    }

    @NonNull
    public ChallengeDataStore getChallengeDataStore() {
        return ChallengeDataStore.getInstance();
    }

    @Nullable
    public MechanismFactory getMechanismFactory() {
        return mechanismFactory;
    }

    @NonNull
    public static CollectedDataHolder<List<CollectedData>> getCollectedDataHolder() {
        return collectedDataHolder;
    }

    /** The device profile collector, run in the collection's scope, its collectors allowed by the filter. */
    @NonNull
    public static ChallengeLoader createScopedCollector(@NonNull Context context, @NonNull CoroutineScope scope,
                                                        @NonNull DeviceScanner.Filter config) {
        return new AuthSessionController(context, scope, config);
    }

    /** The location collector with the requirement's settings. */
    @NonNull
    public static ChallengeLoader createConfiguredCollector(@Nullable Map<String, String> settings,
                                                            @NonNull DataCollectorRequirementData config) {
        return new LocationCollector(settings, config);
    }

    /** The VoIP check, the call status's second source. */
    @NonNull
    public static CallModeCheck createCollectorSource(@NonNull Context context) {
        return new AudioModeChecker(context);
    }

    public SdkLogger getLogger() {
        return logger;
    }

    public static ClientSettings getClientSettings() {
        return clientSettings;
    }

    public Roles getRoles() {
        return roles;
    }

    public Policy getPolicy() {
        return policy;
    }

    public static final class Holder {
        public static volatile SdkComponents instance = new SdkComponents();

        /** The components this holder holds. */
        public SdkComponents getDependencies() {
            return instance;
        }
    }
}
