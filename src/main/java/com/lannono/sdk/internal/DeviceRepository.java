/*
 * Device endpoints exposed as RxJava streams: each call runs the DeviceApi request on the
 * background scheduler and turns failures into SdkException. Listing calls pass the ApiResponse
 * through the inherited unwrap and cast the result. Deletion wraps the id in a RequestEnvelope and
 * counts only an HTTP 204 as success.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;
import com.lannono.sdk.authentication.domain.model.transactioncontext.device.Device;
import com.lannono.sdk.authentication.domain.model.transactioncontext.device.UserDevices;

import java.util.List;

import retrofit2.Response;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

public final class DeviceRepository extends BaseRepository {
    @NonNull
    private final DeviceApi api;

    public DeviceRepository(@NonNull DeviceApi dialInApi, @NonNull RepositoryConfig authenticatorId) {
        super(authenticatorId);

        this.api = dialInApi;
    }

    @NonNull
    public final Single<UserDevices> getUserDevices(String username) {
        return api
                .getUserDevices(username)
                .subscribeOn(SchedulerProvider.background())
                .map(this::toUserDevices)
                .onErrorResumeNext(DeviceRepository::mapUserDevicesError);
    }

    @NonNull
    public final Single<List<Device>> getDevices(@NonNull String userId) {
        return api
                .getDevices(userId)
                .subscribeOn(SchedulerProvider.background())
                .map(this::toDeviceList)
                .onErrorResumeNext(DeviceRepository::mapDeviceListError);
    }

    @NonNull
    public final Completable deleteDevice(@NonNull String deviceId) {
        RequestEnvelope.Builder<DeleteDeviceRequest> builder = new RequestEnvelope.Builder<>();
        builder.request = new DeleteDeviceRequest(deviceId);
        // build passes its check because request is always set here.
        RequestEnvelope<DeleteDeviceRequest> subscriber = builder.build();

        return api
                .deleteDevice(subscriber)
                .subscribeOn(SchedulerProvider.background())
                .onErrorResumeNext(DeviceRepository::mapDeleteError)
                .flatMapCompletable(DeviceRepository::checkDeleteResponse);
    }

    private UserDevices toUserDevices(ApiResponse response) {

        return (UserDevices) unwrap(response);

    }

    private List<Device> toDeviceList(ApiResponse response) {
        // Unchecked cast: a wrong element type shows up only when a list element is read.
        return (List<Device>) unwrap(response);
    }

    private static <T> SingleSource<T> mapDeviceListError(Throwable throwable) {
        return Single.error(SdkException.from(throwable));
    }

    private static <T> SingleSource<T> mapUserDevicesError(Throwable throwable) {
        return Single.error(SdkException.from(throwable));
    }

    private static <T> SingleSource<T> mapDeleteError(Throwable throwable) {
        return Single.error(SdkException.from(throwable));
    }

    private static io.reactivex.CompletableSource checkDeleteResponse(Response response) throws Exception {
        // Any other code fails, 200 included; only 204 No Content counts as a completed deletion.
        if (response.code() != 204) {
            SdkException.ErrorBuilder error = new SdkException.ErrorBuilder(CallsignError.REQUEST_ERROR);
            error.description = "Device could not be deleted on the server";
            throw error.build();
        }
        return Completable.complete();
    }
}
