/*
 * Resolves host names for OkHttp by running a HostLookupTask, backed by the system resolver, on a
 * new thread and waiting for it. If the task produced addresses they are returned. Otherwise the
 * task's own UnknownHostException is rethrown, or a timeout-worded one is built when the task
 * recorded none.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

final class ExternalAuthFragmentCompanion implements Dns {
    private final int joinTimeout;
    private final HostLookupTask resolver;

    public ExternalAuthFragmentCompanion(HostLookupTask workItem) {
        this.resolver = workItem;
        this.joinTimeout = 0;
    }

    @Override
    @NonNull
    public final List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
        // A fresh task is created for each call, so concurrent lookups never share the hostname,
        // result or error fields.
        HostLookupTask task = new HostLookupTask();
        task.hostname = hostname;
        task.dns = Dns.SYSTEM;
        Thread resolverThread = new Thread(task);
        resolverThread.start();
        List<InetAddress> results = null;
        try {
            // A timeout of 0 makes join wait until the thread ends, so the results are read after
            // the task finishes unless the wait is interrupted.
            resolverThread.join(0L);
            results = task.getAddresses();
        } catch (InterruptedException e) {
            ErrorReporter.getInstance().reportInterrupted();
            // Restores the interrupt flag. results stays null, so the code below throws; if the
            // task has not set an error yet, the timeout-worded exception is thrown.
            Thread.currentThread().interrupt();
        }
        if (results != null) {
            return results;
        }
        UnknownHostException resolveException = task.error;
        if (resolveException == null) {
            StringBuilder reason = new StringBuilder("Timed out while trying to resolve host \"");
            reason.append(hostname);
            reason.append("\"");
            throw new UnknownHostException(reason.toString());
        }
        throw resolveException;
    }
}
