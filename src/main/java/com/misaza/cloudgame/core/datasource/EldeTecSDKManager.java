/*
 * Process-wide holder for login and session state: the logged-in user, two role records, server
 * config, user abilities, product and welfare lists, the consumed-time type and session flags.
 * Most members are plain get/set pairs. The logic sits in role handling: setRoleData copies a role
 * into both records and reports it to the TorsaTo SDK by role type, and getRoleData falls back to
 * a cached role. EldeTecGameBackgroundService writes user abilities here from a pool thread.
 */
package com.misaza.cloudgame.core.datasource;

import android.app.Activity;
import android.text.TextUtils;

import com.misaza.cloudgame.core.datasource.message.RoleData;
import com.misaza.cloudgame.core.entity.ActiveGoodsBean;
import com.misaza.cloudgame.core.entity.ServerInitConfig;
import com.misaza.cloudgame.core.entity.TimeGoodsBean;
import com.misaza.cloudgame.core.entity.UserAbilities;
import com.misaza.cloudgame.core.entity.WelfareInfo;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.device.SpUtil;
import com.eldetec.game.proguard.model.UsageType;
import com.torsato.TorsaTo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * SDK专用管理器，登录、权限信息相关操作放在这里.
 */
public class EldeTecSDKManager {

    /**
     * Holder class: the instance is created when Single is first initialized, which the JVM does
     * once and thread-safely on the first getInstance call.
     */
    public static final class Single {
        private static final EldeTecSDKManager instance = new EldeTecSDKManager();

        private Single() {
        }

        public static EldeTecSDKManager get() {
            return instance;
        }
    }

    public static EldeTecSDKManager getInstance() {
        return Single.get();
    }

    private UserInfo mLoginUserInfo;
    /**
     * Both role records are filled from the same input in setRoleData and cleared together on
     * login; only mRoleData has the cache fallback in its getter.
     */
    private final RoleData mRoleData = new RoleData();
    private final RoleData mPayRoleData = new RoleData();

    private ServerInitConfig appConfig;

    private UserAbilities userAbilities;

    private List<WelfareInfo> welfareList;

    /**
     * 时长商品信息
     */
    private List<TimeGoodsBean> timeProducts;
    /**
     * 活动商品信息
     */
    private List<ActiveGoodsBean> actProducts;
    /**
     * 消耗时长，默认免费时长
     */
    private UsageType consumeTimeType = UsageType.FREE_TIME;

    private long startGameTime;
    /**
     * 是否会话已重启
     */
    private boolean sessionRestart;

    private boolean queueEnterGameFlag;

    public UsageType getConsumeTimeType() {
        return consumeTimeType;
    }

    public void setConsumeTimeType(UsageType consumeTimeType) {
        this.consumeTimeType = consumeTimeType;
    }

    public boolean isSessionRestart() {
        return sessionRestart;
    }

    public void setSessionRestart(boolean sessionRestart) {
        this.sessionRestart = sessionRestart;
    }

    public UserInfo getLoginUserInfo() {
        return mLoginUserInfo;
    }

    public RoleData getRoleData() {
        // When no role id is held in memory, the role that a "login" report last cached is copied
        // in, so a new process can still return the previous role; with no cache the empty record
        // is returned.
        if (TextUtils.isEmpty(mRoleData.getRoleId())) {
            RoleData cachedData = SpUtil.getCachedRoleData();
            if (cachedData != null) {
                RoleData.copy(cachedData, mRoleData);
            }
        }
        return mRoleData;
    }

    public RoleData getPayRoleData() {
        return mPayRoleData;
    }

    public ServerInitConfig getAppConfig() {
        return this.appConfig;
    }

    public UserAbilities getUserAbilities() {
        return this.userAbilities;
    }

    public long getStartGameTime() {
        return this.startGameTime;
    }

    public List<TimeGoodsBean> getTimeProducts() {
        return timeProducts;
    }

    public List<ActiveGoodsBean> getActProducts() {
        return actProducts;
    }

    public void setWelfareList(List<WelfareInfo> welfareList) {
        this.welfareList = welfareList;
    }

    public List<WelfareInfo> getWelfareList() {
        return welfareList;
    }

    public String getAgreementUrlFromUSDK() {
        // Each protocol getter asks the SDK again, against the current top activity; a null result
        // or a missing key yields null, because optString returns the fallback it is given.
        JSONObject json = TorsaTo.getInstance().getProtocolResult(DeviceUtils.getTopActivity());
        if (json != null) {
            return json.optString("userAgrUrl", null);
        }
        return null;
    }

