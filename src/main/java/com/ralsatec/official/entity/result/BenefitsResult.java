/*
 * Parses a benefits reply. parseJson fills the benefit list, the activity list, the tip text and
 * the leave-confirm flag, then passes the same object to the pay-channel parent so its fields are
 * filled too. The nested BenefitInfo and ActivityInfo2 classes each parse one array element.
 * copyFrom lets one instance take over another's lists and flag without a new parse.
 */
package com.ralsatec.official.entity.result;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import com.ralsatec.official.data.JsonParsable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BenefitsResult extends PayChannelsResult {

    private List<ActivityInfo2> activities;
    private List<BenefitInfo> benefits;
    private String benefitTips;
    private boolean leaveConfirm;

    public List<ActivityInfo2> getActivities() {
        return this.activities;
    }

    public String getBenefitTips() {
        return this.benefitTips;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject json = null;
        try {
            json = super.buildJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public List<BenefitInfo> getBenefits() {
        return this.benefits;
    }

    public boolean isLeaveConfirm() {
        return this.leaveConfirm;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null object returns before anything runs, including the parent parse, so the parent's
        // fields stay as they were.
        if (jsonObject == null) {
            return;
        }
        this.benefitTips = jsonObject.optString("benefitTips", null);
        this.leaveConfirm = jsonObject.optBoolean("leaveConfirm", false);
        JSONArray jsonArray = jsonObject.optJSONArray("benefits");
        int activityIndex = 0;
        // The list is created only for a non-empty array. A missing or empty "benefits" array
        // leaves the field null, or at its earlier value, so callers must check for null rather
        // than for an empty list.
        if (jsonArray != null && jsonArray.length() != 0) {
            this.benefits = new ArrayList<BenefitInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                BenefitInfo benefitInfo = new BenefitInfo();
                // optJSONObject yields null for an entry that is not an object.
                // BenefitInfo.parseJson then returns early, so such an entry still appears as a
                // default-valued item.
                benefitInfo.parseJson(jsonArray.optJSONObject(i));
                this.benefits.add(benefitInfo);
            }
        }
        JSONArray jsonArray2 = jsonObject.optJSONArray("activities");
        if (jsonArray2 != null && jsonArray2.length() != 0) {
            this.activities = new ArrayList<ActivityInfo2>();
            while (activityIndex < jsonArray2.length()) {
                ActivityInfo2 activityInfo2 = new ActivityInfo2();
                activityInfo2.parseJson(jsonArray2.optJSONObject(activityIndex));
                this.activities.add(activityInfo2);
                activityIndex++;
            }
        }
        // The parent parse runs last, after this class has read its own keys.
        super.parseJson(jsonObject);
    }

    /**
     * Copies list references, not contents, so both instances share the same lists afterwards.
     * benefitTips is not copied, and a null argument changes nothing.
     */
    public void copyFrom(BenefitsResult benefitsResult) {
        if (benefitsResult != null) {
            this.benefits = benefitsResult.getBenefits();
            this.activities = benefitsResult.getActivities();
            this.leaveConfirm = benefitsResult.isLeaveConfirm();
        }
    }

    /**
     * One activity entry. Its strings stay null when their keys are missing, and flag is not read
     * from JSON.
     */
    public static class ActivityInfo2 implements JsonParsable {
        public boolean flag;
        public String name;
        public String obtainRule;
        public String remark;
        public String subTitle;
        public String useRule;
        public String startTime;
        public String endTime;

        @Override
        public void parseJson(JSONObject json) {
            if (json == null) {
                return;
            }
            this.obtainRule = json.optString("obtainRule", null);
            this.name = json.optString("name", null);
            String reduceAmount = json.optString("reduceAmount", null);
            this.remark = json.optString("remark", null);
            this.startTime = json.optString("startTime", null);
            this.endTime = json.optString("endTime", null);
            String amount = json.optString("maxAmount", null);
            this.useRule = json.optString("useRule", null);
            String id = json.optString("id", null);
            this.subTitle = json.optString("subTitle", null);
        }
    }


    public static class BenefitInfo implements JsonParsable {
        public boolean flag;
        public double finalAmount;
        public double reduceAmount;
        public String expiredAt;
        public String id;
        public String name;
        public String maxAmount;
        public String remark;
        public int unlockTime;

        /**
         * Parses text in the pattern year-month-day hour:minute:second in the default time zone
         * and returns epoch milliseconds. Text that does not match the pattern returns the current
         * time instead.
         */
        public long parseDateTime(String datetime) {
            // A fresh formatter is made on each call, so no SimpleDateFormat instance, which is
            // not thread-safe, is shared between threads.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                return Objects.requireNonNull(simpleDateFormat.parse(datetime)).getTime();
            } catch (ParseException parseException) {

                return System.currentTimeMillis();
            }
        }

        @Override
        public void parseJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            // The expiry comes from the "actExpiredAt" key. When keys are absent, amounts default
            // to 0.0, unlockTime to 0 and strings to null.
            this.expiredAt = jsonObject.optString("actExpiredAt", null);
            this.reduceAmount = jsonObject.optDouble("reduceAmount", 0.0);
            String type = jsonObject.optString("type", null);
            int acquireExpired = jsonObject.optInt("acquireExpired", 0);
            String createAt = jsonObject.optString("createAt", null);
            String actBeginAt = jsonObject.optString("actBeginAt", null);
            String actEndAt = jsonObject.optString("actEndAt", null);
            String uid = jsonObject.optString("uid", null);
            this.finalAmount = jsonObject.optDouble("finalAmount", 0.0);
            this.name = jsonObject.optString("name", null);
            int status = jsonObject.optInt("status", 0);
            this.unlockTime = jsonObject.optInt("unlockTime", 0);
            this.remark = jsonObject.optString("remark", null);
            this.id = jsonObject.optString("id", null);
            this.maxAmount = jsonObject.optString("maxAmount", null);
        }

        /**
         * Formats epoch milliseconds with the same pattern and default time zone as parseDateTime,
         * so it gives back the same text for any whole-second value that parseDateTime produced.
         */
        public String formatDateTime(long timestamp) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return simpleDateFormat.format(new Date(timestamp));
        }
    }

}
