package com.lannono.sdk.internal;

import a50.t_2;

import vw.l_2;

public interface ServiceDiscoveryApi {

    @a50.f_2("mo/v1/service-discovery/")
    @a50.k_2({"", "SERVICE_DISCOVERY_REQUEST: True"})
    l_2<ApiResponse<ServiceDiscovery>> serviceDiscovery(
            @t_2("sdn") String moApiCode,
            @t_2("bundleId") String gidCode,
            @t_2("os") String osCode
    );
}
