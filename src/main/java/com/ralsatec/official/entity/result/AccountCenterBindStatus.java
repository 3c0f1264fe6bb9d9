/*
 * Holds the account-binding state for eight third-party platforms plus a count of unbinds left,
 * and converts it to and from org.json objects. fromJson reads each platform's bind flag, nick,
 * plat and unbind-enable value into a new instance, using 0 or an empty string for absent keys.
 * toJson writes the same 33 keys back, so fromJson(toJson()) gives back those values. The
 * per-platform ID fields keep their initializer values: neither JSON method reads or writes them,
 * and they show up only in toString. Instances share no state, and every field is public and
 * mutable.
 */
package com.ralsatec.official.entity.result;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each platform has the same group of fields: an int bind flag (0 unbound, 1 bound), a nick
 * string, a plat string, an int unbind-enable flag (0 shows the unbind entry, 1 hides it) and a
 * preset platform ID. The Apple group's ID field is named appPlatformId, not applePlatformId, and
 * toString prints it under that name.
 */
public class AccountCenterBindStatus implements Serializable {
    /**
     * 玩吧账号绑定状态 (0：未绑定 1：已绑定)
     */
    public int wegameBind;
    /**
     * 玩吧账号绑定状态 name
     */
    public String wegameNick;
    /**
     * 玩吧账号绑定状态 platform
     */
    public String wegamePlat;
    /**
     * 玩吧账号绑定状态 UnBind Enable (0：启用，请求解绑接口，1：禁用，不提供解绑入口)
     */
    public int wegameUnBindEnable;
    /**
     * 玩吧账号绑定状态 平台ID
     */
    public int wegamePlatformId = 13;

    /**
     * taptap账号绑定状态 (0：未绑定 1：已绑定)
     */
    public int taptapBind;
    /**
     * taptap账号绑定状态 name
     */
    public String taptapNick;
    /**
     * taptap账号绑定状态 platform
     */
    public String taptapPlat;
    /**
     * taptap账号绑定状态 UnBind Enable (0：启用，请求解绑接口，1：禁用，不提供解绑入口)
     */
    public int taptapUnBindEnable;
    /**
     * taptap账号绑定状态 平台ID
     */
    public int taptapPlatformId = 10;

    /**
     * 快爆账号绑定状态 (0：未绑定 1：已绑定)
     */
    public int kuaibaoBind;
    /**
     * 快爆账号绑定状态 name
     */
    public String kuaibaoNick;
    /**
     * 快爆账号绑定状态 platform
     */
    public String kuaibaoPlat;
    /**
     * 快爆账号绑定状态 UnBind Enable (0：启用，请求解绑接口，1：禁用，不提供解绑入口)
     */
    public int kuaibaoUnBindEnable;
    /**
     * 快爆账号绑定状态 平台ID
     */
    public int kuaibaoPlatformId = 11;

    /**
     * qq账号绑定状态 (0：未绑定 1：已绑定)
     */
    public int qqBind;
    /**
     * qq账号绑定状态 name
     */
    public String qqNick;
    /**
     * qq账号绑定状态 platform
     */
    public String qqPlat;
    /**
     * qq账号绑定状态 UnBind Enable (0：启用，请求解绑接口，1：禁用，不提供解绑入口)
     */
    public int qqUnBindEnable;
    /**
     * qq账号绑定状态 平台ID
     */
    public int qqPlatformId = 5;

    /**
     * wechat账号绑定状态 (0：未绑定 1：已绑定)
     */
    public int wechatBind;
    /**
     * wechat账号绑定状态 name
     */
    public String wechatNick;
    /**
     * wechat账号绑定状态 platform
     */
    public String wechatPlat;
    /**
     * wechat账号绑定状态 UnBind Enable (0：启用，请求解绑接口，1：禁用，不提供解绑入口)
     */

    public int wechatUnBindEnable;
    /**
     * wechat账号绑定状态 平台ID
     */
    public int wechatPlatformId = 6;

    /**
     * apple账号绑定状态 (0：未绑定 1：已绑定)
     */
    public int appleBind;
    /**
     * apple账号绑定状态 name
     */
    public String appleNick;
    /**
     * apple账号绑定状态 platform
     */
    public String applePlat;
    /**
     * apple账号绑定状态 UnBind Enable (0：启用，请求解绑接口，1：禁用，不提供解绑入口)
     */

