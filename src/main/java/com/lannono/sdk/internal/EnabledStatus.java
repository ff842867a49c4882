/*
 * Status value carrying one immutable enabled flag, set at construction.
 */
package com.lannono.sdk.internal;

public class EnabledStatus extends StatusBase implements Status {
  public final boolean enabled;

  public EnabledStatus(boolean enabled) {
    this.enabled = enabled;
  }
}
