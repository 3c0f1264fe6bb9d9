/*
 * Holds one logged-in user's ids, tokens, server message and first-login flag, with extra string
 * pairs in a map, as a plain mutable bean. Strings start null and the flag starts false. The
 * getters return exactly what the setters stored.
 */
package com.ralsatec.bean;

import java.util.HashMap;

/**
 * The logged-in user as the SDK server confirmed it.
 */
public class UserInfo {

    private String uid;
    private String username;
    private String token;
    private String channelToken;
    private String serverMessage;
    /**
     * Read through getIsFirstLogin and written through setIsFirstLogin, not through an is-style
     * getter.
     */
    private boolean isFirstLogin;
    /**
     * The setter keeps the caller's map, not a copy, so later changes to that map show through the
     * getter.
     */
    private HashMap<String, String> extendParams;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public boolean getIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(boolean isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public HashMap<String, String> getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(HashMap<String, String> extendParams) {
        this.extendParams = extendParams;
    }
}
