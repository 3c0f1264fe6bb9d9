package com.torsato.bean;

/**
 * The user as the app sees it; one with the ralsatec user it is passed as.
 */
public class UserInfo extends com.ralsatec.bean.UserInfo {

    /**
     * Copies every field; null stays null.
     */
    public static UserInfo adapter(com.ralsatec.bean.UserInfo from) {
        if (from == null || from instanceof UserInfo) {
            return (UserInfo) from;
        }
        UserInfo to = new UserInfo();
        to.setUid(from.getUid());
        to.setUsername(from.getUsername());
        to.setToken(from.getToken());
        to.setChannelToken(from.getChannelToken());
        to.setServerMessage(from.getServerMessage());
        to.setIsFirstLogin(from.getIsFirstLogin());
        to.setExtendParams(from.getExtendParams());
        return to;
    }
}
