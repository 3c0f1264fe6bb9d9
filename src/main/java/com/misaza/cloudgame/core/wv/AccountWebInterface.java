/*
 * Static handlers for JavaScript calls from web pages; each takes a WebViewHandler, a tag and a
 * JSON string. invokeAccountDelete reads method_name and a params object, then either closes
 * announcement dialogs or reports a successful page load to the registered ILoadSuccess callback.
 * invokeSdkNetNew serves the cached notice list to the page, or marks a notice read and refreshes
 * the unread indicator through EventBus. The callback is one static slot shared by all pages, so
 * each setCallback replaces the previous one.
 */
package com.misaza.cloudgame.core.wv;

import com.misaza.cloudgame.core.datasource.NoticeReadManager;
import com.misaza.cloudgame.core.entity.NoticeListInfo;
import com.misaza.cloudgame.core.ui.base.DialogStackManager;
import com.misaza.cloudgame.core.ui.dialog.AnnouncementDialog;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.event.EventBus;
import com.eldetec.game.proguard.event.EventType;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class AccountWebInterface {
    /**
     * Each pair names the keys the matching handler reads from its JSON input: method_name and
     * params for invokeAccountDelete, url and params for invokeSdkNetNew.
     */
    public static String[] invokeSdkMethod_params = {"method_name", "params"};
    public static String[] invokeSdkNet_params = {"url", "params"};

    private static ILoadSuccess callback;

    public static Object invokeAccountDelete(WebViewHandler handler, String tag, String info){
        try  {
            LogUtil.debug("invokeSdkMethodNew");
            // parseObject accepts an object, or an array whose first element is an object;
            // anything else yields RET_INVALID.
            JSONObject obj = JsData.parseObject(info);
            if (obj == null) {
                return JsData.RET_INVALID;
            }
            LogUtil.debug("invokeSdkMethod json: " + info);
            String method = obj.optString("method_name");
            JSONObject params = obj.optJSONObject("params");
            switch (method) {
                case "close": {
                    // Dialogs are removed only when the page's host, as returned by handler.O(),
                    // is an AnnouncementDialog; the removal targets that class on the top
                    // activity.
                    if (handler.O() instanceof AnnouncementDialog) {
                        DialogStackManager.removeDialogsOfClass(DeviceUtils.getTopActivity(), AnnouncementDialog.class);
                    }
                    LogUtil.debug("handler.O():" + handler.O());

                    break;
                }
                case "loadResult": {
                    String result = params.optString("result");
                    // Only the exact string success notifies the callback; any other result is
                    // ignored and still answered with RET_OK.
                    if (result.equals("success")) {
                        ILoadSuccess callback = getCallback();
                        if (callback != null) {
                            callback.pageLoaded();
                        }
                    }
                    break;
                }
            }
        } catch (Exception ex) {
        }
        return JsData.RET_OK;
    }


    public static Object invokeSdkNetNew( WebViewHandler handler, String tag, String info) {
        try {
            JSONObject obj = JsData.parseObject(info);
            if (obj == null) {
                return JsData.RET_INVALID;
            }
            LogUtil.debug("tag-->" + tag);
            LogUtil.debug("js info -->" + obj);
            String url = obj.optString("url");
            JSONObject params = obj.optJSONObject("params");
            HashMap<String, String> map = new HashMap<>();
            if (params != null) {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String val = params.optString(key);
                    map.put(key, val);
                }
            }
            // With no notice list cached, this branch falls through and the method returns null,
            // as it does for readNotice.lg and for every other url.
            if (url.equals("noticeList2.lg")) {
                NoticeListInfo noticeListInfo = NoticeReadManager.getInstance().getNoticeListInfo();
                if (noticeListInfo != null) {
                    String webJson = noticeListInfo.toJSON();
                    LogUtil.debug("webJson:" + webJson);
                    return webJson;
                }
            }
            if (url.equals("readNotice.lg")) {
                // Marks the notice named by nid, then recomputes the unread state on the UI thread
                // from the list NoticeReadManager now holds.
                NoticeReadManager.getInstance().markAsRead(params.optInt("nid"), null);
                DeviceUtils.runOnUiThread2(() -> updateNoticeRedDot(NoticeReadManager.getInstance().getNoticeListInfo()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setCallback(ILoadSuccess callback) {
        AccountWebInterface.callback = callback;
    }

    public static ILoadSuccess getCallback() {
        return callback;
    }

    private static void updateNoticeRedDot(NoticeListInfo info) {
        // Posts whether any unread notice remains, so listeners can show or hide the red dot.
        boolean hasUnreadNotices = NoticeReadManager.getInstance().hasUnreadNotices(info);
        EventBus.getInstance().post(EventType.NoticeRead, hasUnreadNotices);

    }

    public interface ILoadSuccess {
     void pageLoaded();
    }
}
