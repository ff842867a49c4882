/*
 * Supplies PulsateNewRelicRepo instances through the Dagger Factory interface. Each get() call
 * pulls a fresh API and DAO from the two providers and passes them to newInstance, so this factory
 * itself builds a new repo every time it is asked.
 */
package com.obvora.internal.features.newrelic.data;

import com.obvora.internal.features.newrelic.data.network.PulsateNewRelicAPI;
import com.obvora.internal.features.newrelic.data.room.PulsateNewRelicDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateNewRelicRepo_Factory implements Factory<PulsateNewRelicRepo> {
  /**
   * Queried on every get(); the factory keeps no instance of its own.
   */
  private final Provider<PulsateNewRelicAPI> mPulsateNewRelicAPIProvider;

  private final Provider<PulsateNewRelicDao> mPulsateNewRelicDaoProvider;

  public PulsateNewRelicRepo_Factory(
      Provider<PulsateNewRelicAPI> mPulsateNewRelicAPIProvider,
      Provider<PulsateNewRelicDao> mPulsateNewRelicDaoProvider) {
    this.mPulsateNewRelicAPIProvider = mPulsateNewRelicAPIProvider;
    this.mPulsateNewRelicDaoProvider = mPulsateNewRelicDaoProvider;
  }

  @Override
  public PulsateNewRelicRepo get() {
    // The providers are called in constructor-argument order, API first, then DAO.
    return newInstance(mPulsateNewRelicAPIProvider.get(), mPulsateNewRelicDaoProvider.get());
  }

  /**
   * Only wraps the providers; nothing is resolved until get() runs.
   */
  public static PulsateNewRelicRepo_Factory create(
      Provider<PulsateNewRelicAPI> mPulsateNewRelicAPIProvider,
      Provider<PulsateNewRelicDao> mPulsateNewRelicDaoProvider) {
    return new PulsateNewRelicRepo_Factory(mPulsateNewRelicAPIProvider, mPulsateNewRelicDaoProvider);
  }

  /**
   * Builds the repo directly from already-resolved dependencies, skipping the providers.
   */
  public static PulsateNewRelicRepo newInstance(PulsateNewRelicAPI mPulsateNewRelicAPI,
      PulsateNewRelicDao mPulsateNewRelicDao) {
    return new PulsateNewRelicRepo(mPulsateNewRelicAPI, mPulsateNewRelicDao);
  }
}
