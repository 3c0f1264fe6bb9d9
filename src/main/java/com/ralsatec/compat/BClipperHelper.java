/*
 * Reads clipboard text and holds a pending action in a singleton until an Activity is given to run
 * it. parseClipData accepts two forms: text with PREFIX whose host is an allowed function name and
 * that carries a data parameter, or an http(s) link whose path contains "rolebind" and that
 * carries game_id. startClipperLogic then opens an in-app browser, or runs a bind flow. That flow
 * shows RoleBindTipDialog and then RoleChooseDialog with the cached roles. The http form first
 * checks the link with the server. State lives in instance fields between calls, so parsing must
 * happen before startClipperLogic.
 */
package com.ralsatec.compat;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.browser.Browser;
import com.ralsatec.dialog.DialogStackManager;
import com.ralsatec.dialog.RoleBindTipDialog;
import com.ralsatec.dialog.RoleChooseDialog;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IAuthConfirmListener;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.utils.RoleCache;
import com.ralsatec.utils.SdkContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//游戏剪切版
public class BClipperHelper {
    private static final String LOG_TAG = "framelib.BClipperHelper";
    private static final String PREFIX = "usdk" + "-" + "3d4f25a6c633a2122dc6aed0565ac0d0" + ":";
    private static final String H5_BIND = "h5bind";
    private static final String OPEN_INNER_WEB_IMM = "openInnerWebImm";
    private static final String OPEN_INNER_WEB_SR = "openInnerWebSR";
    private static final String ROLE_BIND = "rolebind";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile BClipperHelper sInstance;
    private Activity activity;
    private String bindLink;
    private String data;
    private String eventName;
    private String gameId;
    private String gameName;
    /**
     * Set from the server reply. Zero or less means all cached roles may be offered.
     */
    private int limitCount = 0;
    private boolean pending = false;
    private String type;
    /**
     * Only the keys are read, as the set of accepted function hosts. The values are never used.
     */
    private Map<String, String> allowedHosts = new HashMap<>();

    public enum Event {
        SW_KF_ROLE_BIND("sw_kf_role_bind");

        private String value;

