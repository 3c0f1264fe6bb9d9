/*
 * Role data filled from a JSON object through JsonParsable. Only the role name, phone and server
 * name are kept in fields.
 */
package com.ralsatec.official.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * User / role info parsed from JSON.
 */
public class RoleInfo2 implements Serializable, JsonParsable {
    public String roleName;
    public String tel;
    public String serverName;

    @Override
    public void parseJson(JSONObject jsonObj) {
        // A null object leaves all fields as they were.
        if (jsonObj == null) {
            return;
        }

        jsonObj.optString("uid");
        jsonObj.optLong("loginName", -1L);
        jsonObj.optString("contactName");
        // With optString, an absent key gives an empty string rather than an exception.
        this.tel = jsonObj.optString("tel");
        jsonObj.optString("serverId");
        this.serverName = jsonObj.optString("serverName");
        jsonObj.optString("roleId");
        this.roleName = jsonObj.optString("roleName");
    }
}
