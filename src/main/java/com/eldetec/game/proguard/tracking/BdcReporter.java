/*
 * Builds analytics payloads from device, account, role and payment data and hands them to the
 * HeroBDC singleton, keeping no state of its own beyond the one shared instance. initBdc sets
 * attributes that apply to every event and the channel info, starts an asynchronous OAID request,
 * then initialises HeroBDC; only its success callback stores the ad JSON and sends
 * "cloudgame_open". Each upload method builds a fresh property map and passes it to uploadTrackLog
 * under a fixed event name, and uploadCharge and uploadSdkLogin first report a login.
 * uploadExtraParams sends nothing itself: it writes its map into a static field of a class looked
 * up by name.
 */
package com.eldetec.game.proguard.tracking;

import android.app.Activity;
import android.text.TextUtils;

import com.bdchero.data.HeroBDC;
import com.bdchero.data.callback.InitCallBack;
import com.misaza.cloudgame.core.datasource.EldeTecSDKManager;
import com.misaza.cloudgame.core.datasource.message.BaseData;
import com.misaza.cloudgame.core.datasource.message.CloudAppMsg;
import com.misaza.cloudgame.core.entity.PaymentObj;
import com.misaza.cloudgame.core.entity.UserAbilities;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.device.SpUtil;
import com.torsato.TorsaTo;
import com.torsato.bean.UserInfo;
import com.torsato.listener.IResultListener;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class BdcReporter {

    /**
     * Lazy holder: the JVM initialises this class, and so creates the single instance, on its
     * first use, and runs that initialisation once even when several threads call at the same
     * time.
     */
    public static final class InstanceHolder {

        public static final BdcReporter instance = new BdcReporter();

        public static BdcReporter getInstance() {
            return instance;
        }
    }

    /**
     * Returns the same object as InstanceHolder.instance, so state kept inside HeroBDC is shared
     * by every caller.
     */
    public static BdcReporter getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * BDC统计上传
     */
    public void uploadExtraParams(final String goods_info) {
        LogUtil.debug("bdc upload extra message ...goods_info:"+goods_info);
        // The user info may be null here, and account_id then falls back to ""; uploadCharge and
        // uploadSdkLogin have no such fallback.
        UserInfo userInfo = EldeTecSDKManager.getInstance().getLoginUserInfo();
        Map<String,String> map = new HashMap<>();
        map.put("account_id", userInfo != null ? userInfo.getUid():"");
        map.put("img_channel_id", String.valueOf(TorsaTo.getInstance().getCii()));
        map.put("bdc_os", HeroBDC.getInstance().getOS() );
        map.put("sdk_version", HeroBDC.getInstance().getSDKVersion());
        map.put("device_key",HeroBDC.getInstance().getDeviceKey());
        map.put("user_agent",HeroBDC.getInstance().getUA());
        map.put("goods_info", goods_info);
        map.put("pay_time",String.valueOf(System.currentTimeMillis()));
        // payment_method, app_tag, role_key, role_level, vip_level, idfa and idfv are fixed values
        // and are not read from any source.
        map.put("payment_method","1");
        map.put("app_tag","cloud_app");
        map.put("ads_json", HeroBDC.getInstance().getAdsJson());
        map.put("oaid", HeroBDC.getInstance().getOAID());
        map.put("idfa", "");
        map.put("idfv", "");
        map.put("android_id",HeroBDC.getInstance().getAndroidId());
        map.put("role_key","");
        // getRoleData() is dereferenced with no null check, so role data must be set before this
        // method runs.
        map.put("role_id", EldeTecSDKManager.getInstance().getRoleData().getRoleId() );
        map.put("device_id",HeroBDC.getInstance().getDeviceId());
        map.put("role_level","0");
        map.put("server_id", EldeTecSDKManager.getInstance().getRoleData().getServerId());
        map.put("vip_level","0");

        // The nested client info is stored as a JSON string under cloud_app_msg; if toJson throws,
        // that key is left out and the rest of the map is still handed over.
        BaseData cloudMsg = getCloudAppMsg();
        try {
            map.put("cloud_app_msg", cloudMsg.toJson().toString());
        } catch (JSONException ignored) {
        }
        Class<?> c = null;
        try {
            // The class is looked up by name at run time and its static field tmpParams (set with
            // a null target, so it must be static) is replaced by this map, so each call
            // overwrites the previous one. If the class or field cannot be found or set, the error
            // is logged and the map goes nowhere.
            c = Class.forName("com.ralsatec.official.httplibrary.ParamsInsert");
            Field field = c.getDeclaredField("tmpParams");
            field.setAccessible(true);
            field.set(null,map);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            LogUtil.error("BDC上报 添加参数异常:未找到ParamsInsert类文件，检查混淆配置");
        }

    }

    /**
     * 生成云游戏客户端统计通用参数
     */
    public CloudAppMsg getCloudAppMsg(){
        // A new object is built on each call, filled almost entirely from HeroBDC getters; the
        // bundle id comes from the application context's package name.
        CloudAppMsg msg = new CloudAppMsg();
        msg.setApp_version(HeroBDC.getInstance().getClientVersion());
        msg.setSystem_version(HeroBDC.getInstance().getSystemVersion());
        msg.setManufacturer(HeroBDC.getInstance().getManufacturer());
        msg.setBundle_id(DeviceUtils.getAppContext().getPackageName());
        msg.setSession_id(HeroBDC.getInstance().getSessionId());
        msg.setDevice_model(HeroBDC.getInstance().getDeviceModel());
        msg.setApp_version_code(HeroBDC.getInstance().getClientVersionCode());
        msg.setBrand(HeroBDC.getInstance().getBrand());
        msg.setDevice_id(HeroBDC.getInstance().getDeviceId());
        msg.setOs(HeroBDC.getInstance().getOS());
        msg.setOaid(HeroBDC.getInstance().getOAID());
        msg.setIdfa("");
        msg.setIdfv("");
        msg.setAds_json(HeroBDC.getInstance().getAdsJson());
        msg.setAndroid_id(HeroBDC.getInstance().getAndroidId());
        msg.setUser_agent(HeroBDC.getInstance().getUA());
        msg.setDevice_key(HeroBDC.getInstance().getDeviceKey());
        return msg;
    }

    /**
     * The login is reported first with the current uid and the role id, so getLoginUserInfo() must
     * not be null. A null or empty role or server id becomes "", product_id and goods_id carry the
     * same value, and order_create_time is the device clock in milliseconds.
     */
    public void uploadCharge(PaymentObj paymentObj) {
        Map<String,Object> properties = new HashMap<>();
        reportLogin(EldeTecSDKManager.getInstance().getLoginUserInfo().getUid(), TextUtils.isEmpty(paymentObj.getRoleId()) ? "" : paymentObj.getRoleId());
        properties.put("game_order_id",paymentObj.getOrderId());
        properties.put("role_id",TextUtils.isEmpty(paymentObj.getRoleId()) ? "" : paymentObj.getRoleId());
        properties.put("server_id",!TextUtils.isEmpty(paymentObj.getServerId()) ? paymentObj.getServerId() : "");
        properties.put("product_id",paymentObj.getProductId());
        properties.put("goods_id",paymentObj.getProductId());
        properties.put("order_create_time",System.currentTimeMillis());
        properties.put("product_type",paymentObj.getType());
        LogUtil.debug("bdc upload charge_client ..properties:"+properties);
        HeroBDC.getInstance().uploadTrackLog("charge_client",properties);
    }


    /**
     * Sends "cloud_enter_game" with only the app's version name; the debug tag is shared with the
     * update-dialog methods.
     */
    public void uploadCloudEnter() {
        Map<String,Object> properties = new HashMap<>();
        properties.put("cloudgame_version", DeviceUtils.getVersionName());
        LogUtil.debug("bdc upload displayUpdateDialog ..properties:"+properties);
        HeroBDC.getInstance().uploadTrackLog("cloud_enter_game",properties);
    }

    /**
     * The three update-popup methods differ only in event name; package_size is always sent as an
     * empty string.
     */
    public void uploadUpdateCancel(final String cloudgame_version) {
        Map<String,Object> properties = new HashMap<>();
        properties.put("cloudgame_version",cloudgame_version);
        properties.put("package_size","");
        LogUtil.debug("bdc upload displayUpdateDialog ..properties:"+properties);
        HeroBDC.getInstance().uploadTrackLog("cloudgame_update_popup_cancel",properties);
    }

    public void uploadUpdateConfirm(final String cloudgame_version) {
        Map<String,Object> properties = new HashMap<>();
        properties.put("cloudgame_version",cloudgame_version);
        properties.put("package_size","");
        LogUtil.debug("bdc upload displayUpdateDialog ..properties:"+properties);
        HeroBDC.getInstance().uploadTrackLog("cloudgame_update_popup_confirm",properties);
    }

    public void uploadUpdatePrompt(final String cloudgame_version) {
        Map<String,Object> properties = new HashMap<>();
        properties.put("cloudgame_version",cloudgame_version);
        properties.put("package_size","");
        LogUtil.debug("bdc upload displayUpdateDialog ..properties:"+properties);
        HeroBDC.getInstance().uploadTrackLog("cloudgame_update_popup_prompt",properties);
    }



    /**
     * roleId may be null, as uploadSdkLogin passes it.
     */
    public void reportLogin(String userId,String roleId) {
        HeroBDC.getInstance().onLogin(userId,roleId);
    }

    /**
     * Sends "cloudgame_open" with an empty property map; it is called from the HeroBDC init
     * success callback.
     */
    public void uploadCloudgameOpen() {
        HashMap properties = new HashMap();
        LogUtil.debug("bdc upload cloudgame_open ..properties:"+properties);
        HeroBDC.getInstance().uploadTrackLog("cloudgame_open",properties);
    }

    public void uploadSdkLogin() {
        // Reports the login with no role id before reading abilities, so a logged-in user and
        // non-null abilities are required.
        reportLogin(EldeTecSDKManager.getInstance().getLoginUserInfo().getUid(), null);
        UserAbilities userAbilities = EldeTecSDKManager.getInstance().getUserAbilities();
        Map<String,Object> properties = new HashMap<>();
        properties.put("new_free_remain",userAbilities.getFreeDuration());
        properties.put("new_pay_remain",userAbilities.getPaidDuration());
        // new_pass_remain takes the pass end seconds only when getPlayCardEnable() is exactly 1;
        // for example, 0 sends 0 whatever the end value is.
        if (userAbilities.getPlayCardEnable()==1){
            properties.put("new_pass_remain",userAbilities.getPlayCardEndSec());
        }else  {
            properties.put("new_pass_remain",0);
        }
        LogUtil.debug("bdc upload sdk_login ..properties:"+properties);
        HeroBDC.getInstance().uploadTrackLog("sdk_login",properties);
    }

    /**
     * BDC统计初始化
     */
    public void initBdc(Activity activity) {
        // These attributes are registered once and apply to all later events; is_first is 1 while
        // SpUtil reports the welcome page as not yet entered, else 0.
        Map<String, Object> attr = new HashMap<>();
        attr.put("cloudgame_version", DeviceUtils.getVersionName());
        attr.put("is_first", SpUtil.isFirstEnterWelcomePage() ? 1 : 0);
        attr.put("app_tag", "cloud_app");
        HeroBDC.getInstance().setAllEventAttribute(attr);
        LogUtil.debug("get project id-->" + TorsaTo.getInstance().getProjectId(activity));
        // Channel id and the value from getCii are turned into strings; the project id is passed
        // as returned.
        HeroBDC.getInstance().setChannelInfo(String.valueOf(TorsaTo.getInstance().getChannelId()), TorsaTo.getInstance().getProjectId(activity),String.valueOf(TorsaTo.getInstance().getCii()));
        LogUtil.debug("adsJson value:" + TorsaTo.getInstance().getChannelMsg());
        //主动获取oaid
        TorsaTo.getInstance().getOAID(DeviceUtils.getAppContext(), new IResultListener() {
            @Override
            public void onRet(String param) {
                LogUtil.debug("get oaid result :" + param);
                if (TextUtils.isEmpty(param)) {
                    LogUtil.debug("device not supports oaid");
                } else {
                    HeroBDC.getInstance().setOaid(param);
                }
            }
        });

        HeroBDC.getInstance().init(activity, new InitCallBack() {
            @Override
            public void bdcFail(String error) {
                LogUtil.debug("bdc init bdcFail." + error);
            }

            @Override
            public void bdcSuccess() {
                LogUtil.debug("bdc init success .");
                // The ad JSON is set only after init succeeds, and the open event follows it, so a
                // failed init sends neither.
                HeroBDC.getInstance().setAdsJson(TorsaTo.getInstance().getChannelMsg());
                uploadCloudgameOpen();
            }
        });
    }
}
