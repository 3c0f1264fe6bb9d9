/*
 * Reads a list of coupon (benefit) entries from a result object's benefitNotes array, after the
 * parent result fields. Each array element is passed to a BenefitNote, which keeps only the name,
 * end time, reduce amount and max amount. Any exception during parsing is logged and not rethrown,
 * so the list keeps whatever notes were added before the failure.
 */
package com.ralsatec.official.entity.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.ralsatec.official.data.JsonParsable;
import com.ralsatec.official.util.ExceptionLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class BenefitNoteResult extends BaseResult {

    /**
     * 优惠券(权益)数据信息。
     */
    private List<BenefitNote> benefitNotes;

    public List<BenefitNote> getBenefitNotes() {
        return benefitNotes;
    }

    public boolean hasBenefitNotes() {
        return benefitNotes != null && !benefitNotes.isEmpty();
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            super.parseJson(json);
            JSONArray array = json.optJSONArray("benefitNotes");
            // An absent or empty array leaves benefitNotes null. hasBenefitNotes then returns
            // false, and getBenefitNotes returns null.
            if (array == null || array.length() == 0) return;
            benefitNotes = new ArrayList<>();
            BenefitNote note;
            for (int i = 0; i < array.length(); i++) {
                note = new BenefitNote();
                // If an element is not an object, optJSONObject gives null and parseJson returns
                // at once, but the empty note is still added to the list.
                note.parseJson(array.optJSONObject(i));
                benefitNotes.add(note);
            }
        } catch (Throwable throwable) {
            ExceptionLogger.logException(throwable);
        }

    }

    /**
     * 优惠券(权益)数据信息。
     */
    public static class BenefitNote implements JsonParsable, Serializable {

        /**
         * 优惠券名称。
         */
        @SuppressWarnings("unused")
        public String name;

        /**
         * 结束时间。
         */
        @SuppressWarnings("unused")
        public String endAt;

        /**
         * 优惠券减少金额
         */
        @SuppressWarnings("unused")
        public String reduceAmount;

        /**
         * 最大金额
         */
        @SuppressWarnings("unused")
        public String maxAmount;

        @Override
        public void parseJson(JSONObject json) {
            if (json == null) {
                return;
            }
            json.optString("id", null);
            json.optString("actId", null);
            name = json.optString("name", null);
            json.optString("type", null);
            json.optString("obtainRule", null);
            json.optString("remark", null);
            json.optString("createAt", null);
            json.optString("actBeginAt", null);
            // The end time comes from the actEndAt key, not from actExpiredAt.
            endAt = json.optString("actEndAt", null);
            json.optString("actExpiredAt", null);
            json.optInt("status", 0);
            // These two calls have no fallback argument, so a missing key gives an empty string
            // rather than null.
            reduceAmount = json.optString("reduceAmount");
            maxAmount = json.optString("maxAmount");
        }
    }

}
