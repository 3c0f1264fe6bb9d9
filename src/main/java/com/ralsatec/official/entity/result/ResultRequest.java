/*
 * Base result for a purchase order request. It carries the order number, amount, a tips flag and a
 * surplus amount, and the payment-channel results extend it.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONObject;

/**
 * 商品请求订单返回结果
 */
public class ResultRequest extends BaseResult {

    /**
     * 订单号
     */
    public String mGameOrderNum;

    /**
     * 金额
     */
    public double orderAmount;

    public boolean showTips;

    public int surplusAmount;

    @Override
    public JSONObject buildJson() {

        try {
            // orderAmount is neither written nor read in this class; subclasses handle it. Any
            // exception prints its stack trace, and the method then returns null.
            JSONObject json = super.buildJson();
            json.put("platformOrderNum", mGameOrderNum);
            json.put("showTips", showTips);
            json.put("surplusAmount", surplusAmount);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isDataEnable() {
        // Always true in this class; some subclasses override it to check that their payment data
        // is present.
        return true;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.parseJson(json);
        // Missing keys give null, false and 0 respectively.
        mGameOrderNum = json.optString("platformOrderNum", null);
        showTips = json.optBoolean("showTips", false);
        surplusAmount = json.optInt("surplusAmount", 0);
    }
}
