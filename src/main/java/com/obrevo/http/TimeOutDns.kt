/*
 * Wraps the system DNS lookup so that OkHttp waits at most a fixed time. Each lookup runs on a
 * shared cached thread pool, and the caller blocks on its future for up to timeout units.
 */
package com.obrevo.http

import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.Dns

/**
 * The system lookup, given up after the timeout.
 */
class TimeOutDns(private val timeout: Long, private val unit: TimeUnit) : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        val future = lookupExecutor.submit(Callable { Dns.SYSTEM.lookup(hostname) })
        try {
            return future.get(timeout, unit)
        } catch (e: Exception) {
            // Interrupts a lookup still running. Any failure or timeout becomes an
            // UnknownHostException, with the cause kept.
            future.cancel(true)
            val unknown = UnknownHostException("lookup of $hostname failed or timed out")
            unknown.initCause(e)
            throw unknown
        }
    }

    private companion object {
        val lookupExecutor = Executors.newCachedThreadPool()
    }
}
