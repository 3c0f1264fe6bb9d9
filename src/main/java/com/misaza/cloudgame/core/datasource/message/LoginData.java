/*
 * Login payload sent to the game. RemoteMessageHandler fills it from the SDK's logged-in user and
 * a custom parameter, and getSendData skips logging its JSON because the token is part of it.
 */
package com.misaza.cloudgame.core.datasource.message;

public class LoginData extends BaseData {

    /**
     * The token is written to JSON in full; only toString masks it.
     */
    private String accessToken;
    private String cName;
    private String cUid;
    private String pcode;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPcode() {
        return pcode;
    }

    /**
     * These accessor names follow the fields cName and cUid exactly, with a lower-case letter
     * after get and set.
     */
    public String getcName() {
        return cName;
    }

    public String getcUid() {
        return cUid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public void setcUid(String cUid) {
        this.cUid = cUid;
    }

    @Override
    public String toString() {
        // 令牌不输出明文
        return "LoginData{" +
                "accessToken='" + (accessToken == null ? null : "***") + '\'' +
                ", cName='" + cName + '\'' +
                ", cUid='" + cUid + '\'' +
                ", pcode='" + pcode + '\'' +
                '}';
    }
}
