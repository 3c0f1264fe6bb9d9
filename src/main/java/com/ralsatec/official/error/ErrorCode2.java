/*
 * Defines the program's error codes as enum constants, each holding a seven-digit code made of a
 * module prefix and a serial number (222 login, 224 identity check, 223 payment, 229 binding and
 * jumps), plus a message, a tip and details. Callers read a constant's fields, or call
 * logAndGetTip or resolveTip, which both write a JSON-shaped record through Logger.d and return a
 * tip. Some tips are keys prefixed zzsdk_ and others are literal text, and both kinds go unchanged
 * to ResourceLookup.getString in resolveTip.
 */
package com.ralsatec.official.error;

import android.content.Context;

import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceLookup;

/**
 * 错误码定义：模块代码 + 流水号。
 */
public enum ErrorCode2 {

    /**
     * 登录账号相关
     * 登录模块222
     */
    INIT_NETWORK_FAILED(2220001, "", "zzsdk_network_error_retry_login", ""),
    AGREE_PROTOCOL(2220002, "", "请先同意相关政策条款", ""),
    QUICK_LOGIN_FAILED(2220003, "", "zzsdk_login_no_pwd_error", ""),
    ACCOUNT_UPPER_LIMIT(2220004, "", "已达注销上限，请等待注销完成或撤销注销", ""),
    REGISTER_LOGIN_NULL(2220005, "", "请输入登录账号", ""),
    REGISTER_ACCOUNT_TIP(2220006, "", "账号格式错误：请调整为手机号/邮箱/用户名", ""),
    REGISTER_ACCOUNT_NULL(2220024, "", "请输入登录用户名", ""),
    /**
     * The tip holds two %d placeholders that nothing here fills in, so the caller must format it;
     * with 6 and 16 it becomes 用户名长度为6~16位.
     */
    REGISTER_ACCOUNT_LENGTH_NULL(2220007, "", "用户名长度为%d~%d位，请调整", ""),
    REGISTER_LOGIN_FORMAT_ERROR(2220008, "", "账号格式错误：登录账号由字母开头，6~16位字母、数字组成，不包含特殊符号，请调整", ""),
    REGISTER_LOGIN_ACCOUNT_FORMAT_ERROR(2220009, "", "账号格式不正确，请重新输入", ""),
    REGISTER_ACCOUNT_FORMAT_ERROR(2220010, "", "用户名格式不正确，请重新输入", ""),
    PASSWORD_IS_NULL(2220011, "", "请输入登录密码", ""),
    PASSWORD_LENGTH(2220012, "", "密码长度应为%d~%d位", ""),
    PASSWORD_FORMAT(2220013, "", "密码由%d~%d位字母或数字组成，区分大小写", ""),
    PASSWORD_LOGIN_SET(2220014,"","请设置登录密码",""),
    PASSWORD_LOGIN_SET_ORIGINAL(2220015,"","请输入原登录密码",""),
    PASSWORD_LOGIN_ORIGINAL_LENGTH(2220016,"","原登录密码长度应为%d~%d位",""),
    PASSWORD_LOGIN_ORIGINAL_FORMAT_ERROR(2220017,"","原登录密码错误",""),
    PASSWORD_LOGIN_SET_NEW(2220018,"","请设置新登录密码",""),
    PASSWORD_LOGIN_NEW_LENGTH(2220019,"","新密码长度应为%d~%d位",""),
    PASSWORD_LOGIN_NEW_FORMAT(2220020,"","新密码由%d~%d位字母或数字组成，区分大小写",""),
    PASSWORD_FORMAT_ERROR(2220021,"","密码格式不正确，请重新输入",""),
    PASSWORD_ORIGINAL_FORMAT_ERROR(2220022,"","原密码格式不正确，请重新输入",""),
    PASSWORD_NEW_FORMAT_ERROR(2220023,"","新密码格式不正确，请重新输入",""),

    /**
     * 实名认证相关
     * 实名认证模块
     */
    VERIFIED_NAME_ERROR(2240001,"","校验失败：请填写真实有效的姓名",""),
    VERIFIED_NUMBER_ERROR(2240002,"","校验失败：请填写真实有效的身份证号",""),
    VERIFIED_CHILD_ERROR(2240003,"","未成年人禁止进入游戏",""),
    VERIFIED_NUMBER_NULL(2240004,"","请输入身份证号",""),
    /**
     * This is one of the few entries with both a message and a tip; the message is literal text
     * and the tip is a key.
     */
    VERIFIED_CODE_NULL(2240005,"请输入验证码","zzsdk_v_code_is_null",""),
    /**
     * The tip is empty, so getTip and logAndGetTip return an empty string here and only getMessage
     * carries the text.
     */
    VERIFIED_PHONE_NUMBER_ERROR(2240006,"请输入11位有效手机号","",""),

