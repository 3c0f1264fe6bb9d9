/*
 * Gives the app its own role type over the ralsatec role, with a converter that turns any ralsatec
 * role into one.
 */
package com.torsato.bean;

/**
 * The role as the app sees it; one with the ralsatec role it is passed as.
 */
public class RoleInfo extends com.ralsatec.bean.RoleInfo {

    /**
     * Copies every field; null stays null.
     */
    public static RoleInfo adapter(com.ralsatec.bean.RoleInfo from) {
        // Null passes through, and an object already of this type comes back as is, so callers may
        // get the very same instance.
        if (from == null || from instanceof RoleInfo) {
            return (RoleInfo) from;
        }
        RoleInfo to = new RoleInfo();
        // Each field is read by its getter and set on the new object; a field added to the base
        // role is not carried over unless a line is added here.
        to.setRoleId(from.getRoleId());
        to.setRoleName(from.getRoleName());
        to.setServerId(from.getServerId());
        to.setServerName(from.getServerName());
        to.setRoleLevel(from.getRoleLevel());
        to.setVipLevel(from.getVipLevel());
        to.setRoleBalance(from.getRoleBalance());
        to.setPartyName(from.getPartyName());
        to.setRoleCreateTime(from.getRoleCreateTime());
        to.setPartyId(from.getPartyId());
        to.setRoleGender(from.getRoleGender());
        to.setRolePower(from.getRolePower());
        to.setPartyRoleId(from.getPartyRoleId());
        to.setPartyRoleName(from.getPartyRoleName());
        to.setProfessionId(from.getProfessionId());
        to.setProfession(from.getProfession());
        to.setFriendList(from.getFriendList());
        to.setBalanceLevelOne(from.getBalanceLevelOne());
        to.setBalanceLevelTwo(from.getBalanceLevelTwo());
        to.setSumPay(from.getSumPay());
        return to;
    }
}
