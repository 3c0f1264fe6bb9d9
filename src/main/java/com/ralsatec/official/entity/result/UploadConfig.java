/*
 * Reads upload settings. marked and the cache file size are stored, and cacheFileSize is kept
 * within a fixed range.
 */
package com.ralsatec.official.entity.result;

import java.io.Serializable;

import com.ralsatec.official.data.JsonParsable;

import org.json.JSONObject;

public class UploadConfig implements Serializable, JsonParsable {
    public int marked;
    public String upKeys;
    public int cacheFileSize=300;

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) return;
        this.marked = json.optInt("marked",0);
        // When marked is 1, the upKeys string is not read, so it keeps its earlier value, null at
        // first.
        if (this.marked!=1){
            int enable = json.optInt("enable",0);
            int upType = json.optInt("upType",0);
            this.upKeys = json.optString("upKeys","");
            // upKeys defaults to "", so these contains checks still run when the key is missing.
            boolean enabledOnClick = upKeys.contains("onClick");
            boolean enabledTextChanged = upKeys.contains("textChanged");
            boolean enabledCallApi = upKeys.contains("callApi");
            boolean enabledCallback = upKeys.contains("callback");
            boolean enabledViewSwitch = upKeys.contains("viewSwitch");

            int upDelay = json.optInt("upDelay",5);
        }

        int upExpireDiscardTime = json.optInt("upExpireDiscardTime",1440);
        this.cacheFileSize = json.optInt("upCacheFileSize",300);
        // Clamps the size to the range 200 to 500, with 300 as the default. For example, 100
        // becomes 200, 800 becomes 500, and a missing key gives 300.
        if (cacheFileSize<200){
            this.cacheFileSize = 200;
        }else if (cacheFileSize>500){
            this.cacheFileSize = 500;
        }
        int upPointType = json.optInt("upPointType",0);
        String upSpecialRules = json.optString("upSpecialRules","");
    }
}
