/*
 * Exposes the SDK's operations to host apps. Each public method forwards to the SdkManager core,
 * observes the returned Completable or Single on the foreground scheduler, and turns the outcome
 * into calls on OnSuccessCallback, OnErrorCallback or ErrorCallbackWithDetails. Request and
 * account calls create their own CompositeDisposable, which also listens for ErrorEvent on the
 * core's bus; the first handler to run reports its outcome and disposes that group. Simpler
 * queries add their subscription straight to the shared disposables set that unregisterCallbacks
 * clears. Many internal steps pass through the static dispatchState router, whose case is the sum
 * of its second and third arguments, and every method advances the static flowCounter and flowStep
 * pair.
 */
package com.lannono.sdk.internal;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.functions.Consumer;

import com.lannono.datacollector.AnonymousCollectionDetails;
import com.lannono.datacollector.CollectionDetails;
import com.lannono.sdk.CallsignError;
import com.lannono.sdk.CallsignException;
import com.lannono.sdk.CallsignSdkState;
import com.lannono.sdk.ErrorCallbackWithDetails;
import com.lannono.sdk.OnErrorCallback;
import com.lannono.sdk.OnSuccessCallback;
import com.lannono.sdk.activation.Profile;
import com.lannono.sdk.activation.UsernameAvailability;
import com.lannono.sdk.activityfeed.ActivityItem;
import com.lannono.sdk.activityfeed.data.model.ActivityResponse;
import com.lannono.sdk.authentication.ExternalAuthFragmentFactory;
import com.lannono.sdk.authentication.ExternalAuthenticatorFactory;
import com.lannono.sdk.authentication.PendingRequest;
import com.lannono.sdk.authentication.domain.model.RequestDetails;
import com.lannono.sdk.authentication.domain.model.TransactionRequest;
import com.lannono.sdk.authentication.domain.model.authenticator.BoundAuthenticator;
import com.lannono.sdk.authentication.domain.model.openid.OpenIdRequestDetails;
import com.lannono.sdk.authentication.domain.model.openid.OpenIdResult;
import com.lannono.sdk.authentication.domain.model.transactioncontext.device.Device;
import com.lannono.sdk.authentication.domain.model.transactioncontext.device.UserDevices;
import com.lannono.sdk.authentication.ui.common.view.CustomErrorDialogFragment;
import com.lannono.sdk.broadcaster.CallsignBroadcastReceiver;
import com.lannono.sdk.common.data.network.model.TransactionResult;
import com.lannono.sdk.common.domain.bus.ErrorEvent;
import com.lannono.sdk.common.domain.error.CallsignErrorDetails;
import com.lannono.sdk.initialization.CallsignSdkNotInitializedException;
import com.lannono.sdk.initialization.Configuration;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import ds.Telemetry;
import sdkapi.SdkApi;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * SDK entry point which runs the core's operations and delivers their results and errors to the
 * supplied callbacks.
 */
public class SdkClient implements SdkApi {
  /**
   * Byte table read by decodeName, which walks it from a computed start and subtracts each byte
   * from a running value. When it is null, decodeName takes its other start value and reads no
   * bytes.
   */
  private static byte[] nameBytes = null;
  private static int nameBytesSeed = 0;
  /**
   * Source characters for decodeString. Each entry is mapped through a reflected method before a
   * slice is taken. With a null table the mapping pass is skipped and the slice is copied from the
   * field as it stands.
   */
  private static char[] charTable;
  /**
   * Counters written only as decodeString passes its stages. Each write stores a sum reduced mod
   * 128, so the values stay in 0..127 while the operands are non-negative.
   */
  private static int decodeCounter;
  private static int decodeStep;
  /**
   * Static counters shared by every instance and thread, with no locking. Most methods read one of
   * them, add an odd constant, and store the result mod 128 in the other. The parity of the sum
   * picks between two branches, and the shown branch pairs make the same core call.
   */
  private static int flowCounter;
  private static int flowStep;
  @NonNull
  private final CompositeDisposable disposables = new CompositeDisposable();
  @NonNull
  private final SdkManager sdk;
  @NonNull
  private final SchedulerProvider schedulers;
  @NonNull
  private Telemetry telemetry;

  static {
    // The name table must be set before the counters and the character table, because decodeName
    // and decodeString read these statics. With flowStep at 1, the last line sets flowCounter to
    // (1 + 19) % 128 = 20.
    initNameBytes();
    decodeCounter = 0;
    decodeStep = 1;
    flowCounter = 0;
    flowStep = 1;
    initCharTable();
    flowCounter = (flowStep + 19) % 128;
  }

  /**
   * Target of dispatchState case 12, which obtain reaches with -180195357 + 180195369 = 12. It
   * ignores args and returns the holder's single instance.
   */
  private static Object resolveInstance(Object[] args) {
    int i = flowCounter + 35;
    flowStep = i % 128;
    SdkClient instance;
    if (i % 2 == 0) {
      instance = InstanceHolder.getInstance();
      int i1 = 31 / 0;
    } else {
      instance = InstanceHolder.getInstance();
    }
    flowCounter = (flowStep + 59) % 128;
    return instance;
  }

  private void cancelWithMessage(String sdn, OnErrorCallback onError, Throwable error) throws Exception {
    // Error consumer for the one-argument initializeWithSdn. It reports through notifyError, which
    // calls onError without a null check, so callers must pass a callback.
    int i = flowCounter + 23;
    flowStep = i % 128;
    int i1 = i % 2;
    notifyError(onError, error);
    if (i1 == 0) {
      throw null;
    }
    int i2 = flowStep + 17;
    flowCounter = i2 % 128;
    if (i2 % 2 != 0) {
      throw null;
    }
  }

