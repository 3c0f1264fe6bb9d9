/*
 * Holds the settings the client receives at startup: integer switches, strings for links, images
 * and tips, and a nested PropActivity and UpgradeInfo. Fields are filled through setters and read
 * through getters, with no checks or defaults. revision(String) then overlays a fixed set of
 * string fields, plus the upgrade url, from a JSON text. It does so only while the stored icpUrl
 * is not accepted by DeviceUtils.isHttpUrl. toString prints every field, and prints nested objects
 * through their own toString.
 */
package com.misaza.cloudgame.core.entity;

import com.eldetec.game.proguard.device.DeviceUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerInitConfig implements Serializable {
    /**
     * The *Enable fields are plain ints; this class never interprets them, so callers decide which
     * values mean on or off.
     */
    private int noticeEnable;
    private String noticeUrl;
    private int dwEnable;
    private String dwIosUrl;
    private String dwAndroidUrl;
    private int qrEnable;
    private int profileEnable;
    private String icp;
    private String icpUrl;
    private int accSwitchEnable;
    private String mainBgPic;
    private String mainGoodsPubPic;
    private String cloudGoodsBgPic;
    private String gameGoodsBgPic;
    private String floatIcon;
    /**
     * Filled only through setPropActivity; revision never touches it.
     */
    private PropActivity propActivity;
    /**
     * revision can change only the url of this object in place, and only when the object is
     * already set.
     */
    private UpgradeInfo upgrade;
    private String nodeTips;
    private String timeTips;
    private String paidPopTips;
    private String mainGoodsPubUrl;

    public int getAccSwitchEnable() {
        return accSwitchEnable;
    }

    public String getCloudGoodsBgPic() {
        return cloudGoodsBgPic;
    }

    public String getDwAndroidUrl() {
        return dwAndroidUrl;
    }

    public int getDwEnable() {
        return dwEnable;
    }

    public String getDwIosUrl() {
        return dwIosUrl;
    }

    public String getFloatIcon() {
        return floatIcon;
    }

    public String getGameGoodsBgPic() {
        return gameGoodsBgPic;
    }

    public String getIcp() {
        return icp;
    }

    public String getIcpUrl() {
        return icpUrl;
    }

    public String getMainBgPic() {
        return mainBgPic;
    }

    public String getMainGoodsPubPic() {
        return mainGoodsPubPic;
    }

    public String getMainGoodsPubUrl() {
        return mainGoodsPubUrl;
    }

    public String getNodeTips() {
        return nodeTips;
    }

    public int getNoticeEnable() {
        return noticeEnable;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getPaidPopTips() {
        return paidPopTips;
    }

    public int getProfileEnable() {
        return profileEnable;
    }

    public PropActivity getPropActivity() {
        return propActivity;
    }

    public int getQrEnable() {
        return qrEnable;
    }

    public String getTimeTips() {
        return timeTips;
    }

    public UpgradeInfo getUpgrade() {
        return upgrade;
    }

    /**
     * Overlays values from a JSON text, but returns at once when DeviceUtils.isHttpUrl accepts the
     * current icpUrl. Because the method itself writes icpUrl, one JSON whose icpUrl passes that
     * check turns later calls into no-ops. It leaves the int switches, floatIcon, tips,
     * mainGoodsPubUrl and propActivity as they are.
     */
    public void revision(String json) {
        if (DeviceUtils.isHttpUrl(icpUrl)) {
            return;
        }
        // Text that fails to parse is swallowed, so jsonObject stays null and the early return
        // leaves every field unchanged.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
        }
        if (jsonObject == null) {
            return;
        }
        // optString returns an empty string for a missing key, so a key absent from the JSON
        // clears its field to "" instead of keeping the old value. For example, a JSON with only
        // "icp" sets icp and blanks the other eight strings.
        setNoticeUrl(jsonObject.optString("noticeUrl"));
        setDwIosUrl(jsonObject.optString("dwIosUrl"));
        setDwAndroidUrl(jsonObject.optString("dwAndroidUrl"));
        setIcp(jsonObject.optString("icp"));
        setIcpUrl(jsonObject.optString("icpUrl"));
        setMainBgPic(jsonObject.optString("mainBgPic"));
        setMainGoodsPubPic(jsonObject.optString("mainGoodsPubPic"));
        setCloudGoodsBgPic(jsonObject.optString("cloudGoodsBgPic"));
        setGameGoodsBgPic(jsonObject.optString("gameGoodsBgPic"));
        // Only the url of the existing upgrade is replaced, and its other fields are kept. When
        // upgrade is not set, the url from the JSON is ignored.
        if (jsonObject.has("upgrade")) {
            // If "upgrade" is present but is not an object, for example a string, optJSONObject
            // returns null and the upgrade stays untouched.
            JSONObject upgradeObj = jsonObject.optJSONObject("upgrade");
            if (upgradeObj != null && upgrade != null) {
                // A nested object without "url" sets the url to an empty string.
                upgrade.setUrl(upgradeObj.optString("url"));
            }
        }
    }

    public void setAccSwitchEnable(int accSwitchEnable) {
        this.accSwitchEnable = accSwitchEnable;
    }

    public void setCloudGoodsBgPic(String cloudGoodsBgPic) {
        this.cloudGoodsBgPic = cloudGoodsBgPic;
    }

    public void setDwAndroidUrl(String dwAndroidUrl) {
        this.dwAndroidUrl = dwAndroidUrl;
    }

    public void setDwEnable(int dwEnable) {
        this.dwEnable = dwEnable;
    }

    public void setDwIosUrl(String dwIosUrl) {
        this.dwIosUrl = dwIosUrl;
    }

    public void setFloatIcon(String floatIcon) {
        this.floatIcon = floatIcon;
    }

    public void setGameGoodsBgPic(String gameGoodsBgPic) {
        this.gameGoodsBgPic = gameGoodsBgPic;
    }

    public void setIcp(String icp) {
        this.icp = icp;
    }

    public void setIcpUrl(String icpUrl) {
        this.icpUrl = icpUrl;
    }

    public void setMainBgPic(String mainBgPic) {
        this.mainBgPic = mainBgPic;
    }

    public void setMainGoodsPubPic(String mainGoodsPubPic) {
        this.mainGoodsPubPic = mainGoodsPubPic;
    }

    public void setMainGoodsPubUrl(String mainGoodsPubUrl) {
        this.mainGoodsPubUrl = mainGoodsPubUrl;
    }

    public void setNodeTips(String nodeTips) {
        this.nodeTips = nodeTips;
    }

    public void setNoticeEnable(int noticeEnable) {
        this.noticeEnable = noticeEnable;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public void setPaidPopTips(String paidPopTips) {
        this.paidPopTips = paidPopTips;
    }

    public void setProfileEnable(int profileEnable) {
        this.profileEnable = profileEnable;
    }

    public void setPropActivity(PropActivity propActivity) {
        this.propActivity = propActivity;
    }

    public void setQrEnable(int qrEnable) {
        this.qrEnable = qrEnable;
    }

    public void setTimeTips(String timeTips) {
        this.timeTips = timeTips;
    }

    public void setUpgrade(UpgradeInfo upgrade) {
        this.upgrade = upgrade;
    }

    @Override
    public String toString() {
        // Null strings print as 'null' inside the quotes; propActivity and upgrade print via their
        // own toString, or as null.
        return "ServerInitConfig{" +
                "noticeEnable=" + noticeEnable +
                ", noticeUrl='" + noticeUrl + '\'' +
                ", dwEnable=" + dwEnable +
                ", dwIosUrl='" + dwIosUrl + '\'' +
                ", dwAndroidUrl='" + dwAndroidUrl + '\'' +
                ", qrEnable=" + qrEnable +
                ", profileEnable=" + profileEnable +
                ", icp='" + icp + '\'' +
                ", icpUrl='" + icpUrl + '\'' +
                ", accSwitchEnable=" + accSwitchEnable +
                ", mainBgPic='" + mainBgPic + '\'' +
                ", mainGoodsPubPic='" + mainGoodsPubPic + '\'' +
                ", cloudGoodsBgPic='" + cloudGoodsBgPic + '\'' +
                ", gameGoodsBgPic='" + gameGoodsBgPic + '\'' +
                ", floatIcon='" + floatIcon + '\'' +
                ", propActivity=" + propActivity +
                ", upgrade=" + upgrade +
                ", nodeTips='" + nodeTips + '\'' +
                ", timeTips='" + timeTips + '\'' +
                ", paidPopTips='" + paidPopTips + '\'' +
                ", mainGoodsPubUrl='" + mainGoodsPubUrl + '\'' +
                '}';
    }
}
