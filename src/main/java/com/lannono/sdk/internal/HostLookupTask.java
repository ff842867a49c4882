package com.lannono.sdk.internal;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * Looks a host name up on its own thread; the addresses or the error are read after it ran.
 */
public class HostLookupTask implements Runnable {
    public volatile String hostname;
    public volatile Dns dns;
    public volatile UnknownHostException error;
    private volatile List<InetAddress> addresses;

    @Override
    public void run() {
        try {
            addresses = dns.lookup(hostname);
        } catch (UnknownHostException e) {
            error = e;
        }
    }

    public List<InetAddress> getAddresses() {
        return addresses;
    }
}
