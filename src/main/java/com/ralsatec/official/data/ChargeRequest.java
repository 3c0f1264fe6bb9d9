/*
 * Holds the fields of a pay request and turns them into the HashMap that the request sends,
 * leaving out every field that is null.
 */
package com.ralsatec.official.data;

import java.util.HashMap;

/**
 * Parameters of a pay list, charge or coin pay request. The server id is written under two names (gameServerId,
 * serverId) and sent once.
 */
public class ChargeRequest {
    public String loginName;
    public String gameRole;
    public String gameServerId;
    public String serverId;
    public String accessToken;
    public String projectId;
    public String cpOrder;
    /** Yuan, as text. */
    public String amount;
    public String chargeMode;
    public String propName;
    public String propId;
    public String benefitId;
    public String appName;
    public String extra;
    public String cardPassword;
    public String cardNo;
    public String cardType;
    public String imsi;

    public HashMap<String, String> toParams(int payWay) {
        HashMap<String, String> p = new HashMap<>();
        // payWay is always present, because String.valueOf on an int never gives null.
        put(p, "payWay", String.valueOf(payWay));
        put(p, "loginName", loginName);
        put(p, "gameRole", gameRole);
        // serverId wins. gameServerId is sent under "serverId" only when serverId is null, so
        // serverId null and gameServerId "12" give serverId=12.
        put(p, "serverId", serverId != null ? serverId : gameServerId);
        // This value goes out under the key access_token.
        put(p, "access_token", accessToken);
        put(p, "projectId", projectId);
        put(p, "cpOrder", cpOrder);
        put(p, "amount", amount);
        put(p, "chargeMode", chargeMode);
        put(p, "propName", propName);
        put(p, "propId", propId);
        put(p, "benefitId", benefitId);
        put(p, "appName", appName);
        put(p, "extra", extra);
        put(p, "cardNo", cardNo);
        put(p, "cardPassword", cardPassword);
        put(p, "cardType", cardType);
        put(p, "imsi", imsi);
        return p;
    }

    private static void put(HashMap<String, String> p, String key, String value) {
        // An empty string is still sent; only null is skipped.
        if (value != null) {
            p.put(key, value);
        }
    }
}
