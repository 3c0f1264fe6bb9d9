/*
 * Collects static helpers for the SDK screens, centred on loading the server configuration.
 * doNetWorkInit builds a form from manifest meta-data and the device id and sends it through
 * httpRequest on a new thread. On success it stores the raw JSON in Constants.sysConfigJson and
 * the session id, then, on the main thread, marks init success and replaces the cached
 * ResultConfig. getResultConf, getThirdLoginConf, getThirdConfig and initServerThirdConfig all
 * read that shared JSON, so calls made before init finishes get defaults. The other helpers stand
 * alone: masks and formats, screen metrics, keyboard, intents and toasts, with UI work routed
 * through runOnMainThread.
 */
package com.ralsatec.official.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.ResultConfig;
import com.ralsatec.official.listener.DouYinAuthCallbackInfo;
import com.ralsatec.official.listener.IResultListener;
import com.ralsatec.official.reflect.ShanYanUtil;
import com.ralsatec.utils.TaskRunner;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers shared by the official SDK's screens: main thread, toasts, the server configuration
 * (sys/conf.lg, cached in Constants.sysConfigJson), app meta-data, text masks and formats.
 */
public class Utils {
    /**
     * A handler bound to the main looper, so work posted from worker threads, such as the one in
     * doNetWorkInit, runs on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The cached configuration, shared by getResultConf and setResultConf; both are synchronized
     * on the class, so every thread sees the same instance.
     */
    private static ResultConfig resultConfig;

    public static void runOnMainThread(Runnable r) {
        // On the main thread the runnable runs at once, before this method returns; elsewhere it
        // is queued, so callers cannot rely on its effects right after the call.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }

    public static Activity getMainActivity() {
        return ActivityHolder.getInstance().getCurrentActivity();
    }

    public static void showToast(final String msg) {
        // The activity is read on the calling thread, so the toast uses whatever ActivityHolder
        // reported at call time, even if that changes before the post runs.
        final Activity a = getMainActivity();
        if (a == null || TextUtils.isEmpty(msg)) return;
        runOnMainThread(() -> Toast.makeText(a, msg, Toast.LENGTH_SHORT).show());
    }

    /** The server configuration; an empty one (all switches 0) until sys/conf.lg has answered. */
    public static synchronized ResultConfig getResultConf() {
        // Built lazily, once: if this runs before doNetWorkInit succeeds, the empty config made
        // here stays cached until setResultConf replaces it, even if Constants.sysConfigJson is
        // filled in later.
        if (resultConfig == null) {
            resultConfig = new ResultConfig();
            resultConfig.parseJson(Constants.sysConfigJson != null ? Constants.sysConfigJson : new JSONObject());
        }
        return resultConfig;
    }

    public static synchronized void setResultConf(ResultConfig config) {
        resultConfig = config;
    }

    /** Loads sys/conf.lg off the main thread; the listener gets "" on success, the error text else. */
    public static void doNetWorkInit(final Activity activity, final IResultListener listener) {
        // meta returns an empty string for a missing key, so these fields are always sent,
        // possibly empty; only null values are dropped by httpRequest.
        final Map<String, String> form = new HashMap<>();
        form.put("productId", getProductId(activity));
        form.put("projectId", getProjectId(activity));
        form.put("deviceNo", getDeviceNum(activity));
        new Thread(() -> {
            // A fresh config for each call; it stays unsuccessful if the request returns null, so
            // the listener then receives its error description.
            ResultConfig conf = new ResultConfig();
            String body = httpRequest(Constants.ApiEndpoint.SYS_CONF.getFullPath(), form, true);
            try {
                if (body != null) {
                    // parseJson decides success, and only then is the body parsed again into the
                    // shared JSON, so a failed reply leaves the previous Constants.sysConfigJson
                    // in place.
                    conf.parseJson(new JSONObject(body));
                    if (conf.isSuccess()) {
                        Constants.sysConfigJson = new JSONObject(body);
                        JSONObject data = Constants.sysConfigJson.optJSONObject("data");
                        // The session id is taken only when the data object has the key; otherwise
                        // the earlier Constants.sessionId is kept.
                        if (data != null && data.has("sessionId")) Constants.sessionId = data.optString("sessionId");
                    }
                }
            } catch (Exception e) {
                // Malformed JSON is only logged, and the listener below is still called with
                // whatever state conf has.
                Logger.e("sys conf: " + e);
            }
            // Shared state and the listener are updated on the main thread, and the listener is
            // called whether or not the request succeeded.
            runOnMainThread(() -> {
                if (conf.isSuccess()) {
                    Constants.isInitSuccess = true;
                    setResultConf(conf);
                    Constants.gameId = conf.getGameId();
                    // the account center's privacy row opens the privacy policy of the init configuration
                    JSONObject agreements = TaskRunner.getProtocolConfig(activity);
                    // Runs after the new config is installed; when there is no protocol config,
                    // Constants.channelId keeps its old value.
                    if (agreements != null) Constants.channelId = agreements.optString("priAgrUrl");
                }
                if (listener != null) listener.onRet(conf.isSuccess() ? "" : conf.getErrDesc());
            });
        }).start();
    }

    /** Form request (POST, or GET with the form in the query); the reply text, null on any failure. */
    public static String httpRequest(String url, Map<String, String> form, boolean post) {
        try {
            StringBuilder q = new StringBuilder();
            for (Map.Entry<String, String> e : form.entrySet()) {
                // Null values are left out entirely, and keys and values are UTF-8 form-encoded,
                // e.g. a key a with value "x y" gives a=x+y.
                if (e.getValue() == null) continue;
                if (q.length() > 0) q.append('&');
                q.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            // For GET the query is joined with & when the URL already has a ?, e.g. conf?x=1 plus
            // a=2 gives conf?x=1&a=2; for POST the same string becomes the body.
            String target = post ? url : url + (url.contains("?") ? "&" : "?") + q;
            HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(q.toString().getBytes("UTF-8"));
                }
            }
            int status = conn.getResponseCode();
            // A status of 400 or more reads the error stream, which may be null, so the error body
            // is still logged before null is returned.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read returns -1 at the end of the stream, and the bytes are decoded as
            // UTF-8 whatever charset the response declares.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            String text = out.toString("UTF-8");
            Logger.d("request " + url + " -> " + status + " " + text);
            return status < 400 ? text : null;
        } catch (Exception e) {
            Logger.e("request " + url + " failed: " + e);
            return null;
        }
    }

