/*
 * Defines the SDK's error codes as enum constants, each holding a numeric code, a message, a
 * user-facing tip and details. Some message and tip values are literal text while others are
 * resource-style names; the Context overloads pass the field to ResourceUtils.getString and use
 * the result, whereas the plain overloads use the field as stored. Each getCodeAnd method logs the
 * full record at debug level before returning.
 */
package com.ralsatec.common;

import android.content.Context;
import android.util.Log;

import com.ralsatec.utils.ResourceUtils;

/**
 * <p>@Description : SDK错误码</p>
 */
public enum ErrorCode {
    /**
     * Each constant has a distinct code, and many leave tip and details empty, so getCodeAndTip
     * returns an empty tip for them.
     */
    INIT_PROTOCOL(2110001, "init() must after IProtocolListener.onAgree()", "", ""),
    INIT_ACTIVITY(2110002, "init but activity is null", "", ""),
    SAMPLE_ACCOUNT_TIP(2120001, "母包登录账号为空", "账号不能为空", ""),
    SAMPLE_VIRTUAL_LOGIN_FAILED(2120002, "测试登录失败", "", ""),
    SAMPLE_ENTER_WAIT_LOGIN(2150001, "母包未登录之前点击进入游戏按钮", "进入游戏失败：用户未登录", ""),
    SAMPLE_CREATE_WAIT_LOGIN(2150002, "母包未登录之前点击创建角色按钮", "创建角色失败：用户未登录", ""),
    SAMPLE_UP_WAIT_LOGIN(2150003, "母包未登录之前点击角色升级按钮", "角色升级失败：用户未登录", ""),
    SAMPLE_LOGOUT_FAILED(2160001, "测试切换账号失败", "", ""),
    LOGIN_TOO_OFTEN(2120003, "Login too often.", "", ""),
    LOGIN_WAIT_INIT(2120004, "please wait for init success", "", ""),
    PAY_TOO_OFTEN(2130001, "Pay too often.", "", ""),
    PAY_WAIT_INIT(2130002, "please wait for init success", "", ""),
    PAY_WAIT_LOGIN(2130003, "hu_text_user_not_login", "", ""),
    SAMPLE_VIRTUAL_PAY_FAILED(2130004, "支付失败", "", ""),
    SAMPLE_PAY_FAILED_WITH_NOT_TEST_ACCOUNT(2130005, "请使用测试账号进行支付操作", "", ""),
    INIT_NET_FAILED(2190001, "", "hu_init_fail_tip", ""),
    LOGIN_TOKEN_EXPIRE(2190002, "", "hu_text_login_again", ""),
    NET_ERROR(2190003, "hu_text_network_not_open", "", ""),
    ENTER_ACTIVE(2190004, "", "hu_text_please_input_active_code", ""),
    ALL_NET_FAILED(2190005, "网络异常：所有服务器轮询完毕并且全部失败", "", ""),
    NET_NOT_CONNECT(2190006, "", "hu_text_update_no_network", ""),
    NO_MEMORY(2190007, "", "hu_text_update_no_memory", ""),
    DOWNLOAD_FAILED(2190008, "", "hu_text_update_retry", ""),;

    private static final String LOG_TAG = "frameLib.ErrorCode";

    /**
     * These fields are not final and have public setters; since each enum constant exists once per
     * class loader, a setter call changes that constant for every later user.
     */
    private int code;
    private String message;
    private String tip;
    private String details;

    ErrorCode(int code, String message, String tip, String details) {
        this.code = code;
        this.message = message;
        this.tip = tip;
        this.details = details;
    }

    public int getCode() {
        return code;
    }

    /**
     * 以Message和Code的形式返回
     *
     * @return message(code)
     */
    public String getCodeAndMessage() {
        // The record is built by string concatenation in a JSON-like layout and is only logged;
        // the return value is the message followed by the code in parentheses, e.g. NET_ERROR
        // gives "hu_text_network_not_open(2190003)".
        String error = "{\n" +
                "\t\"error\": {\n" +
                "\t\t\"code\": " + code + ",\n" +
                "\t\t\"message\": \"" + message + "\",\n" +
                "\t\t\"tip\": \"" + tip + "\",\n" +
                "\t\t\"details\": \"" + details + "\"\n" +
                "\t}\n" +
                "}";
        Log.d(LOG_TAG, "record:\n" + error);
        return message + "(" + code + ")";
    }

    /**
     * 记录错误信息并返回Tip
     *
     * @return tip
     */
    public String getCodeAndTip() {
        // Logs the same record as getCodeAndMessage but returns the tip alone, without the code.
        String error = "{\n" +
                "\t\"error\": {\n" +
                "\t\t\"code\": " + code + ",\n" +
                "\t\t\"message\": \"" + message + "\",\n" +
                "\t\t\"tip\": \"" + tip + "\",\n" +
                "\t\t\"details\": \"" + details + "\"\n" +
                "\t}\n" +
                "}";
        Log.d(LOG_TAG, "record:\n" + error);
        return tip;
    }

    public String getDetails() {
        return details;
    }

    public String getMessage() {
        return message;
    }

    public String getTip() {
        return tip;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getCodeAndMessage(Context context) {
        // The stored message is looked up through ResourceUtils with this context, and the
        // looked-up text is both logged and returned with the code appended in parentheses.
        String messageRes = ResourceUtils.getString(context, this.message);
        String error = "{\n" +
                "\t\"error\": {\n" +
                "\t\t\"code\": " + this.code + ",\n" +
                "\t\t\"message\": \"" + messageRes + "\",\n" +
                "\t\t\"tip\": \"" + this.tip + "\",\n" +
                "\t\t\"details\": \"" + this.details + "\"\n" +
                "\t}\n" +
                "}";
        Log.d(LOG_TAG, "record:\n" + error);
        return messageRes + "(" + this.code + ")";
    }

    public String getCodeAndTip(Context context) {
        // Only the tip is looked up here; the logged message stays the raw field, and the
        // looked-up tip is returned without the code.
        String tipRes = ResourceUtils.getString(context, this.tip);
        String error = "{\n" +
                "\t\"error\": {\n" +
                "\t\t\"code\": " + this.code + ",\n" +
                "\t\t\"message\": \"" + this.message + "\",\n" +
                "\t\t\"tip\": \"" + tipRes + "\",\n" +
                "\t\t\"details\": \"" + this.details + "\"\n" +
                "\t}\n" +
                "}";
        Log.d(LOG_TAG, "record:\n" + error);
        return tipRes;
    }

}