    public int appleUnBindEnable;
    /**
     * apple账号绑定状态 平台ID
     */
    public int appPlatformId = 9;
    /**
     * douyin账号绑定状态 (0：未绑定 1：已绑定)
     */
    public int douyinBind;
    /**
     * douyin账号绑定状态 name
     */
    public String douyinNick;
    /**
     * douyin账号绑定状态 platform
     */
    public String douyinPlat;
    /**
     * douyin账号绑定状态 UnBind Enable (0：启用，请求解绑接口，1：禁用，不提供解绑入口)
     */

    public int douyinUnBindEnable;
    /**
     * douyin账号绑定状态 平台ID
     */
    public int douyinPlatformId = 16;

    /**
     * gamecenter账号绑定状态 (0：未绑定 1：已绑定)
     */
    public int gamecenterBind;
    /**
     * gamecenter账号绑定状态 name
     */
    public String gamecenterNick;
    /**
     * gamecenter账号绑定状态 platform
     */
    public String gamecenterPlat;
    /**
     * gamecenter账号绑定状态 UnBind Enable (0：启用，请求解绑接口，1：禁用，不提供解绑入口)
     */
    public int gamecenterUnBindEnable;
    /**
     * gamecenter账号绑定状态 平台ID
     */
    public int gamecenterPlatformId = 17;

    /**
     * 剩余可解绑定次数
     */
    public int unbindNum;

