package com.obrevo.http;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

/**
 * The system lookup, given up after the timeout.
 */
public class TimeOutDns implements Dns {

    private static final ExecutorService lookupExecutor = Executors.newCachedThreadPool();

    private final long timeout;
    private final TimeUnit unit;

    public TimeOutDns(long timeout, TimeUnit unit) {
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        Future<List<InetAddress>> future = lookupExecutor.submit(() -> Dns.SYSTEM.lookup(hostname));
        try {
            return future.get(timeout, unit);
        } catch (Exception e) {
            future.cancel(true);
            UnknownHostException unknown = new UnknownHostException("lookup of " + hostname + " failed or timed out");
            unknown.initCause(e);
            throw unknown;
        }
    }
}
