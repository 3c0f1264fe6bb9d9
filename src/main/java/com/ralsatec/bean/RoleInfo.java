/*
 * Carries a game role's identity, server, levels, party, profession and balances as a mutable
 * bean, with a getter and setter per field and no validation. IUserBase.submitRoleInfo takes it
 * with an int kind, and IPayBase.pay takes it beside an order. The ultra pay reads only the role
 * name and server id, and only when the role is not null. All string fields start null, and the
 * two balances and sumPay start at 0.
 */
package com.ralsatec.bean;

import java.util.HashMap;

/**
 * The game role reported on enter game, create role, level up and pay.
 */
public class RoleInfo {

    /**
     * Stored as given; nothing here checks that it is set before the role is reported.
     */
    private String roleId;
    /**
     * The ultra pay sends this as the game role on its pay screen.
     */
    private String roleName;
    /**
     * Sent with the role name as the game server id when a role is passed to the ultra pay.
     */
    private String serverId;
    private String serverName;
    /**
     * Kept as a string, like vipLevel, roleBalance and rolePower, so no number parsing or range
     * check happens here. A caller comparing levels numerically has to convert them itself.
     */
    private String roleLevel;
    private String vipLevel;
    private String roleBalance;
    private String partyName;
    /**
     * Also a plain string, so its time format is whatever the caller puts in.
     */
    private String roleCreateTime;
    private String partyId;
    private String roleGender;
    private String rolePower;
    private String partyRoleId;
    private String partyRoleName;
    private String professionId;
    private String profession;
    /**
     * One string for the whole list; any separator inside it is up to the caller.
     */
    private String friendList;
    /**
     * The two balances are longs and sumPay is an int, unlike the string balance above. They read
     * as 0 when never set, which cannot be told apart from a real zero.
     */
    private long balanceLevelOne;
    private long balanceLevelTwo;
    private int sumPay;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public String getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getFriendList() {
        return friendList;
    }

    public void setFriendList(String friendList) {
        this.friendList = friendList;
    }

    public long getBalanceLevelOne() {
        return balanceLevelOne;
    }

    public void setBalanceLevelOne(long balanceLevelOne) {
        this.balanceLevelOne = balanceLevelOne;
    }

    public long getBalanceLevelTwo() {
        return balanceLevelTwo;
    }

    public void setBalanceLevelTwo(long balanceLevelTwo) {
        this.balanceLevelTwo = balanceLevelTwo;
    }

    public int getSumPay() {
        return sumPay;
    }

    public void setSumPay(int sumPay) {
        this.sumPay = sumPay;
    }


}
