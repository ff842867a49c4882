package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;
import com.lannono.sdk.authentication.domain.model.transactioncontext.device.Device;
import com.lannono.sdk.authentication.domain.model.transactioncontext.device.UserDevices;

import java.util.List;

import retrofit2.Response;

import vw.a_2;
import vw.l_2;
import vw.p_2;

public final class DeviceRepository extends BaseRepository {
    @NonNull
    private final DeviceApi api;

    public DeviceRepository(@NonNull DeviceApi dialInApi, @NonNull RepositoryConfig authenticatorId) {
        super(authenticatorId);

        this.api = dialInApi;
    }

    @NonNull
    public final l_2<UserDevices> getUserDevices(String username) {
        return api
                .getUserDevices(username)
                .B(SchedulerProvider.background())
                .t(this::toUserDevices)
                .v(DeviceRepository::mapUserDevicesError);
    }

    @NonNull
    public final l_2<List<Device>> getDevices(@NonNull String userId) {
        return api
                .getDevices(userId)
                .B(SchedulerProvider.background())
                .t(this::toDeviceList)
                .v(DeviceRepository::mapDeviceListError);
    }

    @NonNull
    public final a_2 deleteDevice(@NonNull String deviceId) {
        RequestEnvelope.Builder builder = new RequestEnvelope.Builder<>();
        builder.request = new DeleteDeviceRequest(deviceId);
        RequestEnvelope subscriber = builder.build();

        return api
                .deleteDevice(subscriber)
                .B(SchedulerProvider.background())
                .v(DeviceRepository::mapDeleteError)
                .p(DeviceRepository::checkDeleteResponse);
    }

    private UserDevices toUserDevices(ApiResponse response) {

        return (UserDevices) unwrap(response);

    }

    private List toDeviceList(ApiResponse response) {
        return (List) unwrap(response);
    }

    private static p_2 mapDeviceListError(Throwable throwable) {
        return l_2.l(SdkException.from(throwable));
    }

    private static p_2 mapUserDevicesError(Throwable throwable) {
        return l_2.l(SdkException.from(throwable));
    }

    private static p_2 mapDeleteError(Throwable throwable) {
        return l_2.l(SdkException.from(throwable));
    }

    private static vw.c_2 checkDeleteResponse(Response response) throws Exception {
        if (response.code() != 204) {
            SdkException.ErrorBuilder error = new SdkException.ErrorBuilder(CallsignError.REQUEST_ERROR);
            error.description = "Device could not be deleted on the server";
            throw error.build();
        }
        return a_2.e();
    }
}