        Event(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    private BClipperHelper() {
        allowedHosts.put(H5_BIND, "");
        allowedHosts.put(OPEN_INNER_WEB_IMM, "");
        allowedHosts.put(OPEN_INNER_WEB_SR, "");
    }

    public static BClipperHelper getInstance() {
        if (sInstance == null) {
            synchronized (BClipperHelper.class) {
                if (sInstance == null) {
                    sInstance = new BClipperHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reports whether parsing left an action waiting to run.
     */
    public boolean clipperParse() {
        return pending;
    }

    /**
     * bindLink, eventName, limitCount and activity are left unchanged.
     */
    private void clearState() {
        this.pending = false;
        this.type = null;
        this.data = null;
        this.gameId = null;
        this.gameName = null;
    }

    private void dispatchFunction(Activity activity) {
        if (!pending) {
            return;
        }
        if (TextUtils.isEmpty(data)) {
            return;
        }

        // For OPEN_INNER_WEB_SR nothing runs and the state stays pending.
        if (TextUtils.equals(type, H5_BIND)) {
            startH5BindFunction(activity);
        } else if (TextUtils.equals(type, OPEN_INNER_WEB_IMM)) {
            startOpenInnerWebFunction(activity);
        } else if (TextUtils.equals(type, OPEN_INNER_WEB_SR)) {
            // nothing to start for this type
        }

    }

    private boolean isHttpUrl(String clipText) {
        return clipText.startsWith("http://") || clipText.startsWith("https://");
    }

    private void parseHttpLink(String link) {
        Uri uri = Uri.parse(link);
        if (uri == null) {
            return;
        }
        String path = uri.getPath();
        String gameId = uri.getQueryParameter("game_id");
        Log.d(LOG_TAG, "parseHttpPrefixSchema#path : " + path);
        Log.d(LOG_TAG, "parseHttpPrefixSchema#gameId : " + gameId);
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(gameId)) {
            return;
        }
        // A substring match, so a path such as "/a/rolebind/b" qualifies. No type is set, which
        // sends startClipperLogic down the bindLink branch.
        if (path.contains(ROLE_BIND)){
            pending = true;
            this.bindLink = link;
            this.gameId = gameId;
        }

    }

    /**
     * PREFIX ends in a colon, so it forms the URI scheme and the host names the function. For
     * example, PREFIX followed by "//h5bind?data=x&game_id=7&game_name=g" gives type h5bind, data
     * x, gameId 7 and gameName g.
     */
    private void parseUsdkSchema(String text) {
        Uri uri = Uri.parse(text);
        if (uri == null) {
            return;
        }
        String fun = uri.getHost();
        Log.d(LOG_TAG, "parseUSDKPrefixSchema#checkLegalClipData fun: " + fun);
        if (allowedHosts.containsKey(fun)) {
            String data = uri.getQueryParameter("data");
            // A known host without data is ignored and leaves the earlier state as it was.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            pending = true;

            this.type = fun;
            this.data = data;
            this.gameId = uri.getQueryParameter("game_id");
            this.gameName = uri.getQueryParameter("game_name");
        }
    }

    /**
     * Text that is neither empty, prefixed nor an http(s) link leaves any earlier pending action
     * in place. Any throwable during parsing clears the state.
     */
    public void parseClipData(String clipText) {
        Log.d(LOG_TAG, "checkLegalClipData$parseClipData clipText: " + clipText);
        try {
            if (TextUtils.isEmpty(clipText)) {//如果剪切版为空，清除状态并直接返回
                clearState();
                return;
            }

            if (clipText.startsWith(PREFIX)) {//use scheme protocol / host/data
                parseUsdkSchema(clipText);
                return;
            }

            if (isHttpUrl(clipText)) {
                parseHttpLink(clipText);
                return;
            }
        } catch (Throwable throwable) {
            clearState();
        }
    }

    private void runBindDialog(final Activity activity, final String title, final String content, final int type) {
        int i = -1;
        try {
            // A non-numeric gameId leaves -1, so a literal "-1" is refused the same way.
            i = Integer.parseInt(gameId);
        } catch (Exception e) {
            Log.d(LOG_TAG, "解析gameId 异常：非数字");
        }
        if (i == -1) {
            return;
        }
        Log.d(LOG_TAG, "mGameId:" + i);
        // On a game id mismatch it returns without clearing, so the action stays pending.
        if (SdkContext.getInstance().getGameParams().getGid() != i) {//请求游戏id校验
            return;
        }

        List<RoleInfo> list = RoleCache.getInstance().getRoleList();
        if (list == null || list.isEmpty()) {
            clearState();
            return;
        }

        // The dialog is posted to the UI thread because this can be reached from the HTTP callback
        // in startHttpRoleBind.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog(activity, title, content, type);
            }
        });
    }

    public void startClipperLogic(Activity activity) {
        if (!pending) {
            return;
        }

        // A parsed function takes priority over a link. The link branch compares strings, so
        // gameId "12" matches gid 12 but "012" does not.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(data)) {
            dispatchFunction(activity);
        } else if (!TextUtils.isEmpty(bindLink) && TextUtils.equals(gameId, String.valueOf(SdkContext.getInstance().getGameParams().getGid()))) {
            startHttpRoleBind(activity);
        }
    }

    public void startH5BindFunction(Activity activity) {
        // Passes type 0, which makes showDialog use the game name rather than a server title and
        // content.
        if (pending && type.equals(H5_BIND)) {
            if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(gameId)) {
                runBindDialog(activity, null, null, 0);
                return;
            }
        }
        clearState();
    }

    public void startOpenInnerWebFunction(Activity activity) {
        if (pending && type.equals(OPEN_INNER_WEB_IMM)) {
            if (!TextUtils.isEmpty(data)) {
                // data is used as the address to open. Both callbacks are empty, so the result is
                // ignored.
                Browser.openBrowser(activity, data, new IBrowserCallback() {
                    @Override
                    public void onFailed(String errcode, String errmsg) {
                    }

                    @Override
                    public void onSuccess(String s) {
                    }
                });
            }
        }
        // The state is cleared right after the browser is asked to open, whatever its outcome.
        clearState();
    }

