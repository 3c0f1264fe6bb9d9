/*
 * Holds what an init reply configures: a notice, an update offer, several SwitchInfo switches, and
 * flags, as a serializable mutable bean. String fields start as the empty string rather than null.
 * The SwitchInfo fields start null, and the ints and booleans start at 0 and false. Setters store
 * values as given, so any of these defaults holds until the reply's setter runs.
 */
package com.ralsatec.bean;

import java.io.Serializable;
import java.util.HashMap;

/** What the init reply configures: notice, update, switches. */
public class SdkInfo implements Serializable {
    private int noticeType;
    private String noticeMsg = "";
    private String noticeTitle = "";
    /**
     * An int with no range check, read back unchanged by getUpdateType.
     */
    private int updateType;
    private String updateMsg = "";
    private String updateUrl = "";
    /**
     * Read through getUpdateByBrowser, not through an is-style getter, unlike clipboardOpen, which
     * is read through isClipboardOpen.
     */
    private boolean updateByBrowser;
    private String updateApkMd5 = "";
    private String orderListUrl = "";
    private String mainLandHelpCenterJson = "";
    /**
     * Each SwitchInfo field is held by reference and starts null. Serializing an instance also
     * serializes any non-null SwitchInfo, which must then be Serializable or writing throws
     * NotSerializableException.
     */
    private SwitchInfo forbiddenLogin;
    private SwitchInfo forbiddenPay;
    private SwitchInfo switchLoginPrompt;
    private SwitchInfo switchLogin;
    private SwitchInfo switchCustomerService;
    private boolean uploadAppInfo;
    private boolean checkPay;
    private boolean switchLoginProtocol;
    private boolean clipboardOpen;
    /**
     * An int, read as 0 until setGid runs.
     */
    private int gid;

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public boolean getUpdateByBrowser() {
        return updateByBrowser;
    }

    public void setUpdateByBrowser(boolean updateByBrowser) {
        this.updateByBrowser = updateByBrowser;
    }

    public String getUpdateApkMd5() {
        return updateApkMd5;
    }

    public void setUpdateApkMd5(String updateApkMd5) {
        this.updateApkMd5 = updateApkMd5;
    }

    public void setOrderListUrl(String orderListUrl) {
        this.orderListUrl = orderListUrl;
    }

    public void setMainLandHelpCenterJson(String mainLandHelpCenterJson) {
        this.mainLandHelpCenterJson = mainLandHelpCenterJson;
    }

    public void setForbiddenLogin(SwitchInfo forbiddenLogin) {
        this.forbiddenLogin = forbiddenLogin;
    }

    /**
     * Returns null until setForbiddenPay has run, since this field has no initial value, so a
     * reader must check for null before use.
     */
    public SwitchInfo getForbiddenPay() {
        return forbiddenPay;
    }

    public void setForbiddenPay(SwitchInfo forbiddenPay) {
        this.forbiddenPay = forbiddenPay;
    }

    public void setSwitchLoginPrompt(SwitchInfo switchLoginPrompt) {
        this.switchLoginPrompt = switchLoginPrompt;
    }

    public void setSwitchLogin(SwitchInfo switchLogin) {
        this.switchLogin = switchLogin;
    }

    public void setSwitchCustomerService(SwitchInfo switchCustomerService) {
        this.switchCustomerService = switchCustomerService;
    }

    public void setUploadAppInfo(boolean uploadAppInfo) {
        this.uploadAppInfo = uploadAppInfo;
    }

    public void setCheckPay(boolean checkPay) {
        this.checkPay = checkPay;
    }

    public void setSwitchLoginProtocol(boolean switchLoginProtocol) {
        this.switchLoginProtocol = switchLoginProtocol;
    }

    public void setClipboardOpen(boolean clipboardOpen) {
        this.clipboardOpen = clipboardOpen;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public boolean isClipboardOpen() {
        return clipboardOpen;
    }

}
