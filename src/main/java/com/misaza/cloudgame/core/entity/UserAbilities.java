/*
 * Holds a user's entitlements as received: free and paid durations, play-card state, login name, a
 * prop activity total kept as text, dialog text and link, and a test-user flag. Almost every
 * accessor is a plain getter or setter. The one exception is getPropActivityTotal, which swaps a
 * null or empty total for "0" and stores it back. MAX_FREE_TIME is a public constant of 600 for
 * callers.
 */
package com.misaza.cloudgame.core.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * @Desc: 用户权益
 */
public final class UserAbilities implements Serializable {
    private int weilinSdkStatus;
    private int freeDuration;
    private int paidDuration;
    private int playCardEnable;
    private int playCardEndSec;
    /**
     * Text kept alongside playCardEndSec; the two are set independently and never cross-checked.
     */
    private String playCardEndText;
    private String loginName;
    private String propActivityTotal;
    private String dialogTips;
    private String dialogLink;
    /**
     * Set explicitly to 0, which is also the default for an int field.
     */
    private int testUser = 0;
    public static final int MAX_FREE_TIME = 600;

    public String getDialogLink() {
        return dialogLink;
    }

    public String getDialogTips() {
        return dialogTips;
    }

    public int getFreeDuration() {
        return freeDuration;
    }

    public String getLoginName() {
        return loginName;
    }

    public int getPaidDuration() {
        return paidDuration;
    }

    public int getPlayCardEnable() {
        return playCardEnable;
    }

    public int getPlayCardEndSec() {
        return playCardEndSec;
    }

    public String getPlayCardEndText() {
        return playCardEndText;
    }

    /**
     * This getter writes to the object: a null or empty total becomes "0" and is stored in the
     * field. Before the first call, toString shows null or an empty string. After the first call
     * it shows '0'. A later setPropActivityTotal(null) is again turned into "0" on the next read.
     */
    public String getPropActivityTotal() {
        if (TextUtils.isEmpty(propActivityTotal)) {
            propActivityTotal = "0";
        }
        return propActivityTotal;
    }

    public int getTestUser() {
        return testUser;
    }

    public int getWeilinSdkStatus() {
        return weilinSdkStatus;
    }

    public void setDialogLink(String dialogLink) {
        this.dialogLink = dialogLink;
    }

    public void setDialogTips(String dialogTips) {
        this.dialogTips = dialogTips;
    }

    public void setFreeDuration(int freeDuration) {
        this.freeDuration = freeDuration;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPaidDuration(int paidDuration) {
        this.paidDuration = paidDuration;
    }

    public void setPlayCardEnable(int playCardEnable) {
        this.playCardEnable = playCardEnable;
    }

    public void setPlayCardEndSec(int playCardEndSec) {
        this.playCardEndSec = playCardEndSec;
    }

    public void setPlayCardEndText(String playCardEndText) {
        this.playCardEndText = playCardEndText;
    }

    public void setPropActivityTotal(String propActivityTotal) {
        this.propActivityTotal = propActivityTotal;
    }

    public void setTestUser(int testUser) {
        this.testUser = testUser;
    }

    public void setWeilinSdkStatus(int weilinSdkStatus) {
        this.weilinSdkStatus = weilinSdkStatus;
    }

    @Override
    public String toString() {
        // Prints the raw propActivityTotal, not the "0" default that the getter supplies.
        return "UserAbilities{" +
                "weilinSdkStatus=" + weilinSdkStatus +
                ", freeDuration=" + freeDuration +
                ", paidDuration=" + paidDuration +
                ", playCardEnable=" + playCardEnable +
                ", playCardEndSec=" + playCardEndSec +
                ", playCardEndText='" + playCardEndText + '\'' +
                ", loginName='" + loginName + '\'' +
                ", propActivityTotal='" + propActivityTotal + '\'' +
                ", dialogTips='" + dialogTips + '\'' +
                ", dialogLink='" + dialogLink + '\'' +
                ", testUser='" + testUser + '\'' +
                '}';
    }
}
