/*
 * Runnable that resolves host through the assigned okhttp Dns and keeps the addresses, or any
 * UnknownHostException, for the caller to read after run finishes. host and dns must be set before
 * running.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

final class DnsLookupTask implements Runnable {
  @NonNull
  private final List<InetAddress> addresses = new ArrayList<>();

  String host;
  Dns dns;
  UnknownHostException exception;

  public DnsLookupTask() {
  }

  /**
   * Returns the live internal list, not a copy, so a later run can change what an earlier caller
   * holds.
   */
  @NonNull
  public final synchronized List<InetAddress> getAddresses() {
    return addresses;
  }

  @Override
  public final synchronized void run() {
    try {
      exception = null;
      // With no dns set, run only clears the exception and leaves the previous addresses in place.
      if (dns != null) {
        addresses.clear();
        addresses.addAll(dns.lookup(host));
      }
    } catch (UnknownHostException exception) {
      this.exception = exception;
    }
  }

}
