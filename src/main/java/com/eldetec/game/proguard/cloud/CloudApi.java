/*
 * Wraps HttpApi's cloud-game endpoints in static methods. Each method sends one request with the
 * application context from DeviceUtils and turns the asynchronous BaseResult into a typed value
 * for a Callback2. The listeners follow one pattern: a null or unsuccessful result gives an empty
 * answer (null, or a Pair of nulls for the dispatcher), and a successful one parses
 * getOriginalResponseData() with WLCGGsonUtils, sometimes after org.json picks out one key.
 * Several parsed objects then get a revision step fed with raw JSON, the order methods pass an
 * error code and description as extra callback params, and the two read-mark calls ignore the
 * reply. No fields are kept, so calls need no particular order.
 */
package com.eldetec.game.proguard.cloud;

import android.util.Pair;

import com.misaza.cloudgame.core.entity.ActProductOrderInfo;
import com.misaza.cloudgame.core.entity.ActiveGoodsBean;
import com.misaza.cloudgame.core.entity.DispatcherObj;
import com.misaza.cloudgame.core.entity.ErrorCode30003Obj;
import com.misaza.cloudgame.core.entity.NoticeListInfo;
import com.misaza.cloudgame.core.entity.ServerInitConfig;
import com.misaza.cloudgame.core.entity.TimeGoodsBean;
import com.misaza.cloudgame.core.entity.TimeProductOrderInfo;
import com.misaza.cloudgame.core.entity.TimeRecordInfo;
import com.misaza.cloudgame.core.entity.UserAbilities;
import com.misaza.cloudgame.core.entity.WelfareInfo;
import com.eldetec.game.proguard.callback.Callback2;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.listener.IBaseResultListener;
import com.obrevo.utils.WLCGGsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudApi {

    /**
     * Fetches the user's ability flags; the callback gets the parsed UserAbilities, or null for a
     * null result, a failed request or an sdk status of 2.
     */
    public static void requestUserAbilities(Callback2<UserAbilities> callback) {
        LogUtil.debug("request ability ...");

        HttpApi.getInstance().cloudMiniUserAbility(DeviceUtils.getAppContext(), new IBaseResultListener() {
            @Override
            public void onResult(BaseResult res) {
                if(res == null) {
                    LogUtil.error("cloudMiniUserAbility result is  null.");
                    callback.complete(null);
                    return;
                }

                if (res.isSuccess()) {
                    LogUtil.debug("Cloud app ablity result:" + res.getOriginalResponseData());
                    UserAbilities abilities = WLCGGsonUtils.parseObject(res.getOriginalResponseData(), UserAbilities.class);
                    // A status of 2 is folded into the same null answer as a failure, so callers
                    // never receive an abilities object carrying that status and cannot tell it
                    // apart from an error.
                    if (abilities.getWeilinSdkStatus() == 2) {
                        callback.complete(null);
                    } else {
                        callback.complete(abilities);
                    }
                } else {
                    callback.complete(null);
                }
            }
        });
    }

    /**
     * Loads the active goods from the "list" array of the response and lets
     * ActiveGoodsBean.revision adjust each bean against the raw array.
     */
    public static void requestActiveGoods(Callback2<List<ActiveGoodsBean>> callback) {
        LogUtil.debug("activeProducts...");

        HttpApi.getInstance().cloudMiniActiveGoodList(DeviceUtils.getAppContext(), new IBaseResultListener() {
            @Override
            public void onResult(BaseResult res) {
                if(res == null) {
                    LogUtil.error("activeProducts result is  null.");
                    callback.complete(null);
                    return;
                }

                if (res.isSuccess()) {
                    LogUtil.debug("Cloud app activeProducts result:" + res.getOriginalResponseData());
                    try {
                        JSONObject jsonObject = new JSONObject(res.getOriginalResponseData());
                        // optString returns an empty string when "list" is missing, so the parser
                        // is given "" rather than null in that case.
                        List<ActiveGoodsBean> products = WLCGGsonUtils.parseArray(
                                jsonObject.optString("list"),
                                ActiveGoodsBean.class);

                        // The same key is read again as a JSONArray for revision; when it is
                        // missing or not an array, jsonArray stays null and every item is revised
                        // with null.
                        JSONArray jsonArray = null;
                        try {
                            if(jsonObject.has("list")) {
                                jsonArray = jsonObject.getJSONArray("list");
                            }
                        } catch (JSONException e) {
                            jsonArray = null;
                        }

                        // If the parser returned null, this loop throws and the outer catch
                        // completes the callback with null.
                        for (ActiveGoodsBean item : products) {
                            ActiveGoodsBean.revision(item, jsonArray);
                            LogUtil.debug("active product info:" + item);
                        }

                        callback.complete(products);
                    } catch (Throwable th) {
                        LogUtil.error("json转对象失败:" + th.getMessage());
                        callback.complete(null);
                    }
                } else {
                    // Unlike the other list requests, a server-side failure passes the code string
                    // and error description as extra params, so the caller can show the reason.
                    String errorDesc = res.getErrDesc();
                    callback.complete(null,res.mCodeStr,errorDesc);
                }
            }
        });
    }

    /**
     * Fetches the notice list and keeps the raw response text on the parsed object next to its
     * Gson-filled fields.
     */
    public static void requestNoticeList(Callback2<NoticeListInfo> callback) {
        HttpApi.getInstance().cloudMiniNoticeList2(DeviceUtils.getAppContext(), new IBaseResultListener() {
            @Override
            public void onResult(BaseResult res) {
                if(res == null) {
                    LogUtil.error("checkNoticeList result is  null.");
                    callback.complete(null);
                    return;
                }

                if (res.isSuccess()) {
                    LogUtil.debug("Cloud app checkNoticeList result:" + res.getOriginalResponseData());
                    // This branch has no catch, so if parsing throws, the exception leaves
                    // onResult and the callback is not completed.
                    NoticeListInfo noticeListInfo = WLCGGsonUtils.parseObject(res.getOriginalResponseData(), NoticeListInfo.class);
                    noticeListInfo.setOriginalString(res.getOriginalResponseData());
                    LogUtil.debug("checkNoticeList--->"+noticeListInfo);
                    callback.complete(noticeListInfo);
                } else {
                    callback.complete(null);
                }
            }
        });
    }

    /**
     * 用户调度请求
     */
    public static void requestDispatcher(String pkgName, String uid, String desc, String gameSubType, String gameId, String expand, String toUid, String toGpid, int isGPAction, Callback2<Pair<ErrorCode30003Obj, DispatcherObj>> callback) {
        // Asks the server for dispatch data for the given game and user; every completion passes a
        // Pair whose first slot is the 30003 error detail and second slot the DispatcherObj, with
        // at most one of them set.
        LogUtil.debug("request dispatcherString ...");

        HttpApi.getInstance().cloudMiniUserDispatcherString(
                DeviceUtils.getAppContext(),
                pkgName,
                uid,
                desc,
                gameSubType,
                gameId,
                expand,
                toUid,
                toGpid,
                isGPAction,
                new IBaseResultListener() {
                    @Override
                    public void onResult(BaseResult res) {

                        if(res == null) {
                            LogUtil.error("dispatcherString result is  null.");
                            // A null result still yields a Pair of two nulls, so callers can
                            // unpack the pair without checking the pair itself for null.
                            callback.complete(new Pair<>(null, null));
                            return;
                        }

                        if (res.isSuccess()) {
                            LogUtil.debug("Cloud app dispatcherString result:" + res.getOriginalResponseData());
                            try {
                                DispatcherObj dispatcherObj = WLCGGsonUtils.parseObject(res.getOriginalResponseData(), DispatcherObj.class);

                                callback.complete(new Pair<>(null, dispatcherObj));
                            } catch (Exception e) {

                                // A parse failure of a successful body is reported like a network
                                // failure, with both slots null.
                                callback.complete(new Pair<>(null, null));
                            }
                        } else {
                            // Code 30003 is the only failure whose body is parsed: Gson fills the
                            // fields and then revision reads from the same body as a JSONObject.
                            if (res.getCodeNumber() == 30003) {
                                try {
                                    LogUtil.debug("30003 ------");
                                    JSONObject rspJsonObj = new JSONObject(res.getOriginalResponseData());
                                    ErrorCode30003Obj errorCode30003Obj = WLCGGsonUtils.parseObject(res.getOriginalResponseData(), ErrorCode30003Obj.class);
                                    errorCode30003Obj.revision(rspJsonObj);


                                    callback.complete(new Pair<>(errorCode30003Obj, null));
                                } catch (JSONException ignored) {
                                    callback.complete(new Pair<>(null, null));
                                }
                            } else {
                                // Every other failure code gives an empty Pair, the same as a null
                                // result.
                                LogUtil.debug("---其他错误码 ...");
                                callback.complete(new Pair<>(null, null));
                            }
                        }
                    }
                }
        );
    }


    /**
     * 免费时间获取记录
     */
    public static void requestFreeTimeRecords(int excludeToday, Callback2<List<TimeRecordInfo>> callback) {
        // Passes excludeToday through unchanged and reads the records from the "list" key; a null
        // result, a failed request or any parse error gives null.
        HttpApi.getInstance().cloudMiniFreeTimeRecord(DeviceUtils.getAppContext(), excludeToday, new IBaseResultListener() {
            @Override
            public void onResult(BaseResult res) {
                if(res == null) {
                    LogUtil.error("freeTimeRecord result is  null.");
                    callback.complete(null);
                    return;
                }

                if (res.isSuccess()) {
                    LogUtil.debug("Cloud app freeTimeRecord result:" + res.getOriginalResponseData());
                    try {
                        JSONObject jsonObject = new JSONObject(res.getOriginalResponseData());
                        List<TimeRecordInfo> products = WLCGGsonUtils.parseArray(jsonObject.optString("list"), TimeRecordInfo.class);
                        callback.complete(products);
                    } catch (Throwable th) {
                        LogUtil.error("json转对象失败:" + th.getMessage());
                        callback.complete(null);
                    }
                } else {
                    callback.complete(null);
                }
            }
        });
    }


    /**
     * 请求服务端初始化配置
     */
    public static void requestServerInit(Callback2<ServerInitConfig> callback) {
        // Sends the app version name with the init request; after the Gson pass, revision also
        // receives the whole raw response string.
        HttpApi.getInstance().cloudMiniAppInit(DeviceUtils.getAppContext(), DeviceUtils.getVersionName(), new IBaseResultListener() {
            @Override
            public void onResult(BaseResult res) {
                if(res == null) {
                    LogUtil.error("cloudMiniAppInit result is  null.");
                    callback.complete(null);
                    return;
                }

                if (res.isSuccess()) {
                    LogUtil.debug("Cloud app init result:" + res.getOriginalResponseData());
                    ServerInitConfig serverInitConfig = WLCGGsonUtils.parseObject(res.getOriginalResponseData(), ServerInitConfig.class);
                    serverInitConfig.revision(res.getOriginalResponseData());
                    LogUtil.debug("serverInitConfig--->"+serverInitConfig);
                    callback.complete(serverInitConfig);
                } else {
                    callback.complete(null);
                }
            }
        });
    }


    /**
     * 付费时间获取记录
     */
    public static void requestPaidTimeRecords(int excludeToday, Callback2<List<TimeRecordInfo>> callback) {
        // Same flow as requestFreeTimeRecords but against the paid-time endpoint; both parse
        // "list" into TimeRecordInfo.
        HttpApi.getInstance().cloudMiniPaidTimeRecord(DeviceUtils.getAppContext(), excludeToday, new IBaseResultListener() {
            @Override
            public void onResult(BaseResult res) {
                if(res == null) {
                    LogUtil.error("paidTimeRecord result is  null.");
                    callback.complete(null);
                    return;
                }

                if (res.isSuccess()) {
                    LogUtil.debug("Cloud app paidTimeRecord result:" + res.getOriginalResponseData());
                    try {
                        JSONObject jsonObject = new JSONObject(res.getOriginalResponseData());
                        List<TimeRecordInfo> products = WLCGGsonUtils.parseArray(jsonObject.optString("list"), TimeRecordInfo.class);
                        callback.complete(products);
                    } catch (Throwable th) {
                        LogUtil.error("json转对象失败:" + th.getMessage());
                        callback.complete(null);
                    }
                } else {
                    callback.complete(null);
                }
            }
        });
    }

    /**
     * 公告读标记上报
     */
    public static void markNoticeReadById(int noticeId, Callback2<BaseResult> callback) {
        // The int id is sent as its decimal string, so 42 becomes "42"; the listener does nothing
        // with the reply.
        HttpApi.getInstance().cloudMiniNoticeReadSignalWithNoticeId(DeviceUtils.getAppContext(), String.valueOf(noticeId), new IBaseResultListener() {
            @Override
            public void onResult(BaseResult res) {
            }
        });
    }

    /**
     * 公告读标记上报
     */
    public static void markNoticeRead(String noticeId) {
        // Takes the id already as a string and sends the read mark without waiting on or checking
        // the reply.
        HttpApi.getInstance().cloudMiniNoticeReadSignalWithNoticeId(DeviceUtils.getAppContext(), noticeId, new IBaseResultListener() {
            @Override
            public void onResult(BaseResult res) {
            }
        });
    }

    /**
     * 微联云活动商品下单
     */
    public static void requestActProductOrder(ActiveGoodsBean activeGoodsBean, Callback2<ActProductOrderInfo> callback) {
        // Orders an active-goods item by its goods id; a null result completes with code "-10001"
        // and a fixed message, while a server failure passes the result's own code and
        // description.
        LogUtil.debug("requestActProductOrder...");

        HttpApi.getInstance().cloudMiniActProductReqOrder(DeviceUtils.getAppContext(), activeGoodsBean.getGoodsId(), new IBaseResultListener() {
            @Override
            public void onResult(BaseResult res) {
                if(res == null) {
                    LogUtil.error("requestActProductOrder result is  null.");
                    callback.complete(null, "-10001", "服务器数据异常，请稍后再试");
                    return;
                }

                if (res.isSuccess()) {
                    try {
                        LogUtil.debug("Cloud app requestActProductOrder result:" + res.getOriginalResponseData());
                        ActProductOrderInfo orderInfo = WLCGGsonUtils.parseObject(res.getOriginalResponseData(), ActProductOrderInfo.class);
                        // revision is handed the raw response string after Gson has filled the
                        // object.
                        orderInfo.revision(res.getOriginalResponseData());
                        callback.complete(orderInfo);
                    } catch (Throwable th) {
                        LogUtil.error("json转对象失败:" + th.getMessage());
                        // A parse failure on a successful reply reports mCodeStr with the
                        // mErrorDesc field read directly, whereas the failure branch below goes
                        // through getErrDesc().
                        callback.complete(null, res.mCodeStr, res.mErrorDesc);
                    }

                } else {
                    callback.complete(null, res.mCodeStr, res.getErrDesc());
                }
            }
        });
    }

    /**
     * 微联云商品下单
     */
    public static void requestTimeProductOrder(TimeGoodsBean timeGoodsBean, Callback2<TimeProductOrderInfo> callback) {

        // Orders a time-goods item, sending its numeric goods id as a string; a null result
        // completes with code "-1", not the "-10001" used for active goods.
        HttpApi.getInstance().cloudMiniTimeReqOrder(DeviceUtils.getAppContext(), String.valueOf(timeGoodsBean.getGoodsId()), new IBaseResultListener() {
            @Override
            public void onResult(BaseResult res) {
                if(res == null) {
                    LogUtil.error("timeProducts result is  null.");
                    callback.complete(null, "-1", "服务器异常，请稍后再试");
                    return;
                }

                if (res.isSuccess()) {
                    LogUtil.debug("Cloud app requestTimeProductOrder result:" + res.getOriginalResponseData());
                    try {
                        TimeProductOrderInfo orderInfo = WLCGGsonUtils.parseObject(res.getOriginalResponseData(), TimeProductOrderInfo.class);
                        orderInfo.setGoodsId(timeGoodsBean.getGoodsId()); // 保存商品id信息
                        callback.complete(orderInfo);
                    } catch (Throwable th) {
                        LogUtil.error("json转对象失败:" + th.getMessage());
                        callback.complete(null, res.mCodeStr, res.mErrorDesc);
                    }
                } else {
                    callback.complete(null, res.mCodeStr, res.getErrDesc());
                }
            }
        });
    }


    /**
     * 查询支付结果，返回福利情况
     */
    public static void checkPayWelfare(String orderId, Callback2<WelfareInfo> callback) {
        // Queries the order; the callback gets a WelfareInfo only when the reply has status 0 and
        // a "popup" key, and null in every other case, which RewardHandler treats as a reason to
        // retry.
        HttpApi.getInstance().cloudMiniQueryOrderStatus(DeviceUtils.getAppContext(), orderId, new IBaseResultListener() {
            @Override
            public void onResult(BaseResult res) {

                if(res == null) {
                    LogUtil.error("startCheckPayWelfare result is  null.");
                    callback.complete(null);
                    return;
                }

                if (res.isSuccess()) {
                    LogUtil.debug("Cloud app startCheckPayWelfare result:" + res.getOriginalResponseData());

                    try {
                        JSONObject jsonObject = new JSONObject(res.getOriginalResponseData());

                        // optInt returns 0 when "status" is absent, so a reply without that key
                        // counts as status 0 and goes on to the popup check.
                        int status = jsonObject.optInt("status");
                        if (status != 0) {
                            callback.complete(null);
                            return;
                        }

                        if (!jsonObject.has("popup")) {
                            callback.complete(null);
                            return;
                        }

                        // Only the "popup" value is handed to Gson, not the whole reply.
                        WelfareInfo welfareInfo = WLCGGsonUtils.parseObject(
                                jsonObject.optString("popup"),
                                WelfareInfo.class);

                        callback.complete(welfareInfo);
                    } catch (Throwable th) {
                        LogUtil.error("json转对象失败:" + th.getMessage());
                        callback.complete(null);
                    }
                } else {
                    callback.complete(null);
                }
            }
        });
    }

    // 请求时长商品列表
    public static void requestTimeGoods(Callback2<List<TimeGoodsBean>> callback) {
        // Uses the same two-pass parse as requestActiveGoods: Gson reads "list" into beans, then
        // TimeGoodsBean.revision adjusts each one against the raw JSONArray, which is null when
        // the key is absent or not an array.
        LogUtil.debug("timeProducts...");

        HttpApi.getInstance().cloudMiniTimeGoodList(DeviceUtils.getAppContext(), new IBaseResultListener() {
            @Override
            public void onResult(BaseResult res) {
                if(res == null) {
                    LogUtil.error("timeProducts result is  null.");
                    callback.complete(null);
                    return;
                }

                if (res.isSuccess()) {
                    LogUtil.debug("Cloud app timeProducts result:" + res.getOriginalResponseData());
                    try {
                        JSONObject jsonObject = new JSONObject(res.getOriginalResponseData());

                        List<TimeGoodsBean> products = WLCGGsonUtils.parseArray(jsonObject.optString("list"), TimeGoodsBean.class);

                        JSONArray jsonArray = null;
                        try {
                            if(jsonObject.has("list")) {
                                jsonArray = jsonObject.getJSONArray("list");
                            }
                        } catch (JSONException e) {
                            jsonArray = null;
                        }

                        for (TimeGoodsBean item : products) {
                            TimeGoodsBean.revision(item, jsonArray);
                            LogUtil.debug("product info:" + item);
                        }

                        callback.complete(products);
                    } catch (Throwable th) {
                        LogUtil.error("json转对象失败:" + th.getMessage());
                        callback.complete(null);
                    }
                } else {
                    // Here a server failure gives plain null, without the code and description
                    // that requestActiveGoods passes.
                    callback.complete(null);
                }
            }
        });
    }

    /**
     * 请求福利弹窗列表
     */
    public static void requestWelfare( Callback2<List<WelfareInfo>> callback) {
        // Loads the welfare popups from the "pop" key, which differs from the "popup" object read
        // in checkPayWelfare; a null result, a failure or a parse error yields null.
        LogUtil.debug("request welfare ...");

        HttpApi.getInstance().cloudMiniWelfare(
                DeviceUtils.getAppContext(),
                new IBaseResultListener() {
                    @Override
                    public void onResult(BaseResult res) {
                        if(res == null) {
                            LogUtil.error("dispatcherString result is  null.");
                            callback.complete(null);
                            return;
                        }

                        if (res.isSuccess()) {
                            LogUtil.debug("Cloud app welfare result:" + res.getOriginalResponseData());
                            try {
                                JSONObject jsonObject = new JSONObject(res.getOriginalResponseData());
                                List<WelfareInfo> welfareInfos = WLCGGsonUtils.parseArray(
                                        jsonObject.optString("pop"), WelfareInfo.class);

                                callback.complete(welfareInfos);
                            } catch (Throwable e) {
                                callback.complete(null);
                            }
                        } else {
                            callback.complete(null);
                        }
                    }
                }
        );
    }
}
