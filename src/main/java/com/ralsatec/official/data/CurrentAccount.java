/*
 * Plain holder of the logged-in pass card's values and of the role ids. It is filled through
 * setters and read through getters whose names often differ from the fields they return.
 */
package com.ralsatec.official.data;

/**
 * The pass-card (phone account) information of the logged-in user, from account/info.lg, and the
 * role it plays in (server/role ids), as Constants.sdkConfig.
 */
public class CurrentAccount {
    /**
     * The strings start empty, so until a setter stores something else the getters return ""
     * rather than null.
     */
    private String tel = "", fullTel = "", no = "", subId = "", subName = "";
    private int loginType, maxSubCount, curSubCount, logoutSubCount;
    /**
     * -1 marks a time that was never set.
     */
    private long logoutCreateTime = -1, logoutActionTime = -1, logoutSubCreateTime = -1, logoutSubActionTime = -1;
    /**
     * The role values start at -1 and empty strings, and this class has only getters for them.
     */
    private long serverId = -1, zoneId = -1, roleId = -1, playerId = -1;
    private String serverName = "", roleName = "";

    public void setTel(String v) { tel = v; }
    public void setFullTel(String v) { fullTel = v; }
    public void setNo(String v) { no = v; }
    public void setSubId(String v) { subId = v; }
    public void setSubName(String v) { subName = v; }
    public void setLoginType(int v) { loginType = v; }
    public void setMaxSubCount(int v) { maxSubCount = v; }
    public void setCurSubCount(int v) { curSubCount = v; }
    public void setLogoutSubCount(int v) { logoutSubCount = v; }
    public void setLogoutCreateTime(long v) { logoutCreateTime = v; }
    public void setLogoutActionTime(long v) { logoutActionTime = v; }
    public void setLogoutSubCreateTime(long v) { logoutSubCreateTime = v; }
    public void setLogoutSubActionTime(long v) { logoutSubActionTime = v; }

    /** The masked phone shown to the user. */
    public String getPhone() { return tel; }
    /** The full phone number, the key of the pass card. */
    public String getSessionKey() { return fullTel; }
    /**
     * The account key is the no field.
     */
    public String getAccountKey() { return no; }
    /**
     * This returns subName, while getSubUid and getSubAccountId both return subId.
     */
    public String getSubAccountKey() { return subName; }
    public String getSubUid() { return subId; }
    public String getSubAccountId() { return subId; }
    public int getLoginType() { return loginType; }
    /**
     * maxSubCount, curSubCount and logoutSubCount are read as the total, used and excluded counts.
     */
    public int getTotalCount() { return maxSubCount; }
    public int getUsedCount() { return curSubCount; }
    public int getExcludedCount() { return logoutSubCount; }
    public long getLogoutCreateTime() { return logoutCreateTime; }
    public long getLogoutActionTime() { return logoutActionTime; }
    public long getLogoutSubCreateTime() { return logoutSubCreateTime; }
    public long getLogoutSubActionTime() { return logoutSubActionTime; }

    public long getServerId() { return serverId; }
    public long getZoneId() { return zoneId; }
    public long getRoleId() { return roleId; }
    public long getPlayerId() { return playerId; }
    public String getServerName() { return serverName; }
    public String getRoleName() { return roleName; }
}