    private void startHttpRoleBind(final Activity activity) {
        // On failure the reply is only logged and the state stays pending.
        HttpApi.getInstance().checkBindRoleCode(activity, this.bindLink, new ICommonListener() {
            @Override
            public void onFailed(int i, String s) {
                Log.d(LOG_TAG, "startHttpPrefixLogic#onFailed code：" + i + ";msg:" + s);
            }

            @Override
            public void onSuccess(int i, String s) {
                Log.d(LOG_TAG, "startHttpPrefixLogic#onSuccess：" + s);
                try {
                    // Expects a JSON object with a "roleBindCodeParse" object inside it. Missing
                    // fields become empty strings, or 0 for limitCount.
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject roleBindCodeParse = jsonObject.optJSONObject("roleBindCodeParse");
                    String content = roleBindCodeParse.optString("content");
                    String title = roleBindCodeParse.optString("title");
                    String kfToken = roleBindCodeParse.optString("kfToken");
                    eventName = roleBindCodeParse.optString("event");
                    limitCount = roleBindCodeParse.optInt("limitCount");
                    // The server token replaces data, and later becomes event_data for the choose
                    // dialog.
                    data = kfToken;
                    runBindDialog(activity, title, content, 1);
                } catch (JSONException e) {
                    Log.d(LOG_TAG, "startHttpPrefixLogic#JSONException:" + e.getMessage());
                }
            }
        });
    }

    private void showDialog(Activity activity, String title, String content, int type) {
        // The Activity is kept because the dialog callback has none and needs it for the choose
        // dialog.
        this.activity = activity;
        SdkContext.getInstance().setActivity(this.activity);
        if (type == 0) {
            DialogStackManager.showDialog(this.activity, RoleBindTipDialog.class,
                    DialogStackManager.newParams()
                            .with("key_show_back", false)
                            .with("key_show_close", false)
                            .with("type", type)
                            .with("game_name", gameName)
                            .with("callback", this.dialogCallback)
            );

        } else if (type == 1) {

            DialogStackManager.showDialog(this.activity, RoleBindTipDialog.class,
                    DialogStackManager.newParams()
                            .with("key_show_back", false)
                            .with("key_show_close", false)
                            .with("type", type)
                            .with("title", title)
                            .with("content", content)
                            .with("callback", this.dialogCallback));
        }

    }

    /**
     * Index 0 sets the fixed event name. Any other index keeps the one from the server.
     */
    private final RoleBindTipDialog.Callback2 dialogCallback = new RoleBindTipDialog.Callback2() {

        @Override
        public void cancel() {
            clearState();
        }

        @Override
        public void sure(int index) {
            List<RoleInfo> cacheList = RoleCache.getInstance().getRoleList();
            if (index == 0) {
                eventName = Event.SW_KF_ROLE_BIND.getValue();
            }
            List<RoleInfo> limitList = new ArrayList<>();
            if (limitCount < 0) {
                limitCount = 0;
            }
            // For example, limitCount 2 with 5 cached roles offers the first 2, while 0 or any
            // value of 5 or more offers the whole list.
            if (limitCount == 0 || limitCount >= cacheList.size()) {
                limitList = cacheList;
            } else {
                for (int i = 0; i < limitCount; i++) {
                    limitList.add(cacheList.get(i));
                }
            }
            showChooseDialog(activity, limitList);
        }
    };

    private void showChooseDialog(Activity activity, List<RoleInfo> cacheList) {
        Log.d(LOG_TAG, "showChooseDialog: cacheList = " + cacheList);
        // pending is dropped here, so a later startClipperLogic does nothing until new text is
        // parsed.
        pending = false;
        try {
            // The list is reversed in place, so [A, B, C] is shown as [C, B, A]. Errors while
            // showing the dialog are swallowed.
            Collections.reverse(cacheList);
            DialogStackManager.showDialog(activity, RoleChooseDialog.class,
                    DialogStackManager.newParams()
                            .with("key_show_back", false)
                            .with("key_show_close", false)
                            .with("cacheList", cacheList)
                            .with("key_type", "bind")
                            .with("event_name", eventName)
                            .with("event_data", data)
                            .with("listener", new IAuthConfirmListener() {
                                @Override
                                public void confirm(RoleInfo vo) {
                                }
                            }));
        } catch (Throwable ignored) {
        }
    }
}