    /** Third-party login switches: {"thirdLogin": {tag: {key: value}}} of the server config. */
    public static String getThirdLoginConf(String tag, String key, String def) {
        JSONObject json = Constants.sysConfigJson;
        if (json == null) return def;
        JSONObject data = json.optJSONObject("data");
        // Looks under data.thirdLogin when a data object exists, else at the top level, whereas
        // getThirdConfig looks only under data.
        JSONObject third = (data != null ? data : json).optJSONObject("thirdLogin");
        JSONObject item = third == null ? null : third.optJSONObject(tag);
        if (item == null || !item.has(key)) return def;
        // Values of any JSON type come back as text, e.g. a numeric 1 as "1", which is the form
        // initServerThirdConfig compares against.
        return item.optString(key, def);
    }

    public static Map<String, Object> getThirdConfig() {
        // Holds the raw thirdLogin entries (nested JSONObjects or primitives), and stays empty
        // before the configuration has loaded.
        Map<String, Object> map = new HashMap<>();
        JSONObject json = Constants.sysConfigJson;
        JSONObject data = json == null ? null : json.optJSONObject("data");
        JSONObject third = data == null ? null : data.optJSONObject("thirdLogin");
        if (third != null) {
            for (Iterator<String> it = third.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, third.opt(k));
            }
        }
        return map;
    }

    /** Starts the third-party SDKs that the server config turns on: the one-key login (phoneQK). */
    public static void initServerThirdConfig(Context context) {
        Logger.d("initServerThirdConfig: " + getThirdConfig().keySet());
        // The one-key login starts only with an Activity context and a switch of exactly "1"; the
        // default "0" keeps it off before the config has loaded.
        if (context instanceof Activity && "1".equals(getThirdLoginConf("phoneQK", "enabled", "0"))) {
            ShanYanUtil.initShanYan((Activity) context);
        }
    }

    private static Bundle metaData(Context context) {
        try {
            // 128 is PackageManager.GET_META_DATA, which the call needs to fill in metaData.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            // A missing Bundle, or any failure below, gives an empty Bundle, so meta never sees
            // null.
            return info.metaData != null ? info.metaData : new Bundle();
        } catch (Exception e) {
            return new Bundle();
        }
    }

    private static String meta(Context context, String key) {
        Object v = context == null ? null : metaData(context).get(key);
        // Non-string manifest values come back as String.valueOf text, e.g. an integer 123 as
        // "123"; a null context or missing key gives an empty string.
        return v == null ? "" : String.valueOf(v);
    }

    public static String getProductId(Context context) { return meta(context, "com.ralsatec.productId"); }
    public static String getProjectId(Context context) { return meta(context, "com.ralsatec.projectId"); }
    public static String getGameServerId(Context context) { return meta(context, "com.ralsatec.serverId"); }
    public static String getJdAppId(Context context) { return meta(context, "com.ralsatec.jdAppId"); }
    /**
     * Read from the server configuration, so it is empty until sys/conf.lg has answered.
     */
    public static String getSyAppId() { return getThirdLoginConf("phoneQK", "appId", ""); }
    public static String getAppKey() { return Constants.appKey; }

    public static String getAppName(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBuildInfo(Object context) {
        // The context argument is not read; the text is the fixed version prefix plus device model
        // and OS release.
        return "v5.0.0.06 " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceNum(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Without an Android id the fallback comes from the model name alone, so devices of the
        // same model get the same value.
        return TextUtils.isEmpty(id) ? "device-" + Build.MODEL : id;
    }

    /** Minutes of play counted by OnlineDurationUtil since the last report. */
    public static long getEffectiveDuration(Context context) {
        // Mode 0 is MODE_PRIVATE, and with no stored value the result is 0.
        return context.getSharedPreferences("zzsdk_duration", 0).getLong("effective", 0);
    }

    public static boolean getIsGoldTheme() { return false; }
    public static boolean getIsHanhaiTheme() { return false; }

    public static boolean isDepartment(Context context) {
        return "1".equals(meta(context, "com.ralsatec.department"));
    }

    public static boolean isLandscapeOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String price2str(double yuan) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale, e.g. 6.5
        // gives "6.50".
        return String.format(Locale.US, "%.2f", yuan);
    }

    /** 13812345678 -> 138****5678. */
    public static String replacePhone(String phone) {
        // Null or shorter input comes back unchanged; longer input keeps the first three and last
        // four characters, so a 12-character value hides five.
        if (phone == null || phone.length() < 11) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** Guest accounts show only their first and last four characters. */
    public static String replaceTouristAccount(String account) {
        // Eight characters or fewer stay unmasked, as the first and last four would cover the
        // whole text; e.g. "guest12345" gives "gues****2345".
        if (account == null || account.length() <= 8) return account;
        return account.substring(0, 4) + "****" + account.substring(account.length() - 4);
    }

    public static String formatTime(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    /** "刚刚" / "N分钟前" / "N小时前" / "N天前" since the given time. */
    public static String getDatePoor(long time) {
        // A time in the future clamps to 0 and shows as just now; integer division truncates, so
        // 119 minutes shows as 1 hour.
        long diff = Math.max(0, System.currentTimeMillis() - time) / 60000;
        if (diff < 1) return "刚刚";
        if (diff < 60) return diff + "分钟前";
        if (diff < 1440) return diff / 60 + "小时前";
        return diff / 1440 + "天前";
    }

    /** Age from an 18-digit id card number; -1 when it has no valid birth date. */
    public static int getAgeFromIdCard(String idCard) {
        if (idCard == null || idCard.length() != 18) return -1;
        try {
            // Characters 7 to 10 hold the year and 11 to 14 the month and day as MMDD, e.g.
            // 19900515 gives y=1990 and md=515.
            int y = Integer.parseInt(idCard.substring(6, 10));
            int md = Integer.parseInt(idCard.substring(10, 14));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - y;
            // Today is encoded the same way as month*100+day, so before this year's birthday the
            // age drops by one: born 19900515, on 0514 of 2024 the age is 33, on 0515 it is 34.
            if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < md) age--;
            return age;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** True (rejected, toast shown) when the trimmed text differs from the text or is empty. */
    public static boolean checkEditTextTrim(EditText editText, String msg) {
        String s = editText.getText().toString();
        // Only leading or trailing whitespace fails the check: "" and " abc" are rejected, while
        // "a b" passes.
        if (s.isEmpty() || !s.equals(s.trim())) {
            showToast(msg);
            return true;
        }
        return false;
    }

    public static Drawable createRoundDrawable(int color, int radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    public static String getMainColorHtml(Context context, String text, boolean bold) {
        // The text is HTML-escaped before it is wrapped, so characters such as < show literally; a
        // null text becomes "null", and context is not read.
        String t = "<font color=\"#FF6A00\">" + TextUtils.htmlEncode(String.valueOf(text)) + "</font>";
        return bold ? "<b>" + t + "</b>" : t;
    }

    public static void setRealNameSpanText(Context context, String text, TextView view) {
        // A null text becomes empty, and the string is read as HTML, so markup such as the output
        // of getMainColorHtml is rendered.
        view.setText(Html.fromHtml(text == null ? "" : text));
    }

    public static void hideSoftInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Focus is requested first, because showSoftInput acts on the focused view.
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    public static void openBroswer(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-Activity context start the viewer; a bad URL or a missing
            // handler is only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("openBroswer: " + e);
        }
    }

    public static void shareToThirdPlatform(Activity activity, String type, String msg, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // msg and url are joined by one space; a null msg leaves only the url, and a null url adds
        // the text "null".
        intent.putExtra(Intent.EXTRA_TEXT, (msg == null ? "" : msg + " ") + url);
        try {
            // type serves only as the chooser title.
            activity.startActivity(Intent.createChooser(intent, type));
        } catch (Exception e) {
            Logger.e("share: " + e);
        }
    }

    /** The Douyin SDK is not part of this build: authorization always reports failure. */
    public static void getDYAccessToken(Activity activity, String authCode, String tag, DouYinAuthCallbackInfo callback) {
        if (callback != null) callback.onAuthFailed(-1, "douyin sdk absent");
    }

    /**
     * Login failure: code -2 (account frozen etc.) gets a dialog with the server text, other codes a
     * toast. The listener (whatever the dialog hands in) is told nothing: the dialog stays open.
     */
    public static void showLoginFailDialog(Context context, BaseResult result, boolean finish, boolean retry, Object listener, Object extra) {
        // Without a result, the fixed network-error text is shown.
        String msg = result == null ? "网络异常，请稍后重试" : result.getErrDesc();
        // The dialog needs an Activity, so code -2 with any other context falls back to a toast;
        // finish, retry, listener and extra are not read.
        if (result != null && result.getCodeNumber() == -2 && context instanceof Activity) {
            new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
        } else {
            showToast(msg);
        }
    }
}
