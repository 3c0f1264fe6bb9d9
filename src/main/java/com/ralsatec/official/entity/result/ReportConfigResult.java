/*
 * Reads a single bindAuth flag from a configuration reply.
 */
package com.ralsatec.official.entity.result;

import com.ralsatec.official.util.Logger;

import java.io.Serializable;

import org.json.JSONObject;

public class ReportConfigResult extends BaseResult implements Serializable {

    public boolean bindAuth;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        Logger.d("ReportConfig data:" + json);
        try{
            // Only the value 1 counts as true. A null json throws at this call, and the error is
            // caught and logged, leaving bindAuth unchanged.
            bindAuth = json.optInt("bindAuth", 0)==1;
        }catch (Throwable throwable){
            Logger.d("ReportConfig parseJson error:" + throwable);
        }
    }
}
