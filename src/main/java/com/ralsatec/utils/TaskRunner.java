/*
 * Static helpers shared by the SDK: running work on the main thread or a background executor,
 * toasts, two alert dialogs, app package info, and a store for the agreements config and what the
 * user accepted. The agreements JSON is kept in a static field and mirrored to one private
 * SharedPreferences file, so getProtocolConfig can rebuild it after a restart. isAgreed compares
 * the version saved by saveVersion with the version inside that config. Dialogs and toasts go
 * through runOnUiThread, so callers may invoke them from any thread.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ralsatec.bean.UserInfo;
import com.ralsatec.dialog.CommonAlertBuilder;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.ICommonListener;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Thread helpers (UI thread, background pool), toasts, app info, and the agreement and permission
 * config that the init reply hands out (TaskRunner.showAgreements) with the versions the user
 * accepted.
 */
public class TaskRunner {
    /**
     * Bound to the main looper at class load, so every post from any thread lands on the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final String SP_NAME = "ultradata";
    private static final String KEY_AGREEMENTS = "agreements";
    private static final String KEY_AGREED = "protocol_agreed";
    private static final String KEY_AGREED_VERSION = "protocol_version";
    private static final String KEY_PERMISSION_VERSION = "permission_version";
    /**
     * In-memory copy of the agreements config; null until showAgreements runs or getProtocolConfig
     * reloads it from preferences.
     */
    private static JSONObject agreements;