  private void dispatchWithMessage(String sdn, OnErrorCallback onError, Throwable error) throws Exception {
    // Error consumer for the bot-parameter initializeWithSdn. Like cancelWithMessage, it reports
    // through notifyError, which requires a non-null onError.
    flowStep = (flowCounter + 21) % 128;
    notifyError(onError, error);
    int i = flowStep + 73;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      throw null;
    }
  }

  private void subscribeCompletable(@NonNull Completable completable, @NonNull OnSuccessCallback<Void> onSuccess,
                                    @NonNull OnErrorCallback onError) {
    // Shared pattern for Completable account calls. A group is made and registered in disposables
    // first, then bound to the error-event bus, then used for the operation itself. Success or
    // failure both dispose the group, which also drops the event subscription; an ErrorEvent
    // disposes it too, cancelling the operation.
    flowCounter = (flowStep + 25) % 128;
    CompositeDisposable disposable = newDisposable();
    subscribeErrorEvents(onError, disposable);
    // The group holds both subscriptions, so disposing it from any one handler cancels the other.
    disposable.add(completable.observeOn(schedulers.foregroundScheduler())
            .subscribe(() -> completeWithDispose(onSuccess, disposable),
                    error -> disposeOnError(onError, disposable, error)));
    int i = flowStep + 67;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      throw null;
    }
  }

  private void disposeOnError(OnErrorCallback onError, CompositeDisposable disposable, Throwable error) throws Exception {
    // Reports the failure before disposing, so the callback sees the error even though disposal
    // cancels the sibling event subscription. reportStaticError skips a null onError.
    flowCounter = (flowStep + 81) % 128;
    reportStaticError(onError, error);
    disposable.dispose();
    flowStep = (flowCounter + 15) % 128;
  }

  private void subscribeErrorEvents(OnErrorCallback onError, @NonNull CompositeDisposable disposable) {
    // Subscribes the group to ErrorEvent from the core's bus on the foreground scheduler. The
    // first event is reported through notifyEvent, and then the whole group is disposed.
    flowStep = (flowCounter + 13) % 128;
    disposable.add(sdk.observe(ErrorEvent.class).observeOn(schedulers.foregroundScheduler())
            .subscribe(event -> handleEventAndDispose(onError, disposable, event)));
    int i = flowCounter + 47;
    flowStep = i % 128;
    if (i % 2 == 0) {
      throw null;
    }
  }

  private void disposeOnFailure(OnErrorCallback onError, CompositeDisposable disposable, Throwable error) throws Exception {
    // Error consumer used by subscribeWithEvent. It reports through the null-tolerant
    // reportStaticError, then disposes the per-call group.
    flowStep = (flowCounter + 9) % 128;
    reportStaticError(onError, error);
    disposable.dispose();
    flowStep = (flowCounter + 49) % 128;
  }

  private void onBoundAuthenticatorsError(OnErrorCallback onError, Throwable error) throws Exception {
    // Error consumer for getBoundAuthenticators. invokeCallbackError calls onError directly, so a
    // null callback is not tolerated here.
    int i = flowStep + 67;
    flowCounter = i % 128;
    int i1 = i % 2;
    invokeCallbackError(error, onError);
    if (i1 != 0) {
      throw null;
    }
    int i2 = flowStep + 101;
    flowCounter = i2 % 128;
    if (i2 % 2 != 0) {
      throw null;
    }
  }

  private static Object continueWithCallback(Object[] args) {
    // Target of dispatchState case 11, reached from queueLogoutSuccess with -825308015 + 825308026
    // = 11. It expects args as [client, callback] and delivers a null success value through
    // dispatchNullSuccess.
    SdkClient client = (SdkClient) args[0];
    OnSuccessCallback callback = (OnSuccessCallback) args[1];
    int i = flowCounter + 93;
    flowStep = i % 128;
    int i1 = i % 2;
    dispatchNullSuccess(callback);
    if (i1 == 0) {
      throw null;
    }
    flowCounter = (flowStep + 97) % 128;
    return null;
  }

  private static Object continueWithCallbackAlt(Object[] args) {
    // Target of dispatchState case 10, reached from queueSuccess with -1319921570 + 1319921580 =
    // 10. It delivers a null success value to args[1].
    SdkClient client = (SdkClient) args[0];
    OnSuccessCallback callback = (OnSuccessCallback) args[1];
    int i = flowStep + 121;
    flowCounter = i % 128;
    int i1 = i % 2;
    dispatchNullSuccess(callback);
    if (i1 != 0) {
      throw null;
    }
    int i2 = flowStep + 111;
    flowCounter = i2 % 128;
    if (i2 % 2 != 0) {
      int i3 = 79 / 0;
    }
    return null;
  }

  /**
   * Routes to the helper selected by the three key arguments.
   */
  public static Object dispatchState(Object[] args, int i, int i1, int i2) {
    int i3 = ~i2;
    Object result = null;
    // The selector works out to i + i1 for every i2, because per bit the weighted terms cancel.
    // With bits (1,1,0) it gives 221 - 219 + 220 - 440 + 220 = 2, and with (0,0,1) it gives 220 -
    // 440 + 220 = 0. So callers may pass an identity hash or the clock as i2. For example,
    // 1494242963 - 1494242956 = 7 selects invokeSuccess.
    switch (i * 221 + i1 * -219 + (~(~i | ~i1) | ~(i3 | i | i1)) * 220 + (~(i3 | i1) | i) * -440
            + (i | i1 | i2) * 220) {
      // Case 1 comes from dispatchSuccessWithDispose (-582080238 + 582080239) and expects [client,
      // callback, group].
      case 1:
        result = completeDisposeDispatch(args);
        break;
      case 2:
        {
          // Case 2 comes from queueBotSuccess (1009103110 - 1009103108 = 2). It delivers a null
          // success value to args[1] like cases 10 and 11, but inline.
          SdkClient client = (SdkClient) args[0];
          OnSuccessCallback callback = (OnSuccessCallback) args[1];
          flowCounter = (flowStep + 17) % 128;
          dispatchNullSuccess(callback);
          flowStep = (flowCounter + 115) % 128;
          break;
        }
      // Case 3 comes from queueCollectionSuccess (-1663031286 + 1663031289 = 3).
      case 3:
        result = completeSuccessDispatch(args);
        break;
      // Case 4 comes from completeWithResult (614322219 - 614322215 = 4) and expects [client,
      // callback, group, result].
      case 4:
        result = dispatchCompleteResult(args);
        break;
      // Case 5 takes [ErrorCallbackWithDetails, ErrorEvent] without a client in front. The other
      // callers here put the client at args[0].
      case 5:
        result = dispatchEventDetails(args);
        break;
      // Case 6 takes [client, Single, onSuccess, onError] in that exact order; the callers build
      // their arrays to match.
      case 6:
        result = subscribeWithEvent(args);
        break;
      // Case 7 is the common success path, with args [callback, value]. Most success deliveries in
      // this class end here.
      case 7:
        result = invokeSuccess(args);
        break;
      // Case 8 returns an object and not null; callers cast it to Consumer and use it as an error
      // handler.
      case 8:
        result = createNotifier(args);
        break;
      case 9:
        {
          // Case 9 comes from onAnonymousDataCollectionError (988331607 - 988331598 = 9) and
          // expects [client, onError, error].
          SdkClient client = (SdkClient) args[0];
          OnErrorCallback callback = (OnErrorCallback) args[1];
          Throwable error = (Throwable) args[2];
          flowStep = (flowCounter + 25) % 128;
          reportStaticError(callback, error);
          flowStep = (flowCounter + 39) % 128;
          break;
        }
      case 10:
        result = continueWithCallbackAlt(args);
        break;
      case 11:
        result = continueWithCallback(args);
        break;
      // Case 12 comes from obtain, which passes an empty array, so this is the one case that reads
      // no arguments.
      case 12:
        result = resolveInstance(args);
        break;
      // Case 13 comes from deliverDevices (355516035 - 355516022 = 13) and expects [client,
      // callback, list].
      case 13:
        result = deliverListResult(args);
        break;
      // Selector 0 comes from dispatchErrorState (1666567408 - 1666567408 = 0). Any sum not listed
      // above also lands here and is treated as [client, onError, group, error].
      default:
        result = failDisposeDispatch(args);
        break;
    }
    return result;
  }

  private void forwardSuccess(OnSuccessCallback onSuccess) throws Exception {
    // Success consumer for initializeWithConfiguration. It delivers null through
    // dispatchNullSuccess, which leaves a null onSuccess uncalled.
    flowCounter = (flowStep + 107) % 128;
    dispatchNullSuccess(onSuccess);
    flowCounter = (flowStep + 39) % 128;
  }

  public void fetchPendingRequests(@NonNull OnSuccessCallback<List<PendingRequest>> onSuccess,
                                   @NonNull OnErrorCallback onError) {
    int i = flowStep + 101;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      disposables.add(sdk.fetchPendingRequests().observeOn(schedulers.foregroundScheduler())
              .subscribe(onSuccess::onSuccess, error -> onPendingRequestsError(onError, error)));
      throw null;
    }
    disposables.add(sdk.fetchPendingRequests().observeOn(schedulers.foregroundScheduler())
            .subscribe(onSuccess::onSuccess, error -> onPendingRequestsError(onError, error)));
  }

  public void handlePushNotification(@NonNull Map<String, String> payload,
                                     OnSuccessCallback<Boolean> onSuccess,
                                     OnErrorCallback onError) {
    // Convenience overload that passes a null receiver class to the four-argument version.
    int i = flowCounter + 89;
    flowStep = i % 128;
    if (i % 2 == 0) {
      handlePushNotification(payload, null, onSuccess, onError);
      throw null;
    }
    handlePushNotification(payload, null, onSuccess, onError);
  }

  /**
   * Initialize the SDK with the provided SDN.
   *
   * @param sdn The SDN to initialize with.
   * @param onError The error callback which will be invoked should the SDK encounter an error.
   */
  public void initializeWithSdn(@NonNull String sdn, @NonNull OnSuccessCallback<Void> onSuccess,
                                @NonNull OnErrorCallback onError) {
    // Both branches subscribe the same way. Success goes through queueSuccess, which is
    // dispatchState case 10, and failure goes through cancelWithMessage.
    int i = flowStep + 87;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      disposables.add(sdk.initializeWithSdn(sdn).observeOn(schedulers.foregroundScheduler())
              .subscribe(() -> queueSuccess(onSuccess), error -> cancelWithMessage(sdn, onError, error)));
      throw null;
    }
    disposables.add(sdk.initializeWithSdn(sdn).observeOn(schedulers.foregroundScheduler())
            .subscribe(() -> queueSuccess(onSuccess), error -> cancelWithMessage(sdn, onError, error)));
  }

  @Deprecated(since = "5.11.0")
  public void initiateRequest(@NonNull TransactionRequest data,
                              OnSuccessCallback<Void> onSuccess,
                              OnErrorCallback onError) {
    // Older request entry that takes a TransactionRequest. Apart from its typed argument it uses
    // the same group pattern as subscribeCompletable: it binds error events before subscribing,
    // and success or failure disposes the group.
    flowCounter = (flowStep + 45) % 128;
    CompositeDisposable disposable = newDisposable();
    subscribeErrorEvents(onError, disposable);
    disposable.add(sdk.initiateRequest(data).observeOn(schedulers.foregroundScheduler())
            .subscribe(() -> completeLegacyRequest(onSuccess, disposable),
                    error -> cancelErrorAndDispose(onError, disposable, error)));
    int i = flowStep + 61;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      throw null;
    }
  }

  public void initiateRequestWithResult(@NonNull String data, RequestDetails details,
                                        OnSuccessCallback<TransactionResult> onSuccess,
                                        OnErrorCallback onError) {
    // On success completeWithResult routes through dispatchState case 4, which delivers the
    // TransactionResult by case 7 and then disposes the group. A failure reports by error code and
    // message, not by the details object.
    flowStep = (flowCounter + 53) % 128;
    CompositeDisposable disposable = newDisposable();
    subscribeErrorEvents(onError, disposable);
    disposable.add(sdk.initiateRequestWithResult(data, details).observeOn(schedulers.foregroundScheduler())
            .subscribe(result -> completeWithResult(onSuccess, disposable, result),
                    error -> failAndDispose(onError, disposable, error)));
    int i = flowStep + 17;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      throw null;
    }
  }

  /**
   * Logs out the current user without callbacks.
   */
  public void logoutUser() {
    // Passes null callbacks. The success path reaches invokeSuccess through case 11, where a null
    // callback is skipped, and the error path uses the null-tolerant reportStaticError, so neither
    // outcome is reported.
    flowCounter = (flowStep + 97) % 128;
    logoutUser(null, null);
    flowCounter = (flowStep + 35) % 128;
  }

  public void processRequest(@NonNull String sdn,
                             @NonNull OnSuccessCallback<Void> onSuccess,
                             @NonNull OnErrorCallback onError) {
    // Success goes through dispatchSuccessWithDispose to case 1, which delivers null and disposes.
    // Failure goes through handleErrorDispatch, and error events through subscribeErrorEvents.
    flowCounter = (flowStep + 57) % 128;
    CompositeDisposable disposable = newDisposable();
    subscribeErrorEvents(onError, disposable);
    disposable.add(sdk.processRequest(sdn).observeOn(schedulers.foregroundScheduler())
            .subscribe(() -> dispatchSuccessWithDispose(onSuccess, disposable),
                    error -> handleErrorDispatch(onError, disposable, error)));
    int i = flowCounter + 95;
    flowStep = i % 128;
    if (i % 2 == 0) {
      throw null;
    }
  }

  public void reactivateAccount(@NonNull Profile profile,
                                @NonNull OnSuccessCallback<Void> onSuccess,
                                @NonNull OnErrorCallback onError) {
    // Both branches hand the core's Completable to subscribeCompletable, which does the group and
    // event handling.
    int i = flowStep + 83;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      subscribeCompletable(sdk.reactivateAccount(profile), onSuccess, onError);
      throw null;
    }
    subscribeCompletable(sdk.reactivateAccount(profile), onSuccess, onError);
  }

  public void reactivateAccountWithResult(@NonNull Profile profile,
                                          RequestDetails requestDetails,
                                          @NonNull OnSuccessCallback<TransactionResult> onSuccess,
                                          @NonNull OnErrorCallback onError) {
    // The array order [this, single, onSuccess, onError] is what case 6 (-1621899601 + 1621899607)
    // casts from. The core call runs here, so the Single is created before it is subscribed.
    flowCounter = (flowStep + 79) % 128;
    Object[] args = new Object[4];
    SdkManager core = this.sdk;
    args[0] = this;
    args[1] = core.reactivateAccountWithResult(profile, requestDetails);
    args[2] = onSuccess;
    args[3] = onError;
    dispatchState(args, -1621899601, 1621899607, System.identityHashCode(this));
    flowStep = (flowCounter + 117) % 128;
  }

  /**
   * Registers the provided profile.
   *
   * @param profile The profile to register.
   */
  @Deprecated(since = "5.11.0")
  public void registerAccount(@NonNull Profile profile,
                              @NonNull OnSuccessCallback<Void> onSuccess,
                              @NonNull OnErrorCallback onError) {
    // Both branches delegate to subscribeCompletable; requestDetails is not part of this older
    // overload.
    int i = flowCounter + 47;
    flowStep = i % 128;
    if (i % 2 == 0) {
      subscribeCompletable(sdk.registerAccount(profile), onSuccess, onError);
      throw null;
    }
    subscribeCompletable(sdk.registerAccount(profile), onSuccess, onError);
    int i1 = flowCounter + 119;
    flowStep = i1 % 128;
    if (i1 % 2 == 0) {
      throw null;
    }
  }

  public void registerAccountWithResult(@NonNull Profile profile,
                                        RequestDetails requestDetails,
                                        @NonNull OnSuccessCallback<TransactionResult> onSuccess,
                                        @NonNull OnErrorCallback onError) {
    // Same case 6 hand-off as reactivateAccountWithResult, with the Single taken from
    // registerAccountWithResult.
    int i = flowCounter + 49;
    flowStep = i % 128;
    if (i % 2 != 0) {
      Object[] args = new Object[4];
      SdkManager core = this.sdk;
      args[0] = this;
      args[1] = core.registerAccountWithResult(profile, requestDetails);
      args[2] = onSuccess;
      args[3] = onError;
      dispatchState(args, -1621899601, 1621899607, System.identityHashCode(this));
      int i1 = flowStep + 69;
      flowCounter = i1 % 128;
      if (i1 % 2 != 0) {
        throw null;
      }
      return;
    }
    Object[] args = new Object[4];
    SdkManager core = this.sdk;
    args[0] = this;
    args[1] = core.registerAccountWithResult(profile, requestDetails);
    args[2] = onSuccess;
    args[3] = onError;
    dispatchState(args, -1621899601, 1621899607, System.identityHashCode(this));
    throw null;
  }

  public void registerExternalAuthenticator(@NonNull String buttonId,
                                            @NonNull ExternalAuthFragmentFactory factory) {
    // Synchronous hand-off to the core, with no callbacks and no subscription.
    int i = flowStep + 73;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      sdk.registerExternalAuthenticator(buttonId, factory);
      int i1 = 89 / 0;
    } else {
      sdk.registerExternalAuthenticator(buttonId, factory);
    }
    int i1 = flowCounter + 71;
    flowStep = i1 % 128;
    if (i1 % 2 == 0) {
      int i2 = 76 / 0;
    }
  }

  public void setLoadingIndicator(@NonNull Fragment fragment) {
    // Synchronous hand-off of a fragment instance; the core decides how to use it.
    flowCounter = (flowStep + 105) % 128;
    sdk.setLoadingIndicator(fragment);
    int i = flowStep + 37;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      throw null;
    }
  }

  /**
   * Wipes SDK data without callbacks.
   */
  public void wipeData() {
    // Passes null callbacks to wipeData. dispatchSuccessState and onWipeDataError both tolerate
    // null, so the outcome is not reported.
    flowCounter = (flowStep + 95) % 128;
    wipeData(null, null);
    int i = flowCounter + 101;
    flowStep = i % 128;
    if (i % 2 == 0) {
      throw null;
    }
  }

  private void onPendingRequestsForSdnError(OnErrorCallback onError, Throwable error) throws Exception {
    // Error consumer for the sdn overload of fetchPendingRequests. invokeCallbackError calls
    // onError without a null check.
    int i = flowStep + 93;
    flowCounter = i % 128;
    int i1 = i % 2;
    invokeCallbackError(error, onError);
    if (i1 != 0) {
      throw null;
    }
    flowStep = (flowCounter + 101) % 128;
  }

  /**
   * Builds a string from the character table, resolving its transform methods by reflection.
   */
  private static void decodeString(String mask, boolean reverse, int[] params, Object[] out) {
    try {
      // Encodes the mask as ISO-8859-1, which maps each char to one byte. This keeps
      // maskBytes[position] aligned with character positions; a null mask skips the masking pass.
      byte[] maskBytes = (byte[]) (mask != null ? mask.getBytes("ISO-8859-1") : mask);
      DecodeCursor cursor = new DecodeCursor();
      // params must hold at least four entries in the order offset, length, shift, rotation.
      int offset = params[0];
      int length = params[1];
      int shift = params[2];
      int rotation = params[3];
      char[] table = charTable;
      Throwable failure;
      decode: {
        // Replaces every table entry with the char returned by a reflected static method that
        // takes the code as an int. The mapped copy becomes the working table.
        if (table != null) {
          decodeCounter = (decodeStep + 35) % 128;
          int tableLength = table.length;
          char[] mapped = new char[tableLength];
          for (int k = 0; k < tableLength; k++) {
            char c = table[k];
            char charValue;
            try {
              Object[] invokeArgs = {(int) c};
              Map cache = ReflectionCache.cache;
              // Methods are cached in ReflectionCache.cache under fixed integer keys, so the class
              // lookup and getMethod run once per key. Later calls reuse the stored Method.
              Object method = cache.get(-128791287);
              if (method == null) {
                Class target = (Class) ReflectionCache.loadClass(59
                        - View.combineMeasuredStates(0, 0),
                        (char) (ImageFormat.getBitsPerPixel(0) + 12550),
                        ImageFormat.getBitsPerPixel(0) + 1726);
                byte b = (byte) 0;
                Object[] name = new Object[1];
                decodeName(b, (byte) (b | 7), b, name);
                method = target.getMethod((String) name[0], int.class);
                cache.put(-128791287, method);
              }
              // A null receiver means the method is invoked as static; its boxed Character result
              // is unboxed into charValue.
              charValue = (Character) ((Method) method).invoke(null, invokeArgs);
            } catch (Throwable e1) {
              // The labeled break skips all remaining stages and goes to the rethrow code after
              // the block, so out[0] stays unset.
              failure = e1;
              break decode;
            }
            mapped[k] = charValue;
          }
          table = mapped;
        }
        char[] chars = new char[length];
        // Takes length chars starting at offset; offset + length must not exceed the table length,
        // or arraycopy throws.
        System.arraycopy(table, offset, chars, 0, length);
        if (maskBytes != null) {
          char[] masked = new char[length];
          cursor.position = 0;
          // previous carries the last output char into the next transform, so each masked char
          // depends on the one before it; the first position sees '\0'.
          char previous = '\0';
          while (true) {
            int position = cursor.position;
            if (position >= length) {
              break;
            }
            // A mask byte of 1 selects one cached two-int transform, and any other value selects a
            // second one; both get the current and previous chars.
            if (maskBytes[position] == 1) {
              char current = chars[position];
              char charValue;
              try {
                Object[] invokeArgs = new Object[2];
                invokeArgs[1] = (int) previous;
                invokeArgs[0] = (int) current;
                Map cache = ReflectionCache.cache;
                Object method = cache.get(1469146687);
                if (method == null) {
                  Class target = (Class) ReflectionCache.loadClass((ViewConfiguration.getMaximumFlingVelocity()
                          >> 16) + 51, (char) (TextUtils.lastIndexOf("", '0', 0) + 49164),
                          2299 - MotionEvent.axisFromString(""));
                  byte b = (byte) 0;
                  Object[] name = new Object[1];
                  decodeName(b, (byte) (b | 8), b, name);
                  String methodName = (String) name[0];
                  Class[] types = new Class[2];
                  types[1] = types[0] = int.class;
                  method = target.getMethod(methodName, types);
                  cache.put(1469146687, method);
                }
                charValue = (Character) ((Method) method).invoke(null, invokeArgs);
              } catch (Throwable e1) {
                failure = e1;
                break decode;
              }
              masked[position] = charValue;
            } else {
              char current = chars[position];
              char charValue;
              try {
                Object[] invokeArgs = new Object[2];
                invokeArgs[1] = (int) previous;
                invokeArgs[0] = (int) current;
                Map cache = ReflectionCache.cache;
                Object method = cache.get(867513060);
                if (method == null) {
                  Class target = (Class) ReflectionCache.loadClass((ViewConfiguration.getMaximumDrawingCacheSize()
                          >> 24) + 54, (char) View.combineMeasuredStates(0, 0),
                          TextUtils.indexOf("", "") + 1283);
                  byte b = (byte) 0;
                  byte b1 = (byte) b;
                  Object[] name = new Object[1];
                  decodeName(b, b1, (byte) b1, name);
                  String methodName = (String) name[0];
                  Class[] types = new Class[2];
                  types[1] = types[0] = int.class;
                  method = target.getMethod(methodName, types);
                  cache.put(867513060, method);
                }
                charValue = (Character) ((Method) method).invoke(null, invokeArgs);
              } catch (Throwable e1) {
                failure = e1;
                break decode;
              }
              masked[position] = charValue;
            }
            // The chain feeds on the transformed char, not the input char.
            previous = masked[cursor.position];
            // Nothing else in this loop changes cursor.position, so advancing the loop depends on
            // this reflected call on the cursor.
            try {
              Object[] invokeArgs = new Object[2];
              invokeArgs[1] = cursor;
              invokeArgs[0] = cursor;
              Map cache = ReflectionCache.cache;
              Object method = cache.get(-148192660);
              if (method == null) {
                int classId = 43 - KeyEvent.getDeadChar(0, 0);
                float minVolume = AudioTrack.getMinVolume();
                Class target = (Class) ReflectionCache.loadClass(classId,
                        (char) (11370 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)),
                        1240 - ExpandableListView.getPackedPositionGroup(0L));
                byte b = (byte) 0;
                byte b1 = (byte) (b + 2);
                Object[] name = new Object[1];
                decodeName(b, b1, (byte) (b1 - 2), name);
                method = target.getMethod((String) name[0], Object.class, Object.class);
                cache.put(-148192660, method);
              }
              ((Method) method).invoke(null, invokeArgs);
            } catch (Throwable e1) {
              failure = e1;
              break decode;
            }
            decodeCounter = (decodeStep + 99) % 128;
          }
          chars = masked;
        }
        int index;
        if (rotation > 0) {
          decodeCounter = (decodeStep + 45) % 128;
          char[] copy = new char[length];
          index = 0;
          System.arraycopy(chars, 0, copy, 0, length);
          // Left-rotates by rotation places. For length 5 and rotation 2, split is 3: copy[0..1]
          // moves to positions 3..4 and copy[2..4] to positions 0..2, so abcde becomes cdeab.
          int split = length - rotation;
          System.arraycopy(copy, 0, chars, split, rotation);
          System.arraycopy(copy, rotation, chars, 0, split);
        } else {
          index = 0;
        }
        if (reverse) {
          decodeCounter = (decodeStep + 31) % 128;
          // Builds a mirrored copy: position k takes chars[length - k - 1], so for length 4
          // position 0 takes index 3.
          char[] reversed = new char[length];
          while (true) {
            cursor.position = index;
            index = cursor.position;
            if (index >= length) {
              break;
            }
            reversed[index] = chars[length - index - 1];
            index++;
          }
          chars = reversed;
        }
        // Subtracts the shift from every char after rotation and reversal; a shift of 3 turns d
        // into a.
        if (shift > 0) {
          int counter = decodeStep + 75;
          decodeCounter = counter % 128;
          int parity = counter % 2;
          int pos = 0;
          while (true) {
            cursor.position = pos;
            pos = cursor.position;
            if (pos >= length) {
              break;
            }
            chars[pos] -= params[2];
            pos++;
          }
        }
        out[0] = new String(chars);
        return;
      }
      // Method.invoke wraps the target's exception in InvocationTargetException, so the cause is
      // thrown when present to expose the original failure.
      Throwable cause = failure.getCause();
      if (cause != null) {
        throw cause;
      }
      throw failure;
    } catch (Throwable thrown) {
      // rethrow lets checked throwables pass out of a method that declares none.
      throw rethrow(thrown);
    }
  }

  /**
   * Builds a method name from the name byte table.
   */
  private static void decodeName(short offsetSeed, int valueSeed, short lengthSeed, Object[] out) {
    // The output holds 1 - 3 * lengthSeed bytes. With lengthSeed 0 that is one byte, and the loop
    // returns after its first pass without reading the table.
    int lengthTerm = lengthSeed * 3;
    int cursor = offsetSeed * 2 + 4;
    int value = 115 - valueSeed;
    byte[] bytes = nameBytes;
    byte[] result = new byte[1 - lengthTerm];
    int last = 0 - lengthTerm;
    int index = -1;
    if (bytes == null) {
      // With no table, the start value is derived from the cursor and the cursor moves on one
      // place.
      value = cursor++ + -value;
    }
    while (true) {
      index++;
      result[index] = (byte) value;
      if (index == last) {
        out[0] = new String(result, 0);
        return;
      }
      // After writing a byte, the next table byte is subtracted from the running value to give the
      // following output byte.
      byte b = bytes[cursor];
      cursor++;
      value += -b;
    }
  }

  private void notifyError(@NonNull OnErrorCallback onError, Throwable error) {
    // Thin wrapper over invokeCallbackError with the arguments swapped; it does not check onError
    // for null.
    flowStep = (flowCounter + 75) % 128;
    invokeCallbackError(error, onError);
    flowCounter = (flowStep + 25) % 128;
  }

  private void dispatchDetailsEvent(ErrorCallbackWithDetails onError, CompositeDisposable disposable, ErrorEvent event)
          throws Exception {
    // Reports through case 5 (-1459989779 + 1459989784), which builds a CallsignErrorDetails from
    // the event, then disposes the per-call group.
    flowCounter = (flowStep + 41) % 128;
    dispatchState(new Object[]{onError, event}, -1459989779, 1459989784, (int) System.currentTimeMillis());
    disposable.dispose();
    int i = flowStep + 19;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      throw null;
    }
  }

  private static Object deliverListResult(Object[] args) {
    // Case 13. It drops the client at args[0] and reorders to [callback, list] for case 7, so
    // getDevices results end in invokeSuccess.
    SdkClient client = (SdkClient) args[0];
    Object[] values = {(OnSuccessCallback) args[1], (List) args[2]};
    int i = flowStep + 83;
    flowCounter = i % 128;
    int i1 = i % 2;
    int i2 = (int) System.currentTimeMillis();
    if (i1 != 0) {
      dispatchState(values, 1494242963, -1494242956, i2);
      throw null;
    }
    dispatchState(values, 1494242963, -1494242956, i2);
    flowStep = (flowCounter + 27) % 128;
    return null;
  }

  private void onDeviceInfoCollectionError(OnErrorCallback onError, Throwable error) throws Exception {
    // Error consumer for performDeviceInfoCollection, which allows a null onError because
    // reportStaticError checks it.
    flowCounter = (flowStep + 25) % 128;
    reportStaticError(onError, error);
    int i = flowStep + 73;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      throw null;
    }
  }

  private void onUserDevicesError(OnErrorCallback onError, Throwable error) throws Exception {
    // Error consumer for getUserDevices, using the null-tolerant reportStaticError.
    int i = flowStep + 47;
    flowCounter = i % 128;
    int i1 = i % 2;
    reportStaticError(onError, error);
    if (i1 != 0) {
      throw null;
    }
    flowStep = (flowCounter + 111) % 128;
  }

  private static Object createNotifier(Object[] args) {
    // Case 8. It returns a new ErrorHandlerConsumer over the client, the details callback and the
    // group; callers use it as the Single's error consumer.
    SdkClient client = (SdkClient) args[0];
    ErrorCallbackWithDetails onError = (ErrorCallbackWithDetails) args[1];
    CompositeDisposable disposable = (CompositeDisposable) args[2];
    int i = flowStep + 7;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      new ErrorHandlerConsumer(client, onError, disposable);
      throw null;
    }
    ErrorHandlerConsumer errorHandlerConsumer = new ErrorHandlerConsumer(client, onError, disposable);
    flowStep = (flowCounter + 117) % 128;
    return errorHandlerConsumer;
  }

  private void queueSuccess(OnSuccessCallback onSuccess) throws Exception {
    // Selector sum -1319921570 + 1319921580 = 10, which is continueWithCallbackAlt and delivers a
    // null success value.
    dispatchState(new Object[]{this, onSuccess}, -1319921570, 1319921580, System.identityHashCode(this));
  }

  private void onDataCollectionError(OnErrorCallback onError, Throwable error) throws Exception {
    // Error consumer for performDataCollection, using the null-tolerant reportStaticError.
    int i = flowCounter + 77;
    flowStep = i % 128;
    int i1 = i % 2;
    reportStaticError(onError, error);
    if (i1 == 0) {
      throw null;
    }
    int i2 = flowStep + 123;
    flowCounter = i2 % 128;
    if (i2 % 2 != 0) {
      int i3 = 0 / 0;
    }
  }

  public void handlePushNotification(@NonNull Map<String, String> payload,
                                     Class<? extends CallsignBroadcastReceiver> receiver,
                                     OnSuccessCallback<Boolean> onSuccess,
                                     OnErrorCallback onError) {
    flowStep = (flowCounter + 123) % 128;
    // The Boolean from the core goes through notifyBoolean, which skips a null onSuccess; errors
    // go through the null-tolerant reportStaticError. So both callbacks may be null.
    disposables.add(sdk.handlePushNotification(payload, receiver).observeOn(schedulers.foregroundScheduler())
            .subscribe(handled -> notifyBoolean(onSuccess, handled), error -> onPushNotificationError(onError, error)));
    int i = flowCounter + 75;
    flowStep = i % 128;
    if (i % 2 == 0) {
      int i1 = 59 / 0;
    }
  }

  public void logoutUser(OnSuccessCallback<Void> onSuccess, OnErrorCallback onError) {
    int i = flowStep + 35;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      // Success goes through queueLogoutSuccess (case 11) and failure through onLogoutError; both
      // tolerate null callbacks.
      disposables.add(sdk.logoutUser().observeOn(schedulers.foregroundScheduler())
              .subscribe(() -> queueLogoutSuccess(onSuccess), error -> onLogoutError(onError, error)));
      throw null;
    }
    disposables.add(sdk.logoutUser().observeOn(schedulers.foregroundScheduler())
            .subscribe(() -> queueLogoutSuccess(onSuccess), error -> onLogoutError(onError, error)));
    int i1 = flowCounter + 89;
    flowStep = i1 % 128;
    if (i1 % 2 == 0) {
      int i2 = 55 / 0;
    }
  }

  public void setLoadingIndicator(@NonNull Class<? extends Fragment> fragmentClass) {
    // Class-based overload; the core gets the fragment class rather than an instance.
    int i = flowStep + 57;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      sdk.setLoadingIndicator(fragmentClass);
      throw null;
    }
    sdk.setLoadingIndicator(fragmentClass);
  }

  public void wipeData(OnSuccessCallback<Void> onSuccess, OnErrorCallback onError) {
    flowCounter = (flowStep + 49) % 128;
    // No per-call group, so an ErrorEvent during the wipe does not reach these callbacks; both
    // consumers tolerate nulls.
    disposables.add(sdk.wipeData().observeOn(schedulers.foregroundScheduler())
            .subscribe(() -> dispatchSuccessState(onSuccess), error -> onWipeDataError(onError, error)));
    flowCounter = (flowStep + 71) % 128;
  }

  private static void invokeCallbackError(Throwable error, OnErrorCallback onError) {
    // Converts the throwable with toErrorDetails and passes its code and developer message. Unlike
    // reportStaticError, it calls onError even when it is null.
    flowCounter = (flowStep + 115) % 128;
    CallsignErrorDetails details = toErrorDetails(error);
    onError.onError(details.getCode(), details.getDeveloperMessage());
    int i = flowStep + 101;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      throw null;
    }
  }

  private void onDevicesError(OnErrorCallback onError, Throwable error) throws Exception {
    // Error consumer for getDevices, using the null-tolerant reportStaticError.
    int i = flowCounter + 95;
    flowStep = i % 128;
    int i1 = i % 2;
    reportStaticError(onError, error);
    if (i1 == 0) {
      throw null;
    }
    int i2 = flowStep + 113;
    flowCounter = i2 % 128;
    if (i2 % 2 != 0) {
      throw null;
    }
  }

  private static Object subscribeWithEvent(Object[] args) {
    // Case 6. It gives the Single a group bound to error events, delivers a success through
    // deliverResultAndDispose, and sends failures to disposeOnFailure. The success value is cast
    // to TransactionResult, so the Single must emit that type.
    SdkClient client = (SdkClient) args[0];
    Single<?> single = (Single<?>) args[1];
    OnSuccessCallback callback = (OnSuccessCallback) args[2];
    OnErrorCallback errorCallback = (OnErrorCallback) args[3];
    flowCounter = (flowStep + 61) % 128;
    CompositeDisposable disposable = client.newDisposable();
    client.subscribeErrorEvents(errorCallback, disposable);
    disposable.add(single.observeOn(client.schedulers.foregroundScheduler())
            .subscribe(result -> client.deliverResultAndDispose(callback, disposable, (TransactionResult) result),
                    error -> client.disposeOnFailure(errorCallback, disposable, error)));
    int i = flowCounter + 25;
    flowStep = i % 128;
    if (i % 2 == 0) {
      throw null;
    }
    return null;
  }

  private void dispatchSuccessState(OnSuccessCallback onSuccess) throws Exception {
    // Success consumer for wipeData; dispatchNullSuccess leaves a null onSuccess uncalled.
    flowStep = (flowCounter + 81) % 128;
    dispatchNullSuccess(onSuccess);
    int i = flowStep + 61;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      throw null;
    }
  }

  private static Object invokeSuccess(Object[] args) {
    // Case 7 and the end of most success paths. args[0] is the callback and args[1] the value,
    // which may be null for Completable results. A null callback is skipped.
    OnSuccessCallback callback = (OnSuccessCallback) args[0];
    Object value = args[1];
    int counter = flowCounter;
    flowStep = (counter + 109) % 128;
    if (callback != null) {
      counter += 43;
      flowStep = counter % 128;
      if (counter % 2 == 0) {
        callback.onSuccess(value);
        int i = 6 / 0;
      } else {
        callback.onSuccess(value);
      }
    }
    int i = flowCounter + 85;
    flowStep = i % 128;
    if (i % 2 == 0) {
      throw null;
    }
    return null;
  }

  private void handleConfigurationError(Configuration configuration, OnErrorCallback onError, Throwable error)
          throws Exception {
    int i = flowStep + 15;
    flowCounter = i % 128;
    int i1 = i % 2;
    notifyError(onError, error);
    if (i1 != 0) {
      throw null;
    }
    int i2 = flowCounter + 75;
    flowStep = i2 % 128;
    if (i2 % 2 == 0) {
      int i3 = 88 / 0;
    }
  }

  public void reactivateAccountWithResult(@NonNull Profile profile,
                                          RequestDetails requestDetails,
                                          @NonNull OnSuccessCallback<TransactionResult> onSuccess,
                                          @NonNull ErrorCallbackWithDetails onError) {
    // Details overload. subscribeResultWithDetails delivers failures as CallsignErrorDetails
    // objects, not as a code and message pair.
    int i = flowStep + 121;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      subscribeResultWithDetails(sdk.reactivateAccountWithResult(profile, requestDetails), onSuccess, onError);
      throw null;
    }
    subscribeResultWithDetails(sdk.reactivateAccountWithResult(profile, requestDetails), onSuccess, onError);
    int i1 = flowStep + 65;
    flowCounter = i1 % 128;
    if (i1 % 2 != 0) {
      throw null;
    }
  }

  public void registerExternalAuthenticator(@NonNull ExternalAuthenticatorFactory factory) {
    // Synchronous hand-off of a factory with no button id.
    int i = flowCounter + 99;
    flowStep = i % 128;
    if (i % 2 == 0) {
      sdk.registerExternalAuthenticator(factory);
      throw null;
    }
    sdk.registerExternalAuthenticator(factory);
    flowCounter = (flowStep + 69) % 128;
  }

  private void disposeWithFailure(OnErrorCallback onError, CompositeDisposable disposable, Throwable error) throws Exception {
    // Error consumer for the String overload of initiateRequest: report first, then dispose the
    // group.
    int i = flowStep + 23;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      reportStaticError(onError, error);
      disposable.dispose();
      throw null;
    }
    reportStaticError(onError, error);
    disposable.dispose();
    flowCounter = (flowStep + 71) % 128;
  }

  @NonNull
  private CompositeDisposable newDisposable() {
    // Registering the group in disposables lets unregisterCallbacks cancel an in-flight operation
    // along with its error-event listener.
    CompositeDisposable disposable = new CompositeDisposable();
    disposables.add(disposable);
    int i = flowStep + 19;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      throw null;
    }
    return disposable;
  }

  private void completeWithDispose(OnSuccessCallback onSuccess, CompositeDisposable disposable) throws Exception {
    // Success consumer for subscribeCompletable. The callback runs before disposal, so the group's
    // event subscription stays live until the callback returns.
    int i = flowStep + 109;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      dispatchNullSuccess(onSuccess);
      disposable.dispose();
      throw null;
    }
    dispatchNullSuccess(onSuccess);
    disposable.dispose();
  }

  public void setLoadingIndicator(@NonNull Class<? extends Fragment> fragmentClass, @NonNull Bundle sdkDefaultParams) {
    // Overload that also hands the core a Bundle of default parameters for the indicator fragment.
    int i = flowCounter + 17;
    flowStep = i % 128;
    if (i % 2 == 0) {
      sdk.setLoadingIndicator(fragmentClass, sdkDefaultParams);
      int i1 = 85 / 0;
    } else {
      sdk.setLoadingIndicator(fragmentClass, sdkDefaultParams);
    }
    flowStep = (flowCounter + 103) % 128;
  }

  public void reactivateAccount(@NonNull Profile profile,
                                RequestDetails requestDetails,
                                @NonNull OnSuccessCallback<Void> onSuccess,
                                @NonNull OnErrorCallback onError) {
    // Both branches delegate to subscribeCompletable with the requestDetails-aware core call.
    int i = flowCounter + 57;
    flowStep = i % 128;
    if (i % 2 == 0) {
      subscribeCompletable(sdk.reactivateAccount(profile, requestDetails), onSuccess, onError);
      throw null;
    }
    subscribeCompletable(sdk.reactivateAccount(profile, requestDetails), onSuccess, onError);
  }

  private void subscribeResultWithDetails(@NonNull Single<TransactionResult> single,
                                          @NonNull OnSuccessCallback<TransactionResult> onSuccess,
                                          @NonNull ErrorCallbackWithDetails onError) {
    // Details variant of the group pattern. Error events go to failAndDisposeDetails, and the
    // Single's error consumer comes from case 8 (1283549254 - 1283549246), built from [this,
    // onError, disposable]. The args array is filled only after the group exists, because case 8
    // captures it.
    flowCounter = (flowStep + 13) % 128;
    Object[] args = new Object[3];
    CompositeDisposable disposable = newDisposable();
    disposable.add(sdk.observe(ErrorEvent.class).observeOn(schedulers.foregroundScheduler())
            .subscribe(event -> failAndDisposeDetails(onError, disposable, event)));
    args[0] = this;
    args[1] = onError;
    args[2] = disposable;
    disposable.add(single.observeOn(schedulers.foregroundScheduler())
            .subscribe(result -> deliverResultAndDispose(onSuccess, disposable, result),
                    (Consumer) dispatchState(args, 1283549254, -1283549246, System.identityHashCode(this))));
    flowStep = (flowCounter + 97) % 128;
  }

  private void dispatchDevices(OnSuccessCallback onSuccess, UserDevices devices) throws Exception {
    // Success consumer for getUserDevices. It sends [callback, devices] to case 7 with no client
    // in front.
    int i = flowStep + 27;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      dispatchState(new Object[]{onSuccess, devices}, 1494242963, -1494242956,
              (int) System.currentTimeMillis());
      throw null;
    }
    dispatchState(new Object[]{onSuccess, devices}, 1494242963, -1494242956, (int) System.currentTimeMillis());
    flowStep = (flowCounter + 15) % 128;
  }

  public void initiateRequest(@NonNull String data, RequestDetails details,
                              OnSuccessCallback<Void> onSuccess,
                              OnErrorCallback onError) {
    // Newer request entry. Success runs completeRequest and failure runs disposeWithFailure; both
    // dispose the group after reporting.
    flowCounter = (flowStep + 107) % 128;
    CompositeDisposable disposable = newDisposable();
    subscribeErrorEvents(onError, disposable);
    disposable.add(sdk.initiateRequest(data, details).observeOn(schedulers.foregroundScheduler())
            .subscribe(() -> completeRequest(onSuccess, disposable),
                    error -> disposeWithFailure(onError, disposable, error)));
    flowCounter = (flowStep + 17) % 128;
  }

  public void initiateRequestWithResult(@NonNull String data, RequestDetails details,
                                        OnSuccessCallback<TransactionResult> onSuccess,
                                        ErrorCallbackWithDetails onError) {
    // Details variant: events go to dispatchDetailsAndDispose, a success result to
    // deliverResultAndDispose, and failures to the case 8 consumer built from [this, onError,
    // disposable].
    flowCounter = (flowStep + 7) % 128;
    Object[] args = new Object[3];
    CompositeDisposable disposable = newDisposable();
    disposable.add(sdk.observe(ErrorEvent.class).observeOn(schedulers.foregroundScheduler())
            .subscribe(event -> dispatchDetailsAndDispose(onError, disposable, event)));
    Single<TransactionResult> single = sdk.initiateRequestWithResult(data, details);
    args[0] = this;
    args[1] = onError;
    args[2] = disposable;
    disposable.add(single.observeOn(schedulers.foregroundScheduler())
            .subscribe(result -> deliverResultAndDispose(onSuccess, disposable, result),
                    (Consumer) dispatchState(args, 1283549254, -1283549246, System.identityHashCode(this))));
    flowCounter = (flowStep + 51) % 128;
  }

  public void processRequest(@NonNull String pushToken,
                             @NonNull OnSuccessCallback<Void> onSuccess,
                             @NonNull ErrorCallbackWithDetails onError) {
    // Details variant for a Completable. Events report through dispatchDetailsEvent; success
    // delivers null through completeAndDispose, and failure uses the case 8 consumer.
    flowStep = (flowCounter + 109) % 128;
    Object[] args = new Object[3];
    CompositeDisposable disposable = newDisposable();
    disposable.add(sdk.observe(ErrorEvent.class).observeOn(schedulers.foregroundScheduler())
            .subscribe(event -> dispatchDetailsEvent(onError, disposable, event)));
    Completable completable = sdk.processRequest(pushToken);
    args[0] = this;
    args[1] = onError;
    args[2] = disposable;
    disposable.add(completable.observeOn(schedulers.foregroundScheduler())
            .subscribe(() -> completeAndDispose(onSuccess, disposable),
                    (Consumer) dispatchState(args, 1283549254, -1283549246, System.identityHashCode(this))));
    int i = flowStep + 43;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      throw null;
    }
  }

  private void completeRequest(OnSuccessCallback onSuccess, CompositeDisposable disposable) throws Exception {
    // Success consumer for the String overload of initiateRequest: it delivers null, then disposes
    // the group.
    int i = flowCounter + 53;
    flowStep = i % 128;
    if (i % 2 == 0) {
      dispatchNullSuccess(onSuccess);
      disposable.dispose();
      int i1 = 91 / 0;
    } else {
      dispatchNullSuccess(onSuccess);
      disposable.dispose();
    }
    int i1 = flowCounter + 115;
    flowStep = i1 % 128;
    if (i1 % 2 == 0) {
      throw null;
    }
  }

  private void completeLegacyRequest(OnSuccessCallback onSuccess, CompositeDisposable disposable) throws Exception {
    // Success consumer for the TransactionRequest overload: it delivers null, then disposes the
    // group.
    flowCounter = (flowStep + 55) % 128;
    dispatchNullSuccess(onSuccess);
    disposable.dispose();
    flowStep = (flowCounter + 61) % 128;
  }

  public void fetchPendingRequests(@NonNull String sdn,
                                   @NonNull OnSuccessCallback<List<PendingRequest>> onSuccess,
                                   @NonNull OnErrorCallback onError) {
    // Same shape as the no-argument fetchPendingRequests, scoped by sdn, with its own error
    // consumer.
    int i = flowStep + 3;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      disposables.add(sdk.fetchPendingRequests(sdn).observeOn(schedulers.foregroundScheduler())
              .subscribe(onSuccess::onSuccess, error -> onPendingRequestsForSdnError(onError, error)));
      throw null;
    }
    disposables.add(sdk.fetchPendingRequests(sdn).observeOn(schedulers.foregroundScheduler())
            .subscribe(onSuccess::onSuccess, error -> onPendingRequestsForSdnError(onError, error)));
  }

  /**
   * Initialize the SDK with the provided SDN and the given identifier and parameters.
   *
   * @param sdn The SDN to initialize with.
   * @param onError The error callback which will be invoked should the SDK encounter an error.
   */
  public void initializeWithSdn(@NonNull String sdn, @NonNull String botId,
                                @NonNull List<String> botParams,
                                @NonNull OnSuccessCallback<Void> onSuccess,
                                @NonNull OnErrorCallback onError) {
    // Success goes through queueBotSuccess (case 2) and failure through dispatchWithMessage.
    flowCounter = (flowStep + 99) % 128;
    disposables.add(sdk.initializeWithSdn(sdn, botId, botParams).observeOn(schedulers.foregroundScheduler())
            .subscribe(() -> queueBotSuccess(onSuccess), error -> dispatchWithMessage(sdn, onError, error)));
    flowCounter = (flowStep + 81) % 128;
  }

  public void registerAccount(@NonNull Profile profile, RequestDetails requestDetails,
                              @NonNull OnSuccessCallback<Void> onSuccess,
                              @NonNull OnErrorCallback onError) {
    // Both branches delegate to subscribeCompletable with the requestDetails-aware registration.
    int i = flowStep + 67;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      subscribeCompletable(sdk.registerAccount(profile, requestDetails), onSuccess, onError);
      throw null;
    }
    subscribeCompletable(sdk.registerAccount(profile, requestDetails), onSuccess, onError);
  }

  public void registerAccountWithResult(@NonNull Profile profile,
                                        RequestDetails requestDetails,
                                        @NonNull OnSuccessCallback<TransactionResult> onSuccess,
                                        @NonNull ErrorCallbackWithDetails onError) {
    // Details overload, routed through subscribeResultWithDetails so failures arrive as
    // CallsignErrorDetails.
    flowCounter = (flowStep + 35) % 128;
    subscribeResultWithDetails(sdk.registerAccountWithResult(profile, requestDetails), onSuccess, onError);
    flowStep = (flowCounter + 51) % 128;
  }

  private void queueBotSuccess(OnSuccessCallback onSuccess) throws Exception {
    // Selector sum 1009103110 - 1009103108 = 2, which runs the inline null-success case.
    dispatchState(new Object[]{this, onSuccess}, 1009103110, -1009103108, System.identityHashCode(this));
  }

  private void handleEventAndDispose(OnErrorCallback onError, CompositeDisposable disposable, ErrorEvent event) throws Exception {
    // Event handler from subscribeErrorEvents. It reports the event's error and message, then
    // disposes the group, cancelling the operation it belongs to.
    flowStep = (flowCounter + 99) % 128;
    notifyEvent(onError, event);
    disposable.dispose();
    flowStep = (flowCounter + 115) % 128;
  }

  private void deliverResultAndDispose(OnSuccessCallback onSuccess, CompositeDisposable disposable, TransactionResult result)
          throws Exception {
    // Delivers the result through case 7 before disposing, so the callback runs while the group is
    // still live.
    flowStep = (flowCounter + 97) % 128;
    dispatchState(new Object[]{onSuccess, result}, 1494242963, -1494242956, (int) System.currentTimeMillis());
    disposable.dispose();
    int i = flowStep + 47;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      throw null;
    }
  }

  private static Object dispatchCompleteResult(Object[] args) {
    // Case 4. It unpacks [client, callback, group, result], delivers the result by case 7, then
    // disposes.
    SdkClient client = (SdkClient) args[0];
    OnSuccessCallback callback = (OnSuccessCallback) args[1];
    CompositeDisposable disposable = (CompositeDisposable) args[2];
    TransactionResult result = (TransactionResult) args[3];
    int i = flowCounter + 69;
    flowStep = i % 128;
    if (i % 2 == 0) {
      dispatchState(new Object[]{callback, result}, 1494242963, -1494242956,
              (int) System.currentTimeMillis());
      disposable.dispose();
      int i1 = 58 / 0;
    } else {
      dispatchState(new Object[]{callback, result}, 1494242963, -1494242956,
              (int) System.currentTimeMillis());
      disposable.dispose();
    }
    flowStep = (flowCounter + 29) % 128;
    return null;
  }

  private void onWipeDataError(OnErrorCallback onError, Throwable error) throws Exception {
    // Error consumer for wipeData, using the null-tolerant reportStaticError.
    int i = flowStep + 119;
    flowCounter = i % 128;
    int i1 = i % 2;
    reportStaticError(onError, error);
    if (i1 != 0) {
      throw null;
    }
    int i2 = flowStep + 101;
    flowCounter = i2 % 128;
    if (i2 % 2 != 0) {
      int i3 = 33 / 0;
    }
  }

  private void queueLogoutSuccess(OnSuccessCallback onSuccess) throws Exception {
    // Selector sum -825308015 + 825308026 = 11, which delivers null through continueWithCallback.
    dispatchState(new Object[]{this, onSuccess}, -825308015, 825308026, System.identityHashCode(this));
  }

  private void failAndDispose(OnErrorCallback onError, CompositeDisposable disposable, Throwable error) throws Exception {
    // Error consumer for initiateRequestWithResult with an OnErrorCallback: report, then dispose.
    int i = flowStep + 113;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      reportStaticError(onError, error);
      disposable.dispose();
      throw null;
    }
    reportStaticError(onError, error);
    disposable.dispose();
  }

  private void failAndDisposeDetails(ErrorCallbackWithDetails onError, CompositeDisposable disposable, ErrorEvent event)
          throws Exception {
    // Event handler for subscribeResultWithDetails. It reports through case 5, which needs a
    // non-null event, then disposes.
    int i = flowStep + 89;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      dispatchState(new Object[]{onError, event}, -1459989779, 1459989784,
              (int) System.currentTimeMillis());
      disposable.dispose();
      int i1 = 6 / 0;
    } else {
      dispatchState(new Object[]{onError, event}, -1459989779, 1459989784,
              (int) System.currentTimeMillis());
      disposable.dispose();
    }
    flowCounter = (flowStep + 33) % 128;
  }

  private static Object completeSuccessDispatch(Object[] args) {
    // Case 3. It delivers null to args[1]; args[0] is unpacked as the client.
    SdkClient client = (SdkClient) args[0];
    OnSuccessCallback callback = (OnSuccessCallback) args[1];
    int i = flowStep + 25;
    flowCounter = i % 128;
    int i1 = i % 2;
    dispatchNullSuccess(callback);
    if (i1 != 0) {
      int i2 = 41 / 0;
    }
    flowStep = (flowCounter + 15) % 128;
    return null;
  }

  private void onGeneratePasscodeError(OnErrorCallback onError, Throwable error) throws Exception {
    // Error consumer for generatePasscode, using the null-tolerant reportStaticError.
    flowStep = (flowCounter + 71) % 128;
    reportStaticError(onError, error);
    int i = flowCounter + 91;
    flowStep = i % 128;
    if (i % 2 == 0) {
      int i1 = 98 / 0;
    }
  }

  public static void initCharTable() {
    // Sets an empty table, so the mapping pass in decodeString runs no iterations.
    charTable = new char[]{};
  }

  private void dispatchSuccessWithDispose(OnSuccessCallback onSuccess, CompositeDisposable disposable) throws Exception {
    // Selector sum -582080238 + 582080239 = 1, which delivers null and disposes the group passed
    // as args[2].
    dispatchState(new Object[]{this, onSuccess, disposable}, -582080238, 582080239, System.identityHashCode(this));
  }

  private void completeOpenId(OnSuccessCallback onSuccess, CompositeDisposable disposable, OpenIdResult result)
          throws Exception {
    // Success consumer for initiateOpenIdRequest. The OpenIdResult goes through case 7, then the
    // group is disposed.
    flowStep = (flowCounter + 29) % 128;
    dispatchState(new Object[]{onSuccess, result}, 1494242963, -1494242956, (int) System.currentTimeMillis());
    disposable.dispose();
    int i = flowStep + 93;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      throw null;
    }
  }

  private void failDetailsAndDispose(ErrorCallbackWithDetails onError, CompositeDisposable disposable, Throwable error)
          throws Exception {
    // Reports the throwable as CallsignErrorDetails, skipping a null callback, then disposes the
    // group. handleDetailsError calls it from outside.
    flowStep = (flowCounter + 125) % 128;
    dispatchDetailsError(onError, error);
    disposable.dispose();
    flowStep = (flowCounter + 67) % 128;
  }

  private static <T> void dispatchValue(OnSuccessCallback<T> onSuccess, T value) {
    // Generic entry into case 7 for any success value.
    dispatchState(new Object[]{onSuccess, value}, 1494242963, -1494242956, (int) System.currentTimeMillis());
  }

  private void dispatchDetailsAndDispose(ErrorCallbackWithDetails onError, CompositeDisposable disposable, ErrorEvent event)
          throws Exception {
    // Event handler for initiateRequestWithResult with details: case 5 reports, then the group is
    // disposed.
    int i = flowStep + 51;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      dispatchState(new Object[]{onError, event}, -1459989779, 1459989784,
              (int) System.currentTimeMillis());
      disposable.dispose();
      throw null;
    }
    dispatchState(new Object[]{onError, event}, -1459989779, 1459989784, (int) System.currentTimeMillis());
    disposable.dispose();
    flowCounter = (flowStep + 85) % 128;
  }

  private static void deliverActivities(OnSuccessCallback onSuccess, ActivityResponse response) throws Exception {
    // Success consumer for getLatestActivityItems. It unwraps the response to its activity list;
    // onSuccess must be non-null.
    int i = flowCounter + 43;
    flowStep = i % 128;
    int i1 = i % 2;
    onSuccess.onSuccess(response.getActivities());
    if (i1 == 0) {
      int i2 = 62 / 0;
    }
  }

  private void succeed(OnSuccessCallback onSuccess) throws Exception {
    // Success consumer for performDeviceInfoCollection, delivering null through the null-tolerant
    // path.
    flowStep = (flowCounter + 99) % 128;
    dispatchNullSuccess(onSuccess);
    flowStep = (flowCounter + 29) % 128;
  }

  private static Object completeDisposeDispatch(Object[] args) {
    // Case 1. It delivers null to the callback, then disposes the group from args[2].
    SdkClient client = (SdkClient) args[0];
    OnSuccessCallback callback = (OnSuccessCallback) args[1];
    CompositeDisposable disposable = (CompositeDisposable) args[2];
    int i = flowStep + 25;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      dispatchNullSuccess(callback);
      disposable.dispose();
      throw null;
    }
    dispatchNullSuccess(callback);
    disposable.dispose();
    flowCounter = (flowStep + 119) % 128;
    return null;
  }

  private static void dispatchActivities(OnSuccessCallback onSuccess, ActivityResponse response) throws Exception {
    // Success consumer for getEarlierActivityItems; it unwraps the activity list like
    // deliverActivities.
    int i = flowCounter + 7;
    flowStep = i % 128;
    int i1 = i % 2;
    onSuccess.onSuccess(response.getActivities());
    if (i1 == 0) {
      throw null;
    }
    int i2 = flowStep + 55;
    flowCounter = i2 % 128;
    if (i2 % 2 != 0) {
      int i3 = 20 / 0;
    }
  }

  private void dispatchStringSuccess(OnSuccessCallback onSuccess, String passcode) throws Exception {
    // Success consumer for generatePasscode. The passcode string goes through case 7, which skips
    // a null callback.
    flowCounter = (flowStep + 85) % 128;
    dispatchState(new Object[]{onSuccess, passcode}, 1494242963, -1494242956, (int) System.currentTimeMillis());
    int i = flowCounter + 105;
    flowStep = i % 128;
    if (i % 2 == 0) {
      int i1 = 6 / 0;
    }
  }

  private void completeAndDispose(OnSuccessCallback onSuccess, CompositeDisposable disposable) throws Exception {
    // Success consumer for the details overload of processRequest: it delivers null, then disposes
    // the group.
    int i = flowCounter + 45;
    flowStep = i % 128;
    if (i % 2 == 0) {
      dispatchNullSuccess(onSuccess);
      disposable.dispose();
      int i1 = 14 / 0;
    } else {
      dispatchNullSuccess(onSuccess);
      disposable.dispose();
    }
    int i1 = flowCounter + 47;
    flowStep = i1 % 128;
    if (i1 % 2 == 0) {
      throw null;
    }
  }

  private static void reportStaticError(OnErrorCallback onError, Throwable error) {
    int i = flowCounter + 29;
    flowStep = i % 128;
    if (i % 2 == 0) {
      throw null;
    }
    // The null check lets the convenience overloads pass no error callback.
    if (onError != null) {
      CallsignErrorDetails details = toErrorDetails(error);
      onError.onError(details.getCode(), details.getDeveloperMessage());
    }
    flowCounter = (flowStep + 85) % 128;
  }

  private static Object failDisposeDispatch(Object[] args) {
    // Default case, also reached by selector 0. It unpacks [client, onError, group, error],
    // reports, then disposes.
    SdkClient client = (SdkClient) args[0];
    OnErrorCallback callback = (OnErrorCallback) args[1];
    CompositeDisposable disposable = (CompositeDisposable) args[2];
    Throwable error = (Throwable) args[3];
    int i = flowStep + 75;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      reportStaticError(callback, error);
      disposable.dispose();
      throw null;
    }
    reportStaticError(callback, error);
    disposable.dispose();
    return null;
  }

  private static void notifyBoolean(OnSuccessCallback onSuccess, Boolean handled) throws Exception {
    // Success consumer for handlePushNotification. It skips a null callback and otherwise passes
    // the Boolean through.
    int step = flowStep;
    flowCounter = (step + 67) % 128;
    if (onSuccess != null) {
      step += 87;
      flowCounter = step % 128;
      if (step % 2 != 0) {
        onSuccess.onSuccess(handled);
        throw null;
      }
      onSuccess.onSuccess(handled);
    }
  }

  private void handleErrorDispatch(OnErrorCallback onError, CompositeDisposable disposable, Throwable error) throws Exception {
    // Error consumer for the OnErrorCallback overload of processRequest: report, then dispose.
    flowStep = (flowCounter + 13) % 128;
    reportStaticError(onError, error);
    disposable.dispose();
    int i = flowCounter + 71;
    flowStep = i % 128;
    if (i % 2 == 0) {
      int i1 = 95 / 0;
    }
  }

  private static void onPushTokenSet() throws Exception {
    // Completion consumer for setPushNotificationToken, which takes no callbacks; it only advances
    // the counters.
    int i = flowStep + 43;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      throw null;
    }
  }

  private void cancelErrorAndDispose(OnErrorCallback onError, CompositeDisposable disposable, Throwable error) throws Exception {
    // Error consumer for the TransactionRequest overload of initiateRequest: report, then dispose.
    flowStep = (flowCounter + 3) % 128;
    reportStaticError(onError, error);
    disposable.dispose();
    int i = flowCounter + 75;
    flowStep = i % 128;
    if (i % 2 == 0) {
      int i1 = 8 / 0;
    }
  }

  private void dispatchErrorState(OnErrorCallback onError, CompositeDisposable disposable, Throwable error) throws Exception {
    // The keys sum to 0, which no listed case matches, so the default case handles it.
    dispatchState(new Object[]{this, onError, disposable, error}, 1666567408, -1666567408,
            System.identityHashCode(this));
  }

  private static <T> void dispatchNullSuccess(OnSuccessCallback<T> onSuccess) {
    // Both branches send [callback, null] to case 7, where a null callback is skipped.
    int i = flowCounter + 97;
    flowStep = i % 128;
    if (i % 2 == 0) {
      dispatchState(new Object[]{onSuccess, null}, 1494242963, -1494242956,
              (int) System.currentTimeMillis());
      throw null;
    }
    dispatchState(new Object[]{onSuccess, null}, 1494242963, -1494242956, (int) System.currentTimeMillis());
    flowStep = (flowCounter + 75) % 128;
  }

  private static void dispatchStaticDetails(ErrorCallbackWithDetails onError, ErrorEvent event) {
    // Direct entry into case 5 for a details callback and an event.
    dispatchState(new Object[]{onError, event}, -1459989779, 1459989784, (int) System.currentTimeMillis());
  }

  private void onPushTokenError(Throwable error) throws Exception {
    // Error consumer for setPushNotificationToken; the push-token call reports nothing to the
    // host.
    int i = flowStep + 21;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      int i1 = 45 / 0;
    }
  }

  private void queueCollectionSuccess(OnSuccessCallback onSuccess) throws Exception {
    // Selector sum -1663031286 + 1663031289 = 3, which delivers null through
    // completeSuccessDispatch.
    dispatchState(new Object[]{this, onSuccess}, -1663031286, 1663031289, System.identityHashCode(this));
  }

  private void onAnonymousDataCollectionError(OnErrorCallback onError, Throwable error) throws Exception {
    // Selector sum 988331607 - 988331598 = 9, the inline case that reports through
    // reportStaticError.
    dispatchState(new Object[]{this, onError, error}, 988331607, -988331598, System.identityHashCode(this));
  }

  private void succeedChecked(OnSuccessCallback onSuccess) throws Exception {
    // Success consumer for performAnonymousDataCollection, delivering null through the
    // null-tolerant path.
    int i = flowStep + 75;
    flowCounter = i % 128;
    int i1 = i % 2;
    dispatchNullSuccess(onSuccess);
    if (i1 != 0) {
      throw null;
    }
  }

  /**
   * Returns the shared instance.
   */
  @NonNull
  public static SdkClient obtain() {
    // Selector sum -180195357 + 180195369 = 12, which returns the holder's instance; the clock
    // value only fills the unused third key.
    return (SdkClient) dispatchState(new Object[0], -180195357, 180195369,
            (int) System.currentTimeMillis());
  }

  private static void dispatchDetailsError(ErrorCallbackWithDetails onError, Throwable error) {
    // Skips a null callback; otherwise it hands over the full details object, including any
    // transaction result.
    if (onError != null) {
      int i = flowStep + 109;
      flowCounter = i % 128;
      if (i % 2 != 0) {
        onError.onError(toErrorDetails(error));
        throw null;
      }
      onError.onError(toErrorDetails(error));
      flowCounter = (flowStep + 75) % 128;
    }
  }

  private void onPushNotificationError(OnErrorCallback onError, Throwable error) throws Exception {
    // Error consumer for handlePushNotification, using the null-tolerant reportStaticError.
    int i = flowStep + 23;
    flowCounter = i % 128;
    int i1 = i % 2;
    reportStaticError(onError, error);
    if (i1 != 0) {
      int i2 = 25 / 0;
    }
  }

  private void subscribeResult(@NonNull Single<TransactionResult> single,
                               @NonNull OnSuccessCallback<TransactionResult> onSuccess,
                               @NonNull OnErrorCallback onError) {
    // Sends [this, single, onSuccess, onError] to case 6, the same hand-off the WithResult methods
    // build inline.
    dispatchState(new Object[]{this, single, onSuccess, onError}, -1621899601, 1621899607,
            System.identityHashCode(this));
  }

  private static void notifyEvent(OnErrorCallback onError, ErrorEvent event) {
    // Reports nothing when either the callback or the event is null.
    if (onError != null) {
      int counter = flowCounter;
      int i = counter + 63;
      flowStep = i % 128;
      if (i % 2 == 0) {
        throw null;
      }
      if (event != null) {
        counter += 9;
        flowStep = counter % 128;
        onError.onError(event.getError(), event.getDeveloperMessage());
      }
    }
  }

  private static Object dispatchEventDetails(Object[] args) {
    ErrorCallbackWithDetails onError = (ErrorCallbackWithDetails) args[0];
    ErrorEvent event = (ErrorEvent) args[1];
    int i = flowCounter + 71;
    int i1 = i % 128;
    flowStep = i1;
    if (i % 2 == 0) {
      throw null;
    }
    // Copies error, message and transaction result from the event into one CallsignErrorDetails,
    // so details callbacks also see the result.
    if (onError != null) {
      i1 += 45;
      flowCounter = i1 % 128;
      if (event != null) {
        onError.onError(new CallsignErrorDetails(event.getError(), event.getDeveloperMessage(),
                event.getTransactionResult()));
        flowStep = (flowCounter + 5) % 128;
      }
    }
    return null;
  }

  private static CallsignErrorDetails toErrorDetails(Throwable error) {
    int i = flowCounter + 17;
    flowStep = i % 128;
    notInitialized: {
      // The not-initialized check comes first, so it wins over the CallsignException branch if an
      // error matches both. It reports NOT_INITIALIZED with the exception's message and no
      // transaction result.
      if (i % 2 == 0) {
        boolean isNotInitialized = error instanceof CallsignSdkNotInitializedException;
        int i1 = 40 / 0;
        if (!isNotInitialized) {
          break notInitialized;
        }
      } else if (!(error instanceof CallsignSdkNotInitializedException)) {
        break notInitialized;
      }
      CallsignError code = CallsignError.NOT_INITIALIZED;
      String message = error.getMessage();
      CallsignErrorDetails details = new CallsignErrorDetails(code, message, null);
      flowStep = (flowCounter + 27) % 128;
      return details;
    }
    // SDK exceptions keep their own code and any transaction result attached to them.
    if (error instanceof CallsignException) {
      CallsignException exception = (CallsignException) error;
      CallsignError errorCode = exception.getErrorCode();
      String message = error.getMessage();
      TransactionResult transactionResult = exception.getTransactionResult();
      return new CallsignErrorDetails(errorCode, message, transactionResult);
    }
    ServiceLocator.getInstance().getTelemetry();
    // Any other throwable becomes REQUEST_ERROR. Its message comes from decodeString and is
    // interned, and it carries no transaction result.
    CallsignError code = CallsignError.REQUEST_ERROR;
    int[] params = {};
    Object[] out = new Object[1];
    decodeString("", false, params, out);
    String message = ((String) out[0]).intern();
    return new CallsignErrorDetails(code, message, null);
  }

  private void deliverDevices(OnSuccessCallback onSuccess, List devices) throws Exception {
    // Selector sum 355516035 - 355516022 = 13. deliverListResult drops args[0] and forwards the
    // list to case 7.
    dispatchState(new Object[]{this, onSuccess, devices}, 355516035, -355516022, System.identityHashCode(this));
  }

  private void completeWithResult(OnSuccessCallback onSuccess, CompositeDisposable disposable, TransactionResult result)
          throws Exception {
    // Selector sum 614322219 - 614322215 = 4, which delivers the result and then disposes the
    // group.
    dispatchState(new Object[]{this, onSuccess, disposable, result}, 614322219, -614322215,
            System.identityHashCode(this));
  }

  @NonNull
  private Consumer<Throwable> errorHandler(ErrorCallbackWithDetails onError, CompositeDisposable disposable) {
    // Selector sum 1283549254 - 1283549246 = 8, which returns an ErrorHandlerConsumer for this
    // callback and group.
    return (Consumer) dispatchState(new Object[]{this, onError, disposable}, 1283549254, -1283549246,
            System.identityHashCode(this));
  }

  public SdkClient(@NonNull SdkManager sdkCore) {
    // The core is injected, and the schedulers and telemetry are read from ServiceLocator once at
    // construction.
    this.sdk = sdkCore;
    ServiceLocator.getInstance();
    schedulers = ServiceLocator.setX();
    telemetry = ServiceLocator.getInstance().getTelemetry();
  }

  public static void handleDetailsError(SdkClient client, ErrorCallbackWithDetails onError, CompositeDisposable disposable,
                                        Throwable error) {
    // Public static bridge into failDetailsAndDispose. rethrow passes its checked exceptions on
    // without wrapping.
    try {
      client.failDetailsAndDispose(onError, disposable, error);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private void onIsRegisteredError(OnErrorCallback onError, Throwable error) throws Exception {
    // Error consumer for isRegistered; invokeCallbackError needs a non-null onError.
    int i = flowCounter + 23;
    flowStep = i % 128;
    int i1 = i % 2;
    invokeCallbackError(error, onError);
    if (i1 == 0) {
      throw null;
    }
  }

  private void onLatestActivityItemsError(OnErrorCallback onError, Throwable error) throws Exception {
    // Error consumer for getLatestActivityItems; it needs a non-null onError.
    flowCounter = (flowStep + 81) % 128;
    invokeCallbackError(error, onError);
    int i = flowCounter + 21;
    flowStep = i % 128;
    if (i % 2 == 0) {
      throw null;
    }
  }

  private void onSubscriberError(OnErrorCallback onError, Throwable error) throws Exception {
    // Error consumer for getSubscriber; it needs a non-null onError.
    flowStep = (flowCounter + 85) % 128;
    invokeCallbackError(error, onError);
    int i = flowStep + 69;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      int i1 = 74 / 0;
    }
  }

  public static void initNameBytes() {
    // Sets an empty name table; decodeName reads bytes from it only when the requested length is
    // above one.
    nameBytes = new byte[]{};
    nameBytesSeed = 20;
  }

  private void onEarlierActivityItemsError(OnErrorCallback onError, Throwable error) throws Exception {
    // Error consumer for getEarlierActivityItems; it needs a non-null onError.
    flowCounter = (flowStep + 19) % 128;
    invokeCallbackError(error, onError);
    int i = flowCounter + 1;
    flowStep = i % 128;
    if (i % 2 == 0) {
      int i1 = 95 / 0;
    }
  }

  private void onCurrentDeviceError(OnErrorCallback onError, Throwable error) throws Exception {
    // Error consumer for isCurrentDevice; it needs a non-null onError.
    flowCounter = (flowStep + 103) % 128;
    invokeCallbackError(error, onError);
    int i = flowStep + 73;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      int i1 = 16 / 0;
    }
  }

  private void onPendingRequestsError(OnErrorCallback onError, Throwable error) throws Exception {
    // Error consumer for the no-argument fetchPendingRequests; it needs a non-null onError.
    flowStep = (flowCounter + 91) % 128;
    invokeCallbackError(error, onError);
    int i = flowCounter + 15;
    flowStep = i % 128;
    if (i % 2 == 0) {
      throw null;
    }
  }

  private void onAuthenticatorsError(OnErrorCallback onError, Throwable error) throws Exception {
    // Error consumer for fetchAuthenticators; it needs a non-null onError.
    flowStep = (flowCounter + 79) % 128;
    invokeCallbackError(error, onError);
    int i = flowCounter + 13;
    flowStep = i % 128;
    if (i % 2 == 0) {
      throw null;
    }
  }

  private void onLogoutError(OnErrorCallback onError, Throwable error) throws Exception {
    // Error consumer for logoutUser. It is null-tolerant, which lets the no-argument logoutUser
    // pass null.
    flowCounter = (flowStep + 25) % 128;
    reportStaticError(onError, error);
    flowStep = (flowCounter + 75) % 128;
  }

  public void fetchAuthenticators(
    @NonNull OnSuccessCallback<List<BoundAuthenticator>> onSuccess,
    @NonNull OnErrorCallback onError) {
    // Plain query: the list goes directly to onSuccess, and the subscription is held in the shared
    // set.
    flowCounter = (flowStep + 87) % 128;
    disposables.add(sdk.fetchAuthenticators().observeOn(schedulers.foregroundScheduler())
            .subscribe(onSuccess::onSuccess, error -> onAuthenticatorsError(onError, error)));
    int i = flowCounter + 75;
    flowStep = i % 128;
    if (i % 2 == 0) {
      int i1 = 37 / 0;
    }
  }

  /**
   * Generates a passcode.
   *
   * @param onError The error callback which will be invoked should the SDK encounter an error.
   */
  public void generatePasscode(OnSuccessCallback<String> onSuccess, OnErrorCallback onError) {
    // Both branches subscribe the same way. The passcode goes through dispatchStringSuccess to
    // case 7, so a null onSuccess is skipped.
    int i = flowCounter + 7;
    flowStep = i % 128;
    if (i % 2 == 0) {
      disposables.add(sdk.generatePasscode().observeOn(schedulers.foregroundScheduler())
              .subscribe(passcode -> dispatchStringSuccess(onSuccess, passcode),
                      error -> onGeneratePasscodeError(onError, error)));
      throw null;
    }
    disposables.add(sdk.generatePasscode().observeOn(schedulers.foregroundScheduler())
            .subscribe(passcode -> dispatchStringSuccess(onSuccess, passcode),
                    error -> onGeneratePasscodeError(onError, error)));
    int i1 = flowCounter + 27;
    flowStep = i1 % 128;
    if (i1 % 2 == 0) {
      throw null;
    }
  }

  public void getBoundAuthenticators(boolean includeUnverified,
          @NonNull OnSuccessCallback<List<String>> onSuccess,
          @NonNull OnErrorCallback onError) {
    // includeUnverified is passed straight to the core; the result list goes directly to
    // onSuccess.
    int i = flowCounter + 43;
    flowStep = i % 128;
    if (i % 2 == 0) {
      disposables.add(sdk.getBoundAuthenticators(includeUnverified).observeOn(schedulers.foregroundScheduler())
              .subscribe(onSuccess::onSuccess, error -> onBoundAuthenticatorsError(onError, error)));
      throw null;
    }
    disposables.add(sdk.getBoundAuthenticators(includeUnverified).observeOn(schedulers.foregroundScheduler())
            .subscribe(onSuccess::onSuccess, error -> onBoundAuthenticatorsError(onError, error)));
    int i1 = flowStep + 125;
    flowCounter = i1 % 128;
    if (i1 % 2 != 0) {
      throw null;
    }
  }

  @Deprecated(since = "5.11.0")
  public void getDevices(OnSuccessCallback<List<Device>> onSuccess,
                         OnErrorCallback onError) {
    // Device lists pass through deliverDevices, case 13 and then case 7, so a null onSuccess is
    // skipped; errors use reportStaticError.
    int i = flowStep + 57;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      disposables.add(sdk.getDevices().observeOn(schedulers.foregroundScheduler())
              .subscribe(devices -> deliverDevices(onSuccess, devices), error -> onDevicesError(onError, error)));
      throw null;
    }
    disposables.add(sdk.getDevices().observeOn(schedulers.foregroundScheduler())
            .subscribe(devices -> deliverDevices(onSuccess, devices), error -> onDevicesError(onError, error)));
  }

  /**
   * @return Diagnostic information from the SDK core.
   */
  public String getDiagnosticData() {
    // Synchronous: it asks the core for its diagnostics object and returns its describe() text.
    int i = flowStep + 113;
    flowCounter = i % 128;
    int i1 = i % 2;
    Diagnostics diagnostics = sdk.getDiagnostics();
    if (i1 != 0) {
      diagnostics.describe();
      throw null;
    }
    String describe = diagnostics.describe();
    flowStep = (flowCounter + 119) % 128;
    return describe;
  }

  /**
   * Load a batch of {@link ActivityItem}s older than the supplied position.
   */
  public void getEarlierActivityItems(Integer limit,
                                      Long beforeId,
                                      @NonNull OnSuccessCallback<List<ActivityItem>> onSuccess,
                                      @NonNull OnErrorCallback onError) {
    // Response objects are unwrapped to their activity list before onSuccess is called.
    int i = flowCounter + 111;
    flowStep = i % 128;
    if (i % 2 == 0) {
      disposables.add(sdk.getEarlierActivityItems(limit, beforeId).observeOn(schedulers.foregroundScheduler())
              .subscribe(response -> dispatchActivities(onSuccess, response),
                      error -> onEarlierActivityItemsError(onError, error)));
      throw null;
    }
    disposables.add(sdk.getEarlierActivityItems(limit, beforeId).observeOn(schedulers.foregroundScheduler())
            .subscribe(response -> dispatchActivities(onSuccess, response),
                    error -> onEarlierActivityItemsError(onError, error)));
  }

  public void getLatestActivityItems(Integer limit,
                                     Long afterId,
                                     @NonNull OnSuccessCallback<List<ActivityItem>> onSuccess,
                                     @NonNull OnErrorCallback onError) {
    // Same as the earlier-items call but keyed by afterId, with its own success and error
    // consumers.
    flowCounter = (flowStep + 115) % 128;
    disposables.add(sdk.getLatestActivityItems(limit, afterId).observeOn(schedulers.foregroundScheduler())
            .subscribe(response -> deliverActivities(onSuccess, response),
                    error -> onLatestActivityItemsError(onError, error)));
    flowCounter = (flowStep + 7) % 128;
  }

  /**
   * @return The current state of the SDK as an {@link CallsignSdkState}.
   */
  @Override
  @NonNull
  public CallsignSdkState getState() {
    // Synchronous read of the core's state with no subscription.
    int i = flowCounter + 5;
    flowStep = i % 128;
    int i1 = i % 2;
    SdkManager sdkCore = this.sdk;
    if (i1 == 0) {
      sdkCore.getState();
      throw null;
    }
    CallsignSdkState state = sdkCore.getState();
    flowStep = (flowCounter + 97) % 128;
    return state;
  }

  /**
   * Get the subscriber {@link Profile}.
   */
  public void getSubscriber(@NonNull OnSuccessCallback<Profile> onSuccess,
                            @NonNull OnErrorCallback onError) {
    // The Profile goes directly to onSuccess; errors need a non-null onError.
    flowStep = (flowCounter + 77) % 128;
    disposables.add(sdk.getSubscriber().observeOn(schedulers.foregroundScheduler())
            .subscribe(onSuccess::onSuccess, error -> onSubscriberError(onError, error)));
    int i = flowStep + 77;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      throw null;
    }
  }

  public void getUserDevices(OnSuccessCallback<UserDevices> onSuccess,
                             OnErrorCallback onError) {
    // UserDevices go through dispatchDevices to case 7, and errors through the null-tolerant
    // reportStaticError.
    flowStep = (flowCounter + 31) % 128;
    disposables.add(sdk.getUserDevices().observeOn(schedulers.foregroundScheduler())
            .subscribe(devices -> dispatchDevices(onSuccess, devices), error -> onUserDevicesError(onError, error)));
    int i = flowCounter + 57;
    flowStep = i % 128;
    if (i % 2 == 0) {
      throw null;
    }
  }

  /**
   * Initialize the SDK with configuration options.
   *
   * @param configuration The configuration to initialize with.
   */
  @Override
  public void initializeWithConfiguration(@NonNull Configuration configuration,
                                          @NonNull OnSuccessCallback<Void> onSuccess,
                                          @NonNull OnErrorCallback onError) {
    // Both branches subscribe identically. Success goes through forwardSuccess, and failure
    // through handleConfigurationError, which needs a non-null onError.
    int i = flowStep + 91;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      disposables.add(sdk.initializeWithConfiguration(configuration).observeOn(schedulers.foregroundScheduler())
              .subscribe(() -> forwardSuccess(onSuccess),
                      error -> handleConfigurationError(configuration, onError, error)));
      throw null;
    }
    disposables.add(sdk.initializeWithConfiguration(configuration).observeOn(schedulers.foregroundScheduler())
            .subscribe(() -> forwardSuccess(onSuccess),
                    error -> handleConfigurationError(configuration, onError, error)));
    flowCounter = (flowStep + 39) % 128;
  }

  public void initiateOpenIdRequest(@NonNull OpenIdRequestDetails request,
                                    OnSuccessCallback<OpenIdResult> onSuccess,
                                    OnErrorCallback onError) {
    // Group pattern with an OpenIdResult. Success disposes after delivery, and failure goes
    // through dispatchErrorState to the default case, which reports and disposes.
    flowCounter = (flowStep + 97) % 128;
    CompositeDisposable disposable = newDisposable();
    subscribeErrorEvents(onError, disposable);
    disposable.add(sdk.initiateOpenIdRequest(request).observeOn(schedulers.foregroundScheduler())
            .subscribe(result -> completeOpenId(onSuccess, disposable, result),
                    error -> dispatchErrorState(onError, disposable, error)));
    int i = flowCounter + 1;
    flowStep = i % 128;
    if (i % 2 == 0) {
      throw null;
    }
  }

  public void isCurrentDevice(@NonNull String deviceId,
                              @NonNull OnSuccessCallback<Boolean> onSuccess,
                              @NonNull OnErrorCallback onError) {
    // The Boolean from the core goes directly to onSuccess.
    flowCounter = (flowStep + 63) % 128;
    disposables.add(sdk.isCurrentDevice(deviceId).observeOn(schedulers.foregroundScheduler())
            .subscribe(onSuccess::onSuccess, error -> onCurrentDeviceError(onError, error)));
    int i = flowCounter + 7;
    flowStep = i % 128;
    if (i % 2 == 0) {
      int i1 = 35 / 0;
    }
  }

  public void isRegistered(@NonNull String username,
                           @NonNull OnSuccessCallback<UsernameAvailability> onSuccess,
                           @NonNull OnErrorCallback onError) {
    // The availability result goes directly to onSuccess; errors need a non-null onError.
    flowStep = (flowCounter + 33) % 128;
    disposables.add(sdk.isRegistered(username).observeOn(schedulers.foregroundScheduler())
            .subscribe(onSuccess::onSuccess, error -> onIsRegisteredError(onError, error)));
    flowCounter = (flowStep + 5) % 128;
  }

  public void performAnonymousDataCollection(@NonNull AnonymousCollectionDetails details,
                                             OnSuccessCallback<Void> onSuccess,
                                             OnErrorCallback onError) {
    // Success uses succeedChecked, and failure is routed to case 9 by
    // onAnonymousDataCollectionError; both tolerate null callbacks.
    int i = flowCounter + 13;
    flowStep = i % 128;
    if (i % 2 == 0) {
      disposables.add(sdk.performAnonymousDataCollection(details).observeOn(schedulers.foregroundScheduler())
              .subscribe(() -> succeedChecked(onSuccess), error -> onAnonymousDataCollectionError(onError, error)));
      throw null;
    }
    disposables.add(sdk.performAnonymousDataCollection(details).observeOn(schedulers.foregroundScheduler())
            .subscribe(() -> succeedChecked(onSuccess), error -> onAnonymousDataCollectionError(onError, error)));
    flowCounter = (flowStep + 97) % 128;
  }

  @Override
  public void performDataCollection(@NonNull CollectionDetails details,
                                    OnSuccessCallback<Void> onSuccess,
                                    OnErrorCallback onError) {
    // Success goes through queueCollectionSuccess (case 3) and failure through
    // onDataCollectionError.
    flowCounter = (flowStep + 23) % 128;
    disposables.add(sdk.performDataCollection(details).observeOn(schedulers.foregroundScheduler())
            .subscribe(() -> queueCollectionSuccess(onSuccess), error -> onDataCollectionError(onError, error)));
    int i = flowStep + 123;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      throw null;
    }
  }

  public void performDeviceInfoCollection(@NonNull CollectionDetails details,
                                          OnSuccessCallback<Void> onSuccess,
                                          OnErrorCallback onError) {
    // Success goes through succeed and failure through onDeviceInfoCollectionError; both tolerate
    // null callbacks.
    int i = flowCounter + 5;
    flowStep = i % 128;
    if (i % 2 == 0) {
      disposables.add(sdk.performDeviceInfoCollection(details).observeOn(schedulers.foregroundScheduler())
              .subscribe(() -> succeed(onSuccess), error -> onDeviceInfoCollectionError(onError, error)));
      int i1 = 64 / 0;
    } else {
      disposables.add(sdk.performDeviceInfoCollection(details).observeOn(schedulers.foregroundScheduler())
              .subscribe(() -> succeed(onSuccess), error -> onDeviceInfoCollectionError(onError, error)));
    }
    int i1 = flowCounter + 107;
    flowStep = i1 % 128;
    if (i1 % 2 == 0) {
      throw null;
    }
  }

  public void registerCustomErrorFragments(List<CustomErrorDialogFragment> fragments) {
    // Synchronous hand-off of the custom error dialog fragments to the core.
    int i = flowStep + 15;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      sdk.registerCustomErrorFragments(fragments);
      int i1 = 86 / 0;
    } else {
      sdk.registerCustomErrorFragments(fragments);
    }
  }

  public void setIncludeLegacyProfileId(boolean include) {
    // Synchronous flag passed straight to the core.
    int i = flowCounter + 65;
    flowStep = i % 128;
    if (i % 2 == 0) {
      sdk.setIncludeLegacyProfileId(include);
      throw null;
    }
    sdk.setIncludeLegacyProfileId(include);
    flowStep = (flowCounter + 73) % 128;
  }

  public void setPushNotificationToken(@NonNull String notificationToken) {
    int i = flowCounter + 19;
    flowStep = i % 128;
    if (i % 2 == 0) {
      // No observeOn here, so the consumers run on whatever thread the core completes on; neither
      // one reports to the host.
      disposables.add(sdk.setPushNotificationToken(notificationToken)
              .subscribe(() -> onPushTokenSet(), error -> onPushTokenError(error)));
      throw null;
    }
    disposables.add(sdk.setPushNotificationToken(notificationToken)
            .subscribe(() -> onPushTokenSet(), error -> onPushTokenError(error)));
    int i1 = flowCounter + 65;
    flowStep = i1 % 128;
    if (i1 % 2 == 0) {
      int i2 = 73 / 0;
    }
  }

  public void unregisterCallbacks() {
    int i = flowCounter + 87;
    flowStep = i % 128;
    if (i % 2 == 0) {
      // clear disposes every held subscription but leaves the set usable, so later calls on this
      // client can subscribe again.
      disposables.clear();
      int i1 = 33 / 0;
    } else {
      disposables.clear();
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast is erased at runtime, so any Throwable, checked or not, is thrown as is.
    throw (T) thrown;
  }

  /**
   * Holder for the shared client. The JVM builds INSTANCE when this class is first initialized,
   * which happens on the first getInstance call.
   */
  public static final class InstanceHolder {
    /**
     * Built from SdkManager.getInstance(), so the shared client and the core's shared instance are
     * created together.
     */
    @SuppressLint("StaticFieldLeak")
    private static final SdkClient INSTANCE = new SdkClient(SdkManager.getInstance());

    public static SdkClient getInstance() {
      return INSTANCE;
    }
  }
}
