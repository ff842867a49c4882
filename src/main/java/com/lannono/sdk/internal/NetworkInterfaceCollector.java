/*
 * Builds a read-only list of NetworkInterfaceInfo for the device's network interfaces, keeping
 * only those with a hardware address or a non-loopback IP. The hardware address is rendered as
 * colon-separated hex and passed through the injected AddressTransformer before it is stored.
 * call() and collect() both run collectInterfaces; collect also reports the elapsed uptime in
 * milliseconds to the callback. A SocketException while listing interfaces yields an empty list
 * rather than an error.
 */
package com.lannono.sdk.internal;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Enumerates the device's network interfaces with their name, hardware address and first
 * non-loopback IP address.
 */
public final class NetworkInterfaceCollector extends DataCollector {

    @NonNull
    private AddressValidator validator;

    /**
     * Its startTime is set when collect begins and read back once the result has been delivered.
     */
    @NonNull
    private final Stopwatch timer;

    @NonNull
    private AddressTransformer colorProvider;

    @Override
    public final Object call() throws Exception {
        return collectInterfaces();
    }

    public NetworkInterfaceCollector(@NonNull AddressTransformer colorConfig) {
        this.colorProvider = colorConfig;
        this.validator = new AddressValidator();
        // Touches the shared instance so that it is initialised.
        SingletonService sharedService = SingletonService.Holder.INSTANCE;
        this.timer = new Stopwatch();
    }

    private List<NetworkInterfaceInfo> collectInterfaces() {
        List<NetworkInterfaceInfo> interfaces;

        try {
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            int size = networkInterfaces.size();
            interfaces = new ArrayList<>(size);

            for (int i = 0; i < size; i++) {
                NetworkInterface networkInterface = networkInterfaces.get(i);
                String interfaceName = networkInterface.getName();
                byte[] mac = networkInterface.getHardwareAddress();
                StringBuilder macBuilder = null;
                if (mac == null) {
                    macBuilder = null;
                } else {
                    macBuilder = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two upper-case hex digits and a colon; %X on a Byte
                        // prints it unsigned, so 0x1A gives 1A: and -1 gives FF:, and the trailing
                        // colon is then removed.
                        macBuilder.append(String.format("%02X:", b));
                    }
                    // An empty hardware address leaves the builder empty, so the delete is skipped
                    // and the result is an empty string rather than null.
                    if (macBuilder.length() > 0) {
                        macBuilder.deleteCharAt(macBuilder.length() - 1);
                    }
                }

                String macAddress = macBuilder != null ? macBuilder.toString() : null;
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                String inetAddress = null;
                if (null != inetAddresses && inetAddresses.hasMoreElements()) {
                    List<InetAddress> inetAddressList = Collections.list(inetAddresses);
                    // Only the first non-loopback address is kept; IPv4 addresses pass through
                    // unchanged.
                    for (InetAddress address : inetAddressList) {
                        if (!address.isLoopbackAddress()) {
                            String sAddr = address.getHostAddress();
                            int delim = sAddr.indexOf(':');
                            // IPv6: drop the zone index and upper-case the address
                            if (delim >= 0) {
                                // For example fe80::1%wlan0 becomes FE80::1.
                                int percent = sAddr.indexOf('%');
                                if (percent >= 0) {
                                    sAddr = sAddr.substring(0, percent);
                                }
                                sAddr = sAddr.toUpperCase();
                            }
                            inetAddress = sAddr;
                            break;

                        }
                    }
                }

                // An interface is kept when either its hardware address string or its IP address
                // is non-empty by AddressValidator.isEmpty; one with neither is dropped.
                if (!AddressValidator.isEmpty(macAddress) || !AddressValidator.isEmpty(inetAddress)) {
                    // Only the hardware address string goes through the transformer; the interface
                    // name and IP address are stored as read.
                    String applyMacAddress = (String) AddressTransformer.
                            invoke(new Object[]{colorProvider, macAddress}, 904726074, -904726074, System.identityHashCode(colorProvider));
                    NetworkInterfaceInfo tv = new NetworkInterfaceInfo(interfaceName, applyMacAddress, inetAddress);
                    interfaces.add(tv);
                }

            }
        } catch (SocketException e) {
            interfaces = Collections.emptyList();
        }

        // The normal result and the SocketException fallback are both wrapped read-only, so
        // callers cannot modify the returned list.
        interfaces = Collections.unmodifiableList(interfaces);
        return interfaces;
    }

    @NonNull
    @Override
    public final String getName() {
        return "networkInterfaces";
    }

    @Override
    public final void collect(@NonNull CollectorCallback collectTerminalSink) {
        // The measured time covers the enumeration and the onResult callback, since the end time
        // is taken after onResult returns.
        timer.startTime = SystemClock.uptimeMillis();

        collectTerminalSink.onResult(collectInterfaces());

        collectTerminalSink.onTiming("networkInterfaces", SystemClock.uptimeMillis() - timer.startTime);
    }
}
