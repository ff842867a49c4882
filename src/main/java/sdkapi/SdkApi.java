package sdkapi;

import androidx.annotation.NonNull;

import com.lannono.datacollector.CollectionDetails;
import com.lannono.sdk.CallsignSdkState;
import com.lannono.sdk.OnErrorCallback;
import com.lannono.sdk.OnSuccessCallback;
import com.lannono.sdk.initialization.Configuration;

/** The SDK's callback API, as SdkClient implements it. */
public interface SdkApi {
    @NonNull
    CallsignSdkState getState();

    void initializeWithConfiguration(@NonNull Configuration configuration, @NonNull OnSuccessCallback<Void> onSuccess,
                                     @NonNull OnErrorCallback onError);

    void performDataCollection(@NonNull CollectionDetails details, OnSuccessCallback<Void> onSuccess,
                               OnErrorCallback onError);
}