    /**
     * 从JSON对象解析
     */
    public static AccountCenterBindStatus fromJson(JSONObject data) {
        // For a missing key, the has() check gives the same result that optInt and optString would
        // return anyway: 0 and an empty string. If a key is present, optInt turns a numeric string
        // such as "1" into 1 and gives 0 for any other value that is not a number.
        int wegameBind = data.has("wegameBind") ? data.optInt("wegameBind") : 0;
        String wegameNick = data.has("wegameNick") ? data.optString("wegameNick") : "";
        String wegamePlat = data.has("wegamePlat") ? data.optString("wegamePlat") : "";
        int wegameUnBindEnable = data.has("wegameUnBindEnable") ? data.optInt("wegameUnBindEnable") : 0;
        // From taptap onward, each group reads its unbind-enable value before plat, while wegame
        // reads plat first. The order has no effect, because each read is independent and the
        // assignments below follow the field order.
        int taptapBind = data.has("taptapBind") ? data.optInt("taptapBind") : 0;
        String taptapNick = data.has("taptapNick") ? data.optString("taptapNick") : "";
        int taptapUnBindEnable = data.has("taptapUnBindEnable") ? data.optInt("taptapUnBindEnable") : 0;
        String taptapPlat = data.has("taptapPlat") ? data.optString("taptapPlat") : "";
        int kuaibaoBind = data.has("kuaibaoBind") ? data.optInt("kuaibaoBind") : 0;
        String kuaibaoNick = data.has("kuaibaoNick") ? data.optString("kuaibaoNick") : "";
        int kuaibaoUnBindEnable = data.has("kuaibaoUnBindEnable") ? data.optInt("kuaibaoUnBindEnable") : 0;
        String kuaibaoPlat = data.has("kuaibaoPlat") ? data.optString("kuaibaoPlat") : "";
        int qqBind = data.has("qqBind") ? data.optInt("qqBind") : 0;
        String qqNick = data.has("qqNick") ? data.optString("qqNick") : "";
        int qqUnBindEnable = data.has("qqUnBindEnable") ? data.optInt("qqUnBindEnable") : 0;
        String qqPlat = data.has("qqPlat") ? data.optString("qqPlat") : "";
        int wechatBind = data.has("wechatBind") ? data.optInt("wechatBind") : 0;
        String wechatNick = data.has("wechatNick") ? data.optString("wechatNick") : "";
        int wechatUnBindEnable = data.has("wechatUnBindEnable") ? data.optInt("wechatUnBindEnable") : 0;
        String wechatPlat = data.has("wechatPlat") ? data.optString("wechatPlat") : "";
        int appleBind = data.has("appleBind") ? data.optInt("appleBind") : 0;
        String appleNick = data.has("appleNick") ? data.optString("appleNick") : "";
        int appleUnBindEnable = data.has("appleUnBindEnable") ? data.optInt("appleUnBindEnable") : 0;
        String applePlat = data.has("applePlat") ? data.optString("applePlat") : "";
        int douyinBind = data.has("douyinBind") ? data.optInt("douyinBind") : 0;
        String douyinNick = data.has("douyinNick") ? data.optString("douyinNick") : "";
        int douyinUnBindEnable = data.has("douyinUnBindEnable") ? data.optInt("douyinUnBindEnable") : 0;
        String douyinPlat = data.has("douyinPlat") ? data.optString("douyinPlat") : "";
        int gamecenterBind = data.has("gamecenterBind") ? data.optInt("gamecenterBind") : 0;
        String gamecenterNick = data.has("gamecenterNick") ? data.optString("gamecenterNick") : "";
        int gamecenterUnBindEnable = data.has("gamecenterUnBindEnable") ? data.optInt("gamecenterUnBindEnable") : 0;
        String gamecenterPlat = data.has("gamecenterPlat") ? data.optString("gamecenterPlat") : "";
        // A missing unbindNum gives 0, the same as a response that sends 0, so callers cannot tell
        // the two cases apart.
        int unbindNum = data.has("unbindNum") ? data.optInt("unbindNum") : 0;
        // A new instance starts with each platform ID at its initializer value, for example
        // qqPlatformId 5, wechatPlatformId 6 and douyinPlatformId 16. The assignments below
        // replace only the parsed fields, so these IDs never come from the JSON.
        AccountCenterBindStatus mBody = new AccountCenterBindStatus();
        // Values are copied platform by platform in declaration order. Adding a platform means
        // adding its reads above, its assignments here, its keys in toJson and its entries in
        // toString, because these four lists are kept in step by hand.
        mBody.wegameBind = wegameBind;
        mBody.wegameNick = wegameNick;
        mBody.wegamePlat = wegamePlat;
        mBody.wegameUnBindEnable = wegameUnBindEnable;
        mBody.taptapBind = taptapBind;
        mBody.taptapNick = taptapNick;
        mBody.taptapPlat = taptapPlat;
        mBody.taptapUnBindEnable = taptapUnBindEnable;
        mBody.kuaibaoBind = kuaibaoBind;
        mBody.kuaibaoNick = kuaibaoNick;
        mBody.kuaibaoPlat = kuaibaoPlat;
        mBody.kuaibaoUnBindEnable = kuaibaoUnBindEnable;
        mBody.qqBind = qqBind;
        mBody.qqNick = qqNick;
        mBody.qqPlat = qqPlat;
        mBody.qqUnBindEnable = qqUnBindEnable;
        mBody.wechatBind = wechatBind;
        mBody.wechatNick = wechatNick;
        mBody.wechatPlat = wechatPlat;
        mBody.wechatUnBindEnable = wechatUnBindEnable;
        mBody.appleBind = appleBind;
        mBody.appleNick = appleNick;
        mBody.applePlat = applePlat;
        mBody.appleUnBindEnable = appleUnBindEnable;
        mBody.douyinBind = douyinBind;
        mBody.douyinNick = douyinNick;
        mBody.douyinPlat = douyinPlat;
        mBody.douyinUnBindEnable = douyinUnBindEnable;
        mBody.gamecenterBind = gamecenterBind;
        mBody.gamecenterNick = gamecenterNick;
        mBody.gamecenterPlat = gamecenterPlat;
        mBody.gamecenterUnBindEnable = gamecenterUnBindEnable;
        // unbindNum is the only field outside the platform groups, so it is set last, after all
        // eight platforms.
        mBody.unbindNum = unbindNum;
        return mBody;
    }

