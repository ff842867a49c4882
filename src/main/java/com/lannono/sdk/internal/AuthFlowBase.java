/*
 * Holds the collaborators that authentication flows share: storage, availability checking,
 * requirements, logging, formatting and a clock. All are final fields set once by the constructor.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

public abstract class AuthFlowBase {
  @NonNull
  public final Storage storage;
  @NonNull
  final AvailabilityChecker availabilityChecker;
  @NonNull
  final Requirements requirements;
  @NonNull
  public final Formatter formatter;
  @NonNull
  final SdkLogger logger;
  @NonNull
  final Clock clock;

  /**
   * Stores each argument unchanged. Only storage and formatter are public; the other fields are
   * package-private, so only subclasses in this package can read them.
   */
  public AuthFlowBase(@NonNull Storage storage, @NonNull AvailabilityChecker availabilityChecker, @NonNull Requirements requirements, @NonNull SdkLogger logger, @NonNull Formatter formatter, @NonNull Clock clock) {
    this.storage = storage;
    this.availabilityChecker = availabilityChecker;
    this.requirements = requirements;
    this.formatter = formatter;
    this.logger = logger;
    this.clock = clock;
  }
}
