/*
 * Supplies PulsateNewRelicAPI instances by resolving a Retrofit from its provider on each get()
 * and passing it to the API's constructor, so each call yields a new API object.
 */
package com.obvora.internal.features.newrelic.data.network;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PulsateNewRelicAPI_Factory implements Factory<PulsateNewRelicAPI> {
  private final Provider<Retrofit> mRetrofitProvider;

  public PulsateNewRelicAPI_Factory(Provider<Retrofit> mRetrofitProvider) {
    this.mRetrofitProvider = mRetrofitProvider;
  }

  @Override
  public PulsateNewRelicAPI get() {
    return newInstance(mRetrofitProvider.get());
  }

  public static PulsateNewRelicAPI_Factory create(Provider<Retrofit> mRetrofitProvider) {
    return new PulsateNewRelicAPI_Factory(mRetrofitProvider);
  }

  /**
   * Lets a caller that already holds a Retrofit build the API without a provider.
   */
  public static PulsateNewRelicAPI newInstance(Retrofit mRetrofit) {
    return new PulsateNewRelicAPI(mRetrofit);
  }
}