    @Override
    public String toString() {
        // Lists every field, including the eight platform IDs that toJson leaves out, and wraps
        // strings in single quotes. A nick or plat that a caller set to null prints as 'null'.
        return "AccountCenterBindStatus{" +
                "wegameBind=" + wegameBind +
                ", wegameNick='" + wegameNick + '\'' +
                ", wegamePlat='" + wegamePlat + '\'' +
                ", wegameUnBindEnable=" + wegameUnBindEnable +
                ", wegamePlatformId=" + wegamePlatformId +
                ", taptapBind=" + taptapBind +
                ", taptapNick='" + taptapNick + '\'' +
                ", taptapPlat='" + taptapPlat + '\'' +
                ", taptapUnBindEnable=" + taptapUnBindEnable +
                ", taptapPlatformId=" + taptapPlatformId +
                ", kuaibaoBind=" + kuaibaoBind +
                ", kuaibaoNick='" + kuaibaoNick + '\'' +
                ", kuaibaoPlat='" + kuaibaoPlat + '\'' +
                ", kuaibaoUnBindEnable=" + kuaibaoUnBindEnable +
                ", kuaibaoPlatformId=" + kuaibaoPlatformId +
                ", qqBind=" + qqBind +
                ", qqNick='" + qqNick + '\'' +
                ", qqPlat='" + qqPlat + '\'' +
                ", qqUnBindEnable=" + qqUnBindEnable +
                ", qqPlatformId=" + qqPlatformId +
                ", wechatBind=" + wechatBind +
                ", wechatNick='" + wechatNick + '\'' +
                ", wechatPlat='" + wechatPlat + '\'' +
                ", wechatUnBindEnable=" + wechatUnBindEnable +
                ", wechatPlatformId=" + wechatPlatformId +
                ", appleBind=" + appleBind +
                ", appleNick='" + appleNick + '\'' +
                ", applePlat='" + applePlat + '\'' +
                ", appleUnBindEnable=" + appleUnBindEnable +
                ", appPlatformId=" + appPlatformId +
                ", douyinBind=" + douyinBind +
                ", douyinNick='" + douyinNick + '\'' +
                ", douyinPlat='" + douyinPlat + '\'' +
                ", douyinUnBindEnable=" + douyinUnBindEnable +
                ", douyinPlatformId=" + douyinPlatformId +
                ", gamecenterBind=" + gamecenterBind +
                ", gamecenterNick='" + gamecenterNick + '\'' +
                ", gamecenterPlat='" + gamecenterPlat + '\'' +
                ", gamecenterUnBindEnable=" + gamecenterUnBindEnable +
                ", gamecenterPlatformId=" + gamecenterPlatformId +
                ", unbindNum=" + unbindNum +
                '}';
    }

    /**
     * 序列化为JSON对象
     */
    public JSONObject toJson() {
        // Keys match the ones fromJson reads, one for one, so the result can be parsed back into
        // an equal set of bind fields. Platform IDs are not written, so a receiver relies on its
        // own initializer values.
        JSONObject testJsonData = new JSONObject();
        // If a nick or plat field is null, put removes that key instead of storing JSON null.
        // fromJson then reads the missing key back as an empty string, so null and "" end up the
        // same after a round trip.
        try {
            testJsonData.put("wegameBind", wegameBind);
            testJsonData.put("wegameNick", wegameNick);
            testJsonData.put("wegamePlat", wegamePlat);
            testJsonData.put("wegameUnBindEnable", wegameUnBindEnable);
            testJsonData.put("taptapBind", taptapBind);
            testJsonData.put("taptapNick", taptapNick);
            testJsonData.put("taptapPlat", taptapPlat);
            testJsonData.put("taptapUnBindEnable", taptapUnBindEnable);
            testJsonData.put("kuaibaoBind", kuaibaoBind);
            testJsonData.put("kuaibaoNick", kuaibaoNick);
            testJsonData.put("kuaibaoPlat", kuaibaoPlat);
            testJsonData.put("kuaibaoUnBindEnable", kuaibaoUnBindEnable);
            testJsonData.put("qqBind", qqBind);
            testJsonData.put("qqNick", qqNick);
            testJsonData.put("qqPlat", qqPlat);
            testJsonData.put("qqUnBindEnable", qqUnBindEnable);
            testJsonData.put("wechatBind", wechatBind);
            testJsonData.put("wechatNick", wechatNick);
            testJsonData.put("wechatPlat", wechatPlat);
            testJsonData.put("wechatUnBindEnable", wechatUnBindEnable);
            testJsonData.put("appleBind", appleBind);
            testJsonData.put("appleNick", appleNick);
            testJsonData.put("applePlat", applePlat);
            testJsonData.put("appleUnBindEnable", appleUnBindEnable);
            testJsonData.put("douyinBind", douyinBind);
            testJsonData.put("douyinNick", douyinNick);
            testJsonData.put("douyinPlat", douyinPlat);
            testJsonData.put("douyinUnBindEnable", douyinUnBindEnable);
            testJsonData.put("gamecenterBind", gamecenterBind);
            testJsonData.put("gamecenterNick", gamecenterNick);
            testJsonData.put("gamecenterPlat", gamecenterPlat);
            testJsonData.put("gamecenterUnBindEnable", gamecenterUnBindEnable);
            // unbindNum goes last, matching its place in fromJson.
            testJsonData.put("unbindNum", unbindNum);
            return testJsonData;
        } catch (JSONException e) {
        }
        // Reached only if a put throws JSONException. Because the exception is dropped, this
        // returns the object holding the keys added before the failure.
        return testJsonData;
    }
}
