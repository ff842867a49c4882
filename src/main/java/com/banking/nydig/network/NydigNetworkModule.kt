/*
 * Builds the service factory from the request header data and the client from ClientProvider, then
 * builds the API from that factory.
 */
package com.banking.nydig.network

import com.banking.nydig.network.net.NydigAPI
import com.banking.nydig.network.net.NydigServiceFactory
import g9.RequestHeaderData
import app.network.ClientProvider

object NydigNetworkModule {

    fun provideServiceFactory(
        requestHeaderData: RequestHeaderData
    ): NydigServiceFactory = NydigServiceFactory(
        requestHeaderData,
        ClientProvider.client()
    )

    fun provideNydigAPI(serviceFactory: NydigServiceFactory): NydigAPI = serviceFactory.createNydigAPI()

}
