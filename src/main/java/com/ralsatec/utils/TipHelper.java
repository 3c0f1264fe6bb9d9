/*
 * Builds integration-error tips, each an instruction text followed by a documentation link in HTML
 * markup. showTip shows them in a FuncErrTipDialog on the sample channel and logs them otherwise.
 * The check methods pick the tip that applies, pass it to showTip and return whether the channel
 * counts as sample; when nothing is missing they return false without showing anything.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.channel.sample.view.FuncErrTipDialog;
import com.ralsatec.compat.CompatHelper;

/**
 * 接入检查提示：在 sample 渠道下以弹窗提示接入错误，否则只输出日志。
 */
public class TipHelper {
    /**
     * Read by checkApplication: false selects the Application tip; when true, tipDismissed decides
     * between showing the empty tip and returning false.
     */
    public static boolean appTipRequired;
    public static boolean tipDismissed;


    public static String getApplicationTip() {
        StringBuilder builder = new StringBuilder();
        builder.append("游戏的Application类，需继承SdkApplication");
        appendDocLink(builder);
        return builder.toString();
    }

    public static String getOrderInfoTip() {
        StringBuilder builder = new StringBuilder();
        builder.append("OrderInfo值为空，请检查以下接口：");
        builder.append("pay(Activity activity, OrderInfo roleInfo)");
        appendDocLink(builder);
        return builder.toString();
    }

    public static String getShareTip() {
        StringBuilder builder = new StringBuilder();
        builder.append("分享功能，需要在渠道包进行测试！");
        appendDocLink(builder);
        return builder.toString();
    }

    public static String getEmptyTip() {
        StringBuilder builder = new StringBuilder();
        builder.append("");
        appendDocLink(builder);
        return builder.toString();
    }

    /**
     * A null or empty channel name also counts as sample.
     */
    private static boolean isSampleChannel() {
        String channel = ConfigManager.getInstance().getChannelName();
        return TextUtils.isEmpty(channel) || "sample".equals(channel);
    }

    /**
     * roleType 1, 2 and 3 name enterGame, createNewRole and roleLevelUp; any other value, such as
     * the 0 passed by checkPayParams, names the pay variant.
     */
    public static String getRoleInfoTip(int roleType) {
        StringBuilder builder = new StringBuilder();
        builder.append("RoleInfo值为空，请检查以下接口：");
        builder.append(roleType == 1 ? "enterGame(Activity activity, RoleInfo roleInfo)"
                : (roleType == 2 ? "createNewRole(Activity activity, RoleInfo roleInfo)"
                : (roleType == 3 ? "roleLevelUp(Activity activity, RoleInfo roleInfo)"
                : "pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo)")));
        appendDocLink(builder);
        return builder.toString();
    }

    public static void showShareTip(Activity activity) {
        if (isSampleChannel()) {
            showTip(activity, "", getShareTip());
        }
    }

    /**
     * Opens a colored font tag and an anchor whose target depends on CompatHelper.isBusiness, then
     * appends the link label and closes the font; returns the same builder.
     */
    private static StringBuilder appendDocLink(StringBuilder builder) {
        builder.append("");
        builder.append("");
        builder.append("<font color=\"#03A9F4\">");
        builder.append(
                CompatHelper.getInstance().isBusiness() ?
                        "<a href=\"http://docs.vendor-one.example/sdk/android/quick-start/access.html\">" :
                        "<a href=\"http://docs.vendor-two.example/sdk-new/android/quick-start/access.html\">");
        builder.append("文档参考地址");
        builder.append("</font>");
        return builder;
    }

    /**
     * Dialog only on the sample channel with a non-null activity; otherwise the tip goes to the
     * error log as "title, content". Any Throwable while showing is swallowed, so a failed tip
     * never reaches the caller.
     */
    private static void showTip(Activity activity, String title, String content) {
        try {
            if (isSampleChannel() && activity != null) {
                new FuncErrTipDialog(activity, title, content).show();
            } else {
                Log.e("frameLib", title + ", " + content);
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * Returns false without showing anything only when appTipRequired and tipDismissed are both
     * true; otherwise shows a tip and returns whether the channel is sample.
     */
    public static boolean checkApplication(Activity activity) {
        String tips = "";
        if (!appTipRequired) {
            tips = getApplicationTip();
        } else if (tipDismissed) {
            return false;
        } else {
            tips = getEmptyTip();
        }
        showTip(activity, "", tips);
        return isSampleChannel();
    }

    /**
     * A missing order is reported before a missing role; with both present nothing is shown and
     * false is returned.
     */
    public static boolean checkPayParams(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        String tips = "";
        if (orderInfo == null) {
            tips = getOrderInfoTip();
        } else if (roleInfo == null) {
            tips = getRoleInfoTip(0);
        } else {
            return false;
        }
        showTip(activity, "", tips);
        return isSampleChannel();
    }

    /**
     * Returns false when roleInfo is present; otherwise shows the tip for that roleType and
     * returns isSampleChannel.
     */
    public static boolean checkRoleParams(Activity activity, RoleInfo roleInfo, int roleType) {
        if (roleInfo == null) {
            showTip(activity, "", getRoleInfoTip(roleType));
            return isSampleChannel();
        } else {
            return false;
        }
    }
}
