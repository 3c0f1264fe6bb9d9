/*
 * Collects five kinds of notices from the reply's "data" object into a map keyed by notice type,
 * storing each notice as an OrderInfo2.
 */
package com.ralsatec.official.entity.result;

import java.util.ArrayList;
import java.util.HashMap;

import com.ralsatec.official.data.OrderInfo2;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeResult extends BaseResult {
    public HashMap<String, ArrayList<OrderInfo2>> notices = new HashMap<String, ArrayList<OrderInfo2>>();

    /**
     * Notice fields are stored in OrderInfo2 slots: title goes to orderId, url to payWay and
     * content to amount. Code that reads the map must use this same mapping.
     */
    private void parseNotices(JSONObject json, String type) {
        JSONArray noticeArray = json.optJSONArray(type);
        if (noticeArray != null) {
            ArrayList<OrderInfo2> noticeList = new ArrayList<OrderInfo2>();
            for (int i = 0; i < noticeArray.length(); i++) {
                JSONObject item = noticeArray.optJSONObject(i);
                // Entries that are not objects are skipped.
                if (item != null) {
                    OrderInfo2 noticeItem = new OrderInfo2();
                    noticeItem.orderId = item.optString("title");
                    noticeItem.payWay = item.optString("url");
                    noticeItem.amount = item.optString("content");
                    noticeList.add(noticeItem);
                }
            }

            // A type is added or replaced only when its array exists. Types absent from the reply
            // keep any list left from an earlier parse.
            notices.put(type, noticeList);
        }
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);

        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            parseNotices(data, "preNotice");
            parseNotices(data, "loginNotice");
            parseNotices(data, "gameNotice");
            parseNotices(data, "forbidPayNotice");
            parseNotices(data, "payNotice");
        }
    }
}
