/*
 * Formats SDK order, user and role beans as key=value text with one pair per line, and shows
 * toasts through TaskRunner. Each formatter returns an empty string for null input and leaves no
 * trailing newline.
 */
package com.ralsatec.channel.sample.utils;

import android.app.Activity;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.utils.TaskRunner;

public class SampleUtils {
    /**
     * Public static flags that any caller can read and set. Nothing in this file changes them.
     */
    public static Boolean enterGameSubmitted = false;
    public static Boolean createRoleSubmitted = false;
    public static Boolean levelUpSubmitted = false;

    public static String getOrderInfoContent(OrderInfo orderInfo) {
        if (orderInfo == null)
            return "";
        // Example: cpOrderId A1, goodsId g2 and extraParams x give three lines: cpOrderId=A1,
        // goodsId=g2 and extraParams=x.
        return "cpOrderId=" + orderInfo.getCpOrderId() + "\n"
                + "goodsId=" + orderInfo.getGoodsId() + "\n"
                + "extraParams=" + orderInfo.getExtraParams();
    }

    public static String getUserInfoContent(UserInfo userInfo) {
        if (userInfo == null)
            return "";
        return "uid=" + userInfo.getUid() + "\n"
                + "username=" + userInfo.getUsername() + "\n"
                + "token=" + userInfo.getToken();
    }

    public static String getPayRoleInfo(RoleInfo roleInfo) {
        if (roleInfo == null)
            return "";
        // Eight role fields. getSubmitRoleInfo repeats these same eight in the same order and then
        // adds more.
        return "roleId=" + roleInfo.getRoleId() + "\n"
                + "roleName=" + roleInfo.getRoleName() + "\n"
                + "serverId=" + roleInfo.getServerId() + "\n"
                + "serverName=" + roleInfo.getServerName() + "\n"
                + "roleLevel=" + roleInfo.getRoleLevel() + "\n"
                + "vipLevel=" + roleInfo.getVipLevel() + "\n"
                + "roleBalance=" + roleInfo.getRoleBalance() + "\n"
                + "partyName=" + roleInfo.getPartyName();
    }

    public static String getSubmitRoleInfo(RoleInfo roleInfo) {
        if (roleInfo == null)
            return "";
        // Starts with the eight fields of getPayRoleInfo, then adds creation time, party, gender,
        // power, profession and friend list fields, seventeen lines in all.
        return "roleId=" + roleInfo.getRoleId() + "\n"
                + "roleName=" + roleInfo.getRoleName() + "\n"
                + "serverId=" + roleInfo.getServerId() + "\n"
                + "serverName=" + roleInfo.getServerName() + "\n"
                + "roleLevel=" + roleInfo.getRoleLevel() + "\n"
                + "vipLevel=" + roleInfo.getVipLevel() + "\n"
                + "roleBalance=" + roleInfo.getRoleBalance() + "\n"
                + "partyName=" + roleInfo.getPartyName() + "\n"
                + "roleCreateTime=" + roleInfo.getRoleCreateTime() + "\n"
                + "partyId=" + roleInfo.getPartyId() + "\n"
                + "roleGender=" + roleInfo.getRoleGender() + "\n"
                + "rolePower=" + roleInfo.getRolePower() + "\n"
                + "partyRoleId=" + roleInfo.getPartyRoleId() + "\n"
                + "partyRoleName=" + roleInfo.getPartyRoleName() + "\n"
                + "professionId=" + roleInfo.getProfessionId() + "\n"
                + "profession=" + roleInfo.getProfession() + "\n"
                + "friendList=" + roleInfo.getFriendList();
    }

    public static void showTip(Activity activity, String text) {
        // The toast is wrapped in a Runnable passed to TaskRunner.runOnUiThread instead of being
        // shown directly. The anonymous class captures activity and text.
        TaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaskRunner.showToast(activity, text);
            }
        });
    }

}
