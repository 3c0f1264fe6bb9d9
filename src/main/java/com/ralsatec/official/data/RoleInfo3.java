/*
 * Mutable holder of one game role's ids, names, avatar and extra text, read and written through
 * plain getters and setters.
 */
package com.ralsatec.official.data;

/**
 * The game role the player is in, as the game reported it (Constants.userInfoHolder).
 */
public class RoleInfo3 {
    /**
     * Every field starts as an empty string, so a getter gives null only after a setter stored
     * null.
     */
    private String roleId = "", roleName = "", roleAvatar = "", serverId = "", serverName = "", extra = "";

    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public String getRoleAvatar() { return roleAvatar; }
    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
    public String getExtra() { return extra; }
    public void setRoleId(String v) { roleId = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setRoleAvatar(String v) { roleAvatar = v; }
    public void setServerId(String v) { serverId = v; }
    public void setServerName(String v) { serverName = v; }
    public void setExtra(String v) { extra = v; }
}
