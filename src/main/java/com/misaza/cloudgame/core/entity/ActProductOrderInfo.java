/*
 * Holds the order details attached to a product purchase as a serializable bean: order number,
 * role, server and notify URL. Its only logic, revision, patches the notify URL from a JSON
 * string, and only while DeviceUtils.isHttpUrl does not accept the stored URL. All other fields
 * change only through their setters.
 */
package com.misaza.cloudgame.core.entity;

import android.text.TextUtils;

import com.eldetec.game.proguard.device.DeviceUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ActProductOrderInfo implements Serializable {
    private String cpOrderNo;
    private String roleId;
    private String roleName;
    private String cpNotifyUrl;
    private String serverId;

    public String getCpNotifyUrl() {
        return cpNotifyUrl;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * Leaves the object untouched in three cases: the current URL already passes isHttpUrl, param
     * is not valid JSON (the parse error is swallowed and jsonObject stays null), or the new value
     * equals the old one. optString returns an empty string for a missing key, so JSON without
     * "cpNotifyUrl" replaces a null or non-URL value with "".
     */
    public void revision(String param) {
        if (DeviceUtils.isHttpUrl(cpNotifyUrl)){
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(param);
        } catch(JSONException ignored){ }
        if (jsonObject==null){
            return;
        }
        String cpNotifyUrl = jsonObject.optString("cpNotifyUrl");
        if (TextUtils.equals(cpNotifyUrl, this.cpNotifyUrl)){
            return;
        }
        setCpNotifyUrl(cpNotifyUrl);
    }

    public void setCpNotifyUrl(String cpNotifyUrl) {
        this.cpNotifyUrl = cpNotifyUrl;
    }

    public void setCpOrderNo(String cpOrderNo) {
        this.cpOrderNo = cpOrderNo;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public String toString() {
        return "ActProductOrderInfo{" +
                "cpOrderNo='" + cpOrderNo + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", cpNotifyUrl='" + cpNotifyUrl + '\'' +
                ", serverId='" + serverId + '\'' +
                '}';
    }
}