    /**
     * 支付相关
     * 支付模块223
     */
    PAY_NET_BUSY(2230001, "",  "网络异常：请检查网络后重试", ""),
    /**
     * The tip repeats this constant's own code as literal text, so changing the number also means
     * editing the string.
     */
    PAY_INVALID_METHOD(2230002, "", "无法支付，Error:2230002", ""),
    PAY_LOAD_FAILED(2230003,"加载失败，请重试","",""),
    PAY_NOT_SUPPORT(2230004, "", "无法支付，Error:2230004", ""),
    PAY_COUNT_ERROR(2230005, "", "请输入正确的充值数量", ""),
    PAY_CARD_ERROR(2230006, "", "充值金额大于充值卡最大面额，请选择其它支付方式！", ""),
    PAY_NET_TIMEOUT(2230007, "", "网络异常：请检查网络后重试", ""),
    PAY_TYPE_ERROR(2230008, "", "暂时不能使用，请尝试其它支付方式！如有疑问请与客服联系！（待确认）", ""),
    PAY_CALLBACK_ERROR(2230009, "", "充值未到账！请立即联系客服解决问题。祝您游戏愉快！（待确认！）", ""),
    PAY_NO_SIM(2230010, "", "对不起，手机没有插入SIM卡，无法使用话费支付，请选择其它支付方式，如需帮助请联系客服!", ""),
    PAY_NO_CHANNEL(2230011, "", "获取不到支付通道，请选择其他方式!", ""),
    PAY_CHANNEL_ERROR(2230012, "", "很抱歉！未能获取到可用的支付通道。", ""),

    /**
     * 绑定手机号、邮箱
     * 绑定模块229
     */
    REQUEST_ERR_TIP(2290001, "", "zzsdk_request_err_tip", ""),
    PHONE_FORMAT_ERROR(2290002, "", "zzsdk_phone_number_is_err", ""),
    BIND_FAILED(2290003, "", "zzsdk_bind_failed", ""),
    EMAIL_ADDRESS_ERROR(2290004,"","zzsdk_tip_email_error",""),
    EMAIL_SEND_FAILED(2290005,"","zzsdk_bind_email_send_fail",""),
    EMAIL_ENTER_PLZ(2290006,"","zzsdk_tip_edit_email",""),

    
    /**
     * 登录状态失效
     */
    TOKEN_EXPIRED(30002, "登录状态已失效，请重新登录", "", ""),

    /**
     * 跳转功能
     * 跳转功能模块229
     */
    JUMP_ERROR(2290007,"跳转失败，请检查应用是否正常","",""),
    ;

    /**
     * The constructor sets these fields once, and nothing shown here changes them later.
     */
    private int code;
    private String message;
    private String tip;
    private String details;

    ErrorCode2(int code, String message, String tip, String details) {
        this.code = code;
        this.message = message;
        this.tip = tip;
        this.details = details;
    }

    public int getCode() {
        return code;
    }

    /**
     * Values are joined into the log text without escaping, and the tip is returned raw, without
     * resource lookup or placeholder formatting.
     */
    public String logAndGetTip() {
        Logger.d("record:\n" +
                "{\n" +
                "\t\"error\": {\n" +
                "\t\t\"code\": " + code + ",\n" +
                "\t\t\"message\": \"" + message + "\",\n" +
                "\t\t\"tip\": \"" + tip + "\",\n" +
                "\t\t\"details\": \"" + details + "\"\n" +
                "\t}\n" +
                "}");
        return tip;
    }

    public String getMessage() {
        return message;
    }

    public String getTip() {
        return tip;
    }

    /**
     * 通过 ResourceLookup.getString 按 tip 解析提示文本，记录日志后返回解析结果。
     */
    public String resolveTip(Context context) {
        // The stored tip is passed exactly as declared, so constants with an empty tip also go
        // through the lookup.
        String resolvedTip = ResourceLookup.getString(context, this.tip);
        // Unlike logAndGetTip, this record shows the resolved text instead of the stored tip, so
        // the two methods log differently for the same constant.
        Logger.d("record:\n" +
                  "{\n" +
                  "\t\"error\": {\n" +
                  "\t\t\"code\": " + code + ",\n" +
                  "\t\t\"message\": \"" + message + "\",\n" +
                  "\t\t\"tip\": \"" + resolvedTip + "\",\n" +
                  "\t\t\"details\": \"" + details + "\"\n" +
                  "\t}\n" +
                  "}"
        );

        return resolvedTip;
    }


}