    public String getPrivacyUrlFromUSDK() {
        JSONObject json = TorsaTo.getInstance().getProtocolResult(DeviceUtils.getTopActivity());
        if (json != null) {
            return json.optString("priAgrUrl", null);
        }
        return null;
    }

    public String getChildUrlFromUSDK() {
        JSONObject json = TorsaTo.getInstance().getProtocolResult(DeviceUtils.getTopActivity());
        if (json != null) {
            return json.optString("childAgrUrl", null);
        }
        return null;
    }

    /**
     * These setters are synchronized; setUserAbilities is also called from the background
     * service's pool thread when an ability request completes.
     */
    public synchronized void setUserAbilities(UserAbilities userAbilities) {
        this.userAbilities = userAbilities;
    }

    public synchronized void setTimeProducts(List<TimeGoodsBean> timeProducts) {
        this.timeProducts = timeProducts;
    }

    public synchronized void setActProducts(List<ActiveGoodsBean> actProducts) {
        this.actProducts = actProducts;
    }

    public boolean isQueueEnterGameFlag() {
        return queueEnterGameFlag;
    }

    public void setQueueEnterGameFlag(boolean queueEnterGameFlag) {
        this.queueEnterGameFlag = queueEnterGameFlag;
    }

    //=======================================SDK相关======================================

    public void handleLoginSuccess(UserInfo userInfo) {
        LogUtil.debug("EldeTecSDKManager#handleLoginSuccess.");
        // The new user is stored and both role records are reset, so the previous account's role
        // is neither reported nor used for payment; if the reset empties the role id, the next
        // getRoleData reloads the cached role.
        setLoginUserInfo(userInfo);
        RoleData.clearRoleInfo(mPayRoleData);
        RoleData.clearRoleInfo(mRoleData);
    }

    public void handleLogout() {
        LogUtil.debug("EldeTecSDKManager#handleLogout.");
        // Only the user is dropped; the role records stay until the next login resets them.
        setLoginUserInfo(null);
    }

    public void setLoginUserInfo(UserInfo pLoginUserInfo) {
        this.mLoginUserInfo = pLoginUserInfo;
    }

    public void setAppConfig(ServerInitConfig initConfig) {
        this.appConfig = initConfig;
    }

    public void setStartGameTime(long startGameTime) {
        this.startGameTime = startGameTime;
    }

    // 保存角色数据并上报SDK.
    public void setRoleData(final RoleData input) {
        // Both records receive the same values before reporting, so pay and general role data stay
        // in step.
        RoleData.copy(input, mPayRoleData);
        RoleData.copy(input, mRoleData);
        final RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleName(input.getRoleName());
        roleInfo.setRoleId(input.getRoleId());
        roleInfo.setServerName(input.getServerName());
        roleInfo.setServerId(input.getServerId());
        // Only a "login" role is written to the cache that getRoleData falls back on. Example:
        // roleType "levelUp" updates memory and reports a level-up but leaves the cache untouched;
        // an unknown or null type is reported as entering the game, also without caching.
        if (TextUtils.equals(input.getRoleType(), "login")) {
            SpUtil.setCachedRoleData(input);
            TorsaTo.getInstance().enterGame(DeviceUtils.getTopActivity(), roleInfo);
        } else if (TextUtils.equals(input.getRoleType(), "register")) {
            TorsaTo.getInstance().createNewRole(DeviceUtils.getTopActivity(), roleInfo);
        } else if (TextUtils.equals(input.getRoleType(), "levelUp")) {
            TorsaTo.getInstance().roleLevelUp(DeviceUtils.getTopActivity(), roleInfo);
        } else {
            TorsaTo.getInstance().enterGame(DeviceUtils.getTopActivity(), roleInfo);
        }
    }

    // 退出账号
    public void logout(Activity activity) {
        TorsaTo.getInstance().logout(activity);
    }

    /**
     * 打开用户中心.
     */
    public void openSdkAccountCenter() {
        TorsaTo.getInstance().callExtendApi(DeviceUtils.getTopActivity(), 21);
    }

    /**
     * 打开客服界面.
     */
    public void openCustomer() {
        TorsaTo.getInstance().callExtendApi(DeviceUtils.getTopActivity(), 15);
    }
}
