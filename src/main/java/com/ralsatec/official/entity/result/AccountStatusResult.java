/*
 * Holds account status flags read from a JSON reply on top of the base result fields, and exposes
 * them through getters. The getters return only defaults until parseJson has run.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONObject;

public class AccountStatusResult extends BaseResult {
    private int hasFixIdcard;
    private int isAdult;
    private int roleUpdate;
    private int showTips;
    private String tips;

    public int getFixIdcard() {
        return hasFixIdcard;
    }

    public int getIsAdult() {
        return isAdult;
    }

    public int getRoleUpdate() {
        return roleUpdate;
    }

    public int getShowTips() {
        return showTips;
    }

    public String getTips() {
        return tips;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        if (json == null) return;
        // Each integer flag reads 0 when its key is missing, and tips reads null, so callers can
        // test tips for absence.
        this.roleUpdate = json.optInt("roleUpdate");
        this.isAdult = json.optInt("isAdult", 0);
        this.showTips = json.optInt("showTips", 0);
        this.tips = json.optString("tips", null);
        this.hasFixIdcard = json.optInt("hasFixIdcard", 0);
    }
}
