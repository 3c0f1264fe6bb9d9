/*
 * Holds a set of integer switches and a few URL strings from a configuration object. It is
 * Serializable, so it can be stored or passed as a whole.
 */
package com.ralsatec.official.entity.result;

import java.io.Serializable;

import com.ralsatec.official.data.JsonParsable;

import org.json.JSONObject;

public class NoticeConfig implements Serializable, JsonParsable {
    public int noticePre;
    public int noticeLogin;
    public int noticeGame;
    public int noticeForbidPay;
    public int noticePay;
    public int problem;
    public int loginCsEntry;
    public int payCsEntry;
    public int problemAccount;
    public int problemContactCs;
    public int bindPhoneExchange;
    public int problemPay;
    public int problemSmsVerify;
    public int modifyRealName;
    public int accountCancel;
    public int heroSpecialVip;
    public String heroSpecialVipUrl;
    public String heroSpecialVipRight;
    public String problemPayUrl;

    @Override
    public void parseJson(JSONObject json) {
        // A null object leaves every field at its current value.
        if (json == null) {
            return;
        }
        // Each integer switch reads 0 when its key is missing or its value cannot be read as a
        // number.
        this.noticePre = json.optInt("noticePre", 0);
        this.noticeLogin = json.optInt("noticeLogin", 0);
        this.noticeGame = json.optInt("noticeGame", 0);
        this.noticeForbidPay = json.optInt("noticeForbidPay", 0);
        this.noticePay = json.optInt("noticePay", 0);
        this.problem = json.optInt("problem", 0);
        this.loginCsEntry = json.optInt("loginCsEntry", 0);
        this.payCsEntry = json.optInt("payCsEntry", 0);
        this.problemAccount = json.optInt("problemAccount", 0);
        this.problemContactCs = json.optInt("problemContactCs", 0);
        this.bindPhoneExchange = json.optInt("bindPhoneExchange", 0);
        this.problemPay = json.optInt("problemPay", 0);
        // optString without a default gives an empty string rather than null for a missing key.
        // This matches the two heroSpecialVip strings below, which pass "" as their default
        // explicitly.
        this.problemPayUrl = json.optString("problemPayUrl");
        this.problemSmsVerify = json.optInt("problemSmsVerify", 0);
        json.optInt("", 0);
        this.modifyRealName = json.optInt("modifyRealName", 0);
        this.accountCancel = json.optInt("accountCancel", 0);
        this.heroSpecialVip = json.optInt("heroSpecialVip", 0);
        this.heroSpecialVipUrl = json.optString("heroSpecialVipUrl", "");
        this.heroSpecialVipRight = json.optString("heroSpecialVipRight", "");

    }
}