    /** Runs on the UI thread: at once when already there, else posted. */
    public static void runOnUiThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is already on the UI thread; only then is
        // running inline the same as posting, and it skips a trip through the queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /** Always posted to the UI thread, after the current work. */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void execute(Runnable runnable) {
        // Hands the work to the shared TaskExecutor instance rather than the main handler.
        TaskExecutor.getInstance().execute(runnable);
    }

    /** Work that builds views (the browser's pages) belongs to the UI thread. */
    public static void runAsync(Runnable runnable) {
        // Despite the name, nothing runs in the background: the runnable is queued on the main
        // handler exactly like post.
        post(runnable);
    }

    public static void showToast(final Context context, final CharSequence text) {
        // A null context or empty text is dropped silently instead of showing a blank toast.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Address rewriting is off: URLs are used as given. */
    public static String convertUrl(String url) {
        return url;
    }

    /**
     * The real-name (anti-addiction) step for the id status the server sent: name and ID card go to
     * the SDK server; the listener hears a verified identity, the dialog stays on a refused one.
     */
    public static void showIdentifyDialog(final int idStatus, final ICommonListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = SdkContext.getInstance().getActivity();
                // Without an activity no dialog can be shown, so the listener fails at once with
                // the id status as its code.
                if (activity == null) {
                    if (listener != null) {
                        listener.onFailed(idStatus, "no activity");
                    }
                    return;
                }
                GlobalFlags.flagOne = true;
                final CommonAlertBuilder alert = new CommonAlertBuilder(activity);
                alert.setTitle(ResourceUtils.getString(activity, "hu_text_kind_tips"));
                alert.setMessage(ResourceUtils.getString(activity, "hu_text_real_name_tip"));
                final EditText name = new EditText(activity);
                final EditText idCard = new EditText(activity);
                name.setHint(ResourceUtils.getString(activity, "hu_text_real_name_name"));
                idCard.setHint(ResourceUtils.getString(activity, "hu_text_real_name_id_card"));
                // below the message, above the button
                ViewGroup content = (ViewGroup) ((ViewGroup) alert.findViewById(android.R.id.content)).getChildAt(0);
                // addView at an index shifts later children down, so adding name at 2 and then
                // idCard at 3 keeps the name field above the ID card field; the content group must
                // already hold at least two children.
                content.addView(name, 2);
                content.addView(idCard, 3);
                alert.setPositiveButton(ResourceUtils.getString(activity, "hu_text_sure"), (dialog, which) ->
                        HttpApi.getInstance().identifyStatus(activity, name.getText().toString(), idCard.getText().toString(), new ICommonListener() {
                            @Override
                            public void onSuccess(int code, String msg) {
                                // Posted to the UI thread so the dismiss and the listener run
                                // there whatever thread the reply arrives on; the listener is told
                                // the original idStatus, not the server's code.
                                runOnUiThread(() -> {
                                    GlobalFlags.flagOne = false;
                                    dialog.dismiss();
                                    if (listener != null) {
                                        listener.onSuccess(idStatus, msg);
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                // A refused identity only toasts the server message; the dialog
                                // and the caller's listener are left untouched, so the user can
                                // correct the fields.
                                showToast(activity, msg);
                            }
                        }));
                alert.show();
            }
        });
    }

    public static void requestRealNameStatus(int mode, ICommonListener listener) {
        showIdentifyDialog(mode, listener);
    }

    /** The minors' offline notice: one button, then the listener. */
    public static void showOfflineDialog(final Context context, final String okText, final ICommonListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = SdkContext.getInstance().getActivity();
                // The SDK's current activity wins; the passed context is used only when none is
                // set.
                Context ctx = activity != null ? activity : context;
                CommonAlertBuilder alert = new CommonAlertBuilder(ctx);
                alert.setTitle(ResourceUtils.getString(ctx, "hu_text_kind_tips"));
                alert.setMessage(ResourceUtils.getString(ctx, "hu_text_offline_tip"));
                // Back or an outside tap cannot close it, so only the button dismisses it and
                // reaches the listener, with code 0 and an empty message.
                alert.setCancelable(false);
                alert.setPositiveButton(okText, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onSuccess(0, "");
                    }
                });
                alert.show();
            }
        });
    }

    /** Keeps the agreements of the init reply (names, URLs, version, permissions). */
    public static void showAgreements(Context context, JSONObject json) {
        // The cache is set before saving, so a null json clears the cache while the toString
        // failure is caught, leaving the last saved copy in preferences for the next reload.
        agreements = json;
        try {
            sp(context).edit().putString(KEY_AGREEMENTS, json.toString()).apply();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public static JSONObject getProtocolConfig(Context context) {
        // Reloads from preferences only while the cache is empty; a parse failure leaves it null,
        // so the next call tries again. A null context with no cache returns null.
        if (agreements == null && context != null) {
            String saved = sp(context).getString(KEY_AGREEMENTS, "");
            if (!TextUtils.isEmpty(saved)) {
                try {
                    agreements = new JSONObject(saved);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        }
        return agreements;
    }

    /** The permission list comes with the agreements ("permissions", "version"). */
    public static JSONObject getPermissionConfig(Context context) {
        JSONObject config = getProtocolConfig(context);
        // An empty object instead of null lets callers use the opt getters without a null check.
        return config == null ? new JSONObject() : config;
    }

    public static void saveVersion(Context context, String version) {
        // Stores the accepted version and raises the agreed flag in one edit, which is what
        // isAgreed checks.
        sp(context).edit().putString(KEY_AGREED_VERSION, version).putBoolean(KEY_AGREED, true).apply();
    }

    public static void saveConfigVersion(Context context, String version) {
        sp(context).edit().putString(KEY_PERMISSION_VERSION, version).apply();
    }

    public static void setAgreed(Context context, boolean agreed) {
        // Changes only the flag; the stored version stays as it was.
        sp(context).edit().putBoolean(KEY_AGREED, agreed).apply();
    }

    /** True when the user agreed to the current version of the agreements. */
    public static boolean isAgreed(Context context) {
        SharedPreferences sp = sp(context);
        // The flag is checked first, then the stored version must equal the config's "version"
        // string. Example: flag true, stored "2", config "3" gives false until saveVersion stores
        // "3". With no config and no stored version both sides are "" and the result is true.
        if (!sp.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        JSONObject config = getProtocolConfig(context);
        String version = config == null ? "" : config.optString("version", "");
        return version.equals(sp.getString(KEY_AGREED_VERSION, ""));
    }

    public static String getAppName(Context context) {
        try {
            // Any failure, including a null context, yields "".
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Missing package info and a null versionName both give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionName(Context context) {
        return getAppVersionName(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    /** Parameters of a QR pay query: the scanned code with the user's ids. */
    public static HashMap<String, String> buildQrPayParams(UserInfo userInfo, String qrCodeData) {
        HashMap<String, String> params = new HashMap<>();
        // A null scan becomes "", so the key is always present; uid and token are added only when
        // a user is given.
        params.put("qrCode", qrCodeData == null ? "" : qrCodeData);
        if (userInfo != null) {
            params.put("uid", userInfo.getUid());
            params.put("token", userInfo.getToken());
        }
        return params;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flag 0 asks for no extra data; any exception becomes null, which both version
            // getters map to their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static SharedPreferences sp(Context context) {
        // All keys in this class share this one private preferences file.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
