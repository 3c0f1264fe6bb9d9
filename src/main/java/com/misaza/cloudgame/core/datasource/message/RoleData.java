/*
 * Role report payload. Incoming role-report messages are parsed into it through the reflective
 * converter, while toJSONString and fromCache keep it as a flat JSON string with five fixed keys.
 * roleId, roleName, serverId and serverName default to empty strings and roleType defaults to
 * null. clearRoleInfo and copy touch only those four fields and leave roleType unchanged.
 */
package com.misaza.cloudgame.core.datasource.message;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleData extends BaseData {
    /**
     * Values roleType is expected to hold; nothing in this class checks roleType against them.
     */
    public static final String LOGIN = "login"; //登录
    public static final String LEVEL_UP = "levelUp"; //升级
    public static final String REGISTER = "register"; //注册

    private String roleId = "";
    private String roleName = "";
    private String roleType; //进入游戏 login, 升级 levelUp, 注册 register
    private String serverId = "";
    private String serverName = "";

    public static void clearRoleInfo(RoleData roleData) {
        //清空角色信息
        roleData.setServerName("");
        roleData.setServerId("");
        roleData.setRoleId("");
        roleData.setRoleName("");
    }

    /**
     * Copies the four role and server fields from source into dest and leaves dest's roleType as
     * it was; both arguments must be non-null.
     */
    public static void copy(RoleData source, RoleData dest) {
        dest.setRoleName(source.getRoleName());
        dest.setRoleId(source.getRoleId());
        dest.setServerId(source.getServerId());
        dest.setServerName(source.getServerName());
    }

    /**
     * Malformed cache text is caught and ignored, so a default instance comes back. After a
     * successful parse, missing keys become empty strings through optString, so roleType ends up
     * "" rather than null.
     */
    public static RoleData fromCache(String cache) {
        RoleData roleData = new RoleData();
        try {
            JSONObject jsonObject = new JSONObject(cache);
            String roleType = jsonObject.optString("roleType");
            String roleId = jsonObject.optString("roleId");
            String roleName = jsonObject.optString("roleName");
            String serverId = jsonObject.optString("serverId");
            String serverName = jsonObject.optString("serverName");
            roleData.setRoleType(roleType);
            roleData.setRoleId(roleId);
            roleData.setRoleName(roleName);
            roleData.setServerId(serverId);
            roleData.setServerName(serverName);
        } catch (JSONException exception) {
        }
        return roleData;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Writes the same five keys that fromCache reads, so the two round-trip. Putting a null value
     * removes the key, so a null roleType is left out and comes back from fromCache as "".
     */
    public String toJSONString() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("roleType", roleType);
            ret.put("roleId", roleId);
            ret.put("roleName", roleName);
            ret.put("serverId", serverId);
            ret.put("serverName", serverName);
        } catch (JSONException exception) {
        }
        return ret.toString();
    }

    @Override
    public String toString() {
        return "RoleReportData{" +
                "roleType='" + roleType + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                '}';
    }
}
