/*
 * Measures how long each candidate HTTPS endpoint takes to answer a GET with status 200, and tells
 * a caller which ones succeeded. checkSpeeds hands each domain to the shared TaskExecutor2 pool,
 * where measureSpeedOf forwards to the private measureSpeed. Each measurement is also reported
 * through DataAnalyzeUtils.netDomainStatus. Worker tasks share one result map under its own lock.
 * The callback fires once from the worker that records the first success, or once with null after
 * every task finishes with none. The domains list is a separate store that addDomains appends to
 * and getDomains returns directly.
 */
package com.ralsatec.utils;

import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.error.ErrorUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class DomainSpeedChecker {
    private static final String LOG_TAG = "frameLib.nsu";
    /**
     * Sentinel delay for a non-200 reply or an exception; checkSpeeds drops any result equal to
     * this value.
     */
    private static final int MAX_DELAY = 999999;
    private static volatile DomainSpeedChecker instance;
    /**
     * getDomains returns this list by reference, so callers read and can modify the live list, and
     * no lock guards it.
     */
    private final List<String> domains = new ArrayList<>();

    public static DomainSpeedChecker getInstance() {
        if (null == instance) {
            synchronized (DomainSpeedChecker.class) {
                if (null == instance) {
                    instance = new DomainSpeedChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Static forwarder to the private measureSpeed of the given instance; each worker task in
     * checkSpeeds calls it.
     */
    public static long measureSpeedOf(DomainSpeedChecker domainSpeedChecker, String domain) {
        return domainSpeedChecker.measureSpeed(domain);
    }

    public List<String> getDomains() {
        return domains;
    }

    /**
     * Returns the wall-clock milliseconds from just before connection setup until a 200 status is
     * read, or MAX_DELAY otherwise. Example: a start at 1000 and a 200 read at 1350 give 350. The
     * time covers TLS setup, connecting and waiting for the status line, but not reading the body.
     */
    private long measureSpeed(final String domain) {
        long timeDelta = MAX_DELAY;
        try {
            Log.d(LOG_TAG, "checkSpeed domain: " + domain);
            long startTime = System.currentTimeMillis();

            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, null);
            URL url = new URL(domain);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
            conn.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            // Replaces the verifier set just before. A hostname is accepted only if it is
            // non-empty, occurs as a substring of the domain URL string, and passes the platform
            // default verifier for the session.
            conn.setHostnameVerifier(new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    if (TextUtils.isEmpty(hostname)) return false;
                    if (domain.contains(hostname)) {
                        // 证书还须与主机名匹配
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                    return false;
                }
            });
            // With an 8 s connect limit and a 12 s read limit, a stalled endpoint ends in an
            // exception, and so in MAX_DELAY, instead of holding its worker thread indefinitely.
            conn.setConnectTimeout(8 * 1000);//设置连接超时时间
            conn.setReadTimeout(12 * 1000);//设置读取超时时间
            conn.setUseCaches(true);
            conn.setRequestMethod("GET");//设置连接请求方法
            conn.setRequestProperty("Content-Type", "application/json");
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            long delta;
            // Any status other than 200, including other 2xx codes, takes the failure branch.
            if (conn.getResponseCode() == 200) {
                long endTime = System.currentTimeMillis();
                delta = (endTime - startTime);
                Log.d(LOG_TAG, "checkSpeed success domain: " + domain + ", timeDelta: " + delta);
            } else {
                delta = MAX_DELAY;
                Log.d(LOG_TAG, "checkSpeed fail, code:" + conn.getResponseCode());
            }
            conn.disconnect();
            // Every request that completes is reported with its delta and status code, whether it
            // succeeded or not.
            DataAnalyzeUtils.netDomainStatus(domain, delta, conn.getResponseCode(), "");
            timeDelta = delta;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            // An exception is reported with code -1 and its message. The method then returns
            // MAX_DELAY instead of throwing.
            DataAnalyzeUtils.netDomainStatus(domain, MAX_DELAY, -1, "exception:"+e.getMessage());
        }
        return timeDelta;
    }


    /**
     * Blocks the calling thread until every domain's task has counted down the latch. Example:
     * three domains answer in 300 ms, in 120 ms, and with a 404. results gets two entries, and the
     * callback fires once, from whichever success was stored first, possibly before the other
     * result is in.
     */
    public void checkSpeeds(ArrayList<String> domains, final SpeedCallback callback) {
        try {
            // One count per domain. Each task counts down in its finally block, so a measurement
            // that throws still releases the waiting thread.
            final CountDownLatch latch = new CountDownLatch(domains.size());
            final List<Long> successes = new ArrayList<>();
            final Map<String, Long> results = new HashMap<>();

            for (final String domain : domains) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        long speed = 0;
                        boolean first = false;
                        try {
                            speed = DomainSpeedChecker.measureSpeedOf(DomainSpeedChecker.this, domain);
                            // Only a positive value other than MAX_DELAY is recorded as a success.
                            if (speed > 0) {
                                if (speed != MAX_DELAY) {
                                    // results is the lock for both collections, so the size check
                                    // that marks the first success sees a consistent count.
                                    synchronized (results) {
                                        successes.add(speed);
                                        results.put(domain, speed);
                                        first = successes.size() == 1;
                                    }
                                }
                            }
                        } finally {
                            if (speed > 0) {
                                if (speed != MAX_DELAY) {
                                    if (first) {
                                        // Passes the live shared map, not a copy; other workers
                                        // may still add entries to it after this call.
                                        callback.callback(results);
                                    }
                                }
                            }

                            latch.countDown();
                        }
                    }
                };
                TaskExecutor2.getInstance().execute(runnable);
            }
            latch.await();
            // Reached only after all tasks have finished. If no domain succeeded the callback gets
            // null; otherwise a worker has already called it once.
            if (results.size() == 0) {
                callback.callback(null);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void addDomains(List<String> domains) {
        this.domains.addAll(domains);
    }

    public interface SpeedCallback {
        void callback(Map<String, Long> results);
    }
}
