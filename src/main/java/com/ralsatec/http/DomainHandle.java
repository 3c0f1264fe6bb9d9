/*
 * Keeps an ordered, duplicate-free list of API hosts plus request headers shared by all of them,
 * and runs requests across the hosts through IDomainCallback. loopServerList first calls
 * ensureInit, which fills an empty list under a lock from a custom host, a business host, or
 * configured, cached or fetched hosts plus backup hosts. Requests then either retry the head host
 * after re-ranking through requestDomains, or rotate on from the last host that worked.
 * requestDomains times hosts with DomainSpeedChecker and keeps only the quickest. fetchServerList
 * can replace the list with a signed list that also carries headers. urls and urlSet are meant to
 * change together through addUrl and paired clears.
 */
package com.ralsatec.http;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralsatec.compat.CompatHelper;
import com.ralsatec.compat.UltraConstants;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.ConfigManager;
import com.ralsatec.utils.CryptoUtils;
import com.ralsatec.utils.DomainSpeedChecker;
import com.ralsatec.utils.GameConfig;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.StreamUtils;
import com.ralsatec.utils.TaskRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class DomainHandle {
    private static final String TAG = "frameLib.dm";
    /**
     * Maps a header name to all values appended for it. Callbacks receive this live map with every
     * request.
     */
    private final Map<String, List<String>> headers;
    /**
     * Order matters: index 0 is the host tried in reset mode. The copy-on-write list lets readers
     * iterate while another thread adds hosts.
     */
    private final List<String> urls;
    /**
     * Mirrors urls so addUrl can reject duplicates.
     */
    private final Set<String> urlSet;
    /**
     * Set by requestDomains and cleared only in selectFastestUrl, so a second speed round is
     * skipped while one is pending.
     */
    private boolean refreshing;
    /**
     * Grows without wrapping and is reduced modulo the list size where it is used.
     */
    private int currentIndex;
    /**
     * Taken only by ensureInit, so concurrent first calls fill the list once.
     */
    private final Lock lock;

    public interface IDomainCallback {
        boolean request(String url, Map<String, List<String>> headers);
    }

    public DomainHandle() {
        currentIndex = 0;
        refreshing = false;
        headers = new ConcurrentHashMap<>();
        urls = new CopyOnWriteArrayList<>();
        urlSet = new CopyOnWriteArraySet<>();
        lock = new ReentrantLock();
    }

    /**
     * Sorts the timings by ascending duration and replaces the whole list with the single fastest
     * host. For {a=120, b=45} the list becomes [b]. An empty map leaves the list as it was.
     */
    private void selectFastestUrl(Map<String, Long> tmp) {
        if (tmp.size() > 0) {
            urls.clear();
            urlSet.clear();

            List<Map.Entry<String, Long>> entryList = new ArrayList<>(tmp.entrySet());
            Collections.sort(entryList, new Comparator<Map.Entry<String, Long>>() {
                @Override
                public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
                    return o1.getValue().compareTo(o2.getValue());
                }
            });

            for (Map.Entry<String, Long> entry : entryList) {
                Log.d(TAG, "key=>" + entry.getKey() + ", value=>" + entry.getValue());
            }

            addUrl(entryList.get(0).getKey());
        }
        // Runs even for an empty map, so the next requestDomains is allowed to start.
        refreshing = false;
    }

    public void addBackupHost() {
        try {
            Log.d(TAG, "abh");
            // In backup-host mode one decrypted backup host is added. Otherwise cached hosts are
            // added when present.
            if (ConfigManager.getInstance().getHostMode() == GameConfig.modeBackupHost) {
                String tick = CryptoUtils.decrypt(GameConfig.backupHost, CryptoUtils.getKey());
                addUrl(tick);
            } else {
                String h1 = CryptoUtils.decrypt("", CryptoUtils.getKey());
                String cache = ConfigManager.getInstance().getCachedHost(h1);
                if (!TextUtils.isEmpty(cache) && !urls.contains(cache)) {
                    Log.d(TAG, "");
                    addUrl(cache);
                }

                String h2 = CryptoUtils.decrypt("", CryptoUtils.getKey());
                cache = ConfigManager.getInstance().getCachedHost(h2);
                if (!TextUtils.isEmpty(cache) && !urls.contains(cache)) {
                    Log.d(TAG, "abh...a h2");
                    addUrl(cache);
                }
            }
        } catch (Exception exp) {
            // Any failure above falls back to two fixed hosts. addUrl still drops empty or
            // duplicate results.
            String g1 = CryptoUtils.decrypt(GameConfig.fallbackHost1, CryptoUtils.getKey());
            String g2 = CryptoUtils.decrypt(GameConfig.fallbackHost2, CryptoUtils.getKey());
            addUrl(g1);
            addUrl(g2);
        }
    }

    public void appendHttpHeader(String name, String value) {
        try {
            // Appends rather than replaces. Adding "X"="1" and then "X"="2" leaves ["1","2"] under
            // "X".
            List<String> values = headers.get(name);
            if (values == null) {
                values = new ArrayList<>();
            }

            values.add(value);
            headers.put(name, values);
        } catch (Exception exp) {
            // A failure drops every header, including ones added earlier.
            headers.clear();
            ErrorUtils.printExceptionInfo(exp);
        }
    }

    /**
     * Does nothing once urls is non-empty. Otherwise sources are tried in order: a custom host,
     * the business host, then the list and view URLs, API servers and backup hosts.
     */
    public void ensureInit() {
        try {
            lock.lock();
            if (urls.isEmpty()) {
                String url = ConfigManager.getInstance().getCustomHost();
                if (TextUtils.isEmpty(url)) {
                    if (CompatHelper.getInstance().isBusiness()) {
                        url = CryptoUtils.decrypt(UltraConstants.TEMP_HOST, CryptoUtils.getKey());
                    } else {
                        String cache = CryptoUtils.decrypt(GameConfig.encryptedListUrl, CryptoUtils.getKey());
                        // Stores the list and view URLs in GameConfig, because fetchServerList
                        // reads them from there.
                        GameConfig.listUrl = SdkContext.getInstance().isUrlConvertEnabled() ? TaskRunner.convertUrl(cache) : cache;

                        String viewUrl = "";
                        if (!TextUtils.isEmpty(ConfigManager.getInstance().getViewUrl())) {
                            viewUrl = ConfigManager.getInstance().getViewUrl();
                        } else {
                            viewUrl = CryptoUtils.decrypt(GameConfig.encryptedViewUrl, CryptoUtils.getKey());
                        }

                        GameConfig.viewUrl = SdkContext.getInstance().isUrlConvertEnabled() ? TaskRunner.convertUrl(viewUrl) : viewUrl;

                        initApiServer();
                        addBackupHost();
                        // Returning inside try still runs the finally block, so the lock is
                        // released.
                        return;
                    }
                }

                addUrl(url);
            }
        } catch (Exception exp) {
            ErrorUtils.printExceptionInfo(exp);
        } finally {
            lock.unlock();
        }
    }

    public String getFirstUrl() {
        // Throws on an empty list. loopServerList calls it only after checking that urls is not
        // empty.
        return urls.get(0);
    }

    public Map<String, List<String>> getHttpHeaders() {
        return headers;
    }

    public List<String> getHuServerList() {
        return urls;
    }

    /**
     * Reloads the config before reading the host mode, so the latest stored mode and hosts apply.
     */
    public void initApiServer() {
        try {
            Log.d(TAG, "ias");
            ConfigManager.getInstance().reload();
            if (ConfigManager.getInstance().getHostMode() == GameConfig.modeConfiguredHosts) {
                if(ConfigManager.getInstance().getApiHosts() != null && ConfigManager.getInstance().getApiHosts().size() > 0) {
                    urls.addAll(ConfigManager.getInstance().getApiHosts());
                } else {
                    String url = CryptoUtils.decrypt(GameConfig.apiHost1, CryptoUtils.getKey());
                    addUrl(url);
                }

                // With speed testing on, requestDomains may later replace everything added here
                // with the fastest host.
                if (ConfigManager.getInstance().isSpeedTestEnabled()) {
                    requestDomains();
                }
            } else {
                String h1 = CryptoUtils.decrypt("", CryptoUtils.getKey());
                h1 = SdkContext.getInstance().getCachedValue(h1);
                boolean hasH1 = false;
                if (!TextUtils.isEmpty(h1)) {
                    h1 = SdkContext.getInstance().isUrlConvertEnabled() ? TaskRunner.convertUrl(h1) : h1;
                    addUrl(h1);
                    hasH1 = true;
                }

                String h2 = CryptoUtils.decrypt("", CryptoUtils.getKey());
                h2 = SdkContext.getInstance().getCachedValue(h2);
                if (!TextUtils.isEmpty(h2)) {
                    h2 = SdkContext.getInstance().isUrlConvertEnabled() ? TaskRunner.convertUrl(h2) : h2;
                    addUrl(h2);
                    hasH1 = true;
                }

                // Any cached host ends the setup here. Only when neither exists is the signed list
                // fetched.
                if (hasH1) {
                    Log.d(TAG, "ias...add hop, return");
                    return;
                }

                // A null exception list is passed. The list branch of fetchServerList never reads
                // it.
                fetchServerList(null, false);
            }
        } catch (Exception exp) {
            ErrorUtils.printExceptionInfo(exp);
        }
    }

    /**
     * Returns true once a callback accepts a host. A null callback makes every attempt fail.
     */
    public boolean loopServerList(IDomainCallback callback, boolean reset) {
        ensureInit();

        // Reset mode always tries the head host. After each failure it re-ranks, and it stops when
        // the list empties or the head is unchanged.
        if (reset) {
            while (!urls.isEmpty()) {
                String url = getFirstUrl();
                if (callback != null && callback.request(url, getHttpHeaders())) {
                    return true;
                } else {
                    requestDomains();
                    // a speed test that finds no other fastest host ends the loop
                    if (urls.isEmpty() || url.equals(getFirstUrl())) {
                        return false;
                    }
                }
            }
            return false;
        } else {
            boolean success = false;
            int tmpInx = currentIndex;
            // Tries each host once, starting at currentIndex and wrapping. With 3 hosts and
            // currentIndex 4, indexes 1, 2 and 0 are tried in that order.
            for (int i = 0; i < urls.size(); i++, tmpInx++) {
                String url = urls.get(tmpInx % urls.size());
                if (callback != null && callback.request(url, getHttpHeaders())) {
                    // Stores the unreduced counter, so the next call starts at the host that just
                    // worked.
                    currentIndex = tmpInx;
                    success = true;
                    break;
                }
            }
            return success;
        }
    }

    /**
     * In view mode it returns hosts read from the view URL, minus exceptList, and leaves urls
     * untouched; exceptList must be non-null there. In list mode it always returns an empty list,
     * and on a verified reply it replaces urls.
     */
    private ArrayList<String> fetchServerList(ArrayList<String> exceptList, boolean viewUrl) {
        ArrayList<String> list = new ArrayList<>();
        try {
            HttpURLConnection conn;
            if (viewUrl) {
                URL url = new URL(GameConfig.viewUrl);
                conn = (HttpURLConnection) url.openConnection();
            } else {
                // Appending the current time in milliseconds makes every list request URL
                // distinct.
                URL url = new URL(GameConfig.listUrl + System.currentTimeMillis());
                conn = (HttpURLConnection)url.openConnection();
            }

            conn.setConnectTimeout(8000);
            conn.setReadTimeout(12000);
            conn.setUseCaches(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.connect();

            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "ias success");
                if (viewUrl) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = "";

                    while ((line = reader.readLine()) != null) {
                        // Each response line is Base64 text whose decoded form holds
                        // newline-separated hosts.
                        String data = new String(Base64.decode(line, Base64.NO_WRAP));
                        String[] items = data.split("\n");
                        for (String item : items) {
                            boolean found = false;
                            for (Object obj : exceptList) {
                                if (((String) obj).equals(item)) {
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) {
                                list.add(item);
                            }
                        }
                    }
                } else {
                    String result = StreamUtils.readString(conn.getInputStream());
                    if (!TextUtils.isEmpty(result)) {
                        // The reply has the form "sign&data": "abc&xyz" splits into sign "abc" and
                        // data "xyz". Without an '&', substring throws, and the general catch
                        // below handles it.
                        String sign = result.substring(0, result.indexOf("&")).trim();
                        String data = result.substring(result.indexOf("&") + 1).trim();
                        String key = CryptoUtils.decrypt("", CryptoUtils.getKey());
                        String sig = HttpParamUtils.markSign(key, "data", data);
                        // Only a reply whose signature matches the recomputed one is decoded, so a
                        // bad reply keeps the current hosts.
                        if (sign.equals(sig)) {
                            String text = HttpParamUtils.decryptBase64(data);
                            JSONObject root = new JSONObject(text);
                            JSONArray array = root.optJSONArray("list");
                            if (array != null) {
                                // Entries are cleared only once a "list" array exists. Headers
                                // from earlier fetches are kept and appended to.
                                urls.clear();
                                urlSet.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = (JSONObject) array.get(i);
                                    String url = item.optString("url");
                                    JSONObject headerObj = item.optJSONObject("header");
                                    if (headerObj != null) {
                                        Map<String, String> headers = new HashMap<>();
                                        Iterator<String> keyItor = headerObj.keys();
                                        while (keyItor.hasNext()) {
                                            String itemKey = keyItor.next();
                                            String itemValue = headerObj.optString(itemKey);
                                            headers.put(itemKey, itemValue);
                                        }

                                        addHeaders(headers);
                                    }
                                    url = SdkContext.getInstance().isUrlConvertEnabled() ? TaskRunner.convertUrl(url) : url;
                                    addUrl(url);
                                }
                            }
                        } else {
                            Log.d(TAG, "ias failed");
                        }
                    }
                }
            }
            conn.disconnect();
        } catch(UnknownHostException exp) {
            Log.d(TAG, "ias...continue");
        } catch (Exception exp) {
            ErrorUtils.printExceptionInfo(exp);
        }

        return list;
    }

    public void requestDomains() {
        // Skips a new round while an earlier one is still pending.
        if (refreshing) {
            return;
        }

        refreshing = true;
        final Map speeds = new HashMap();
        final ArrayList<String> hosts = new ArrayList<>();
        hosts.add(CryptoUtils.decrypt(GameConfig.apiHost1, CryptoUtils.getKey()));
        hosts.add(CryptoUtils.decrypt(GameConfig.apiHost2, CryptoUtils.getKey()));
        hosts.add(CryptoUtils.decrypt(GameConfig.apiHost3, CryptoUtils.getKey()));
        // The three configured API hosts are registered with the checker and timed first.
        DomainSpeedChecker.getInstance().addDomains(hosts);

        DomainSpeedChecker.getInstance().checkSpeeds(hosts, new DomainSpeedChecker.SpeedCallback() {
            @Override
            public void callback(Map<String, Long> tmp) {
                if (tmp != null) {
                    speeds.putAll(tmp);
                }

                // Passing the three API hosts as the exception list keeps them from being
                // collected a second time from the view URL.
                ArrayList<String> viewDomains = fetchFromServer(DomainHandle.this, hosts, true);
                if (viewDomains.size() > 0) {
                    DomainSpeedChecker.getInstance().addDomains(viewDomains);
                    DomainSpeedChecker.getInstance().checkSpeeds(viewDomains, new DomainSpeedChecker.SpeedCallback() {
                        @Override
                        public void callback(Map<String, Long> tmp) {
                            if (tmp != null) {
                                speeds.putAll(tmp);
                            }
                            // Timings from both rounds are merged before the fastest host is
                            // chosen. A host timed in both rounds keeps its later value.
                            applySpeedResult(DomainHandle.this, speeds);
                        }
                    });
                } else {
                    applySpeedResult(DomainHandle.this, speeds);
                }
            }
        });
    }

    /**
     * Lets the anonymous callbacks above reach the private fetch on the given instance.
     */
    public static ArrayList fetchFromServer(DomainHandle obj, ArrayList exceptList, boolean viewUrl) {
        return obj.fetchServerList(exceptList, viewUrl);
    }

    /**
     * Lets the speed callbacks reach the private selection on the given instance.
     */
    public static void applySpeedResult(DomainHandle obj, Map tmp) {
        obj.selectFastestUrl(tmp);
    }

    private void addUrl(String url) {
        // Null, empty and already-present hosts are ignored, so the order of first insertion is
        // kept.
        if (!TextUtils.isEmpty(url) && !urlSet.contains(url)) {
            urls.add(url);
            urlSet.add(url);
        }
    }

    private void addHeaders(Map<String, String> values) {
        try {
            Set<Map.Entry<String, String>> entries = values.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Pairs with an empty key or value are skipped. The rest are appended, so
                // refetched headers add further values under the same names.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    appendHttpHeader(key, value);
                }
            }
        } catch (Exception exp) {
            // A failure drops all headers, matching appendHttpHeader.
            headers.clear();
            ErrorUtils.printExceptionInfo(exp);
        }
    }
}
