/*
 * Parses a "data" array into GiftItem objects, and success requires the items array to be present.
 */
package com.ralsatec.official.entity.result;

import java.util.ArrayList;
import java.util.List;

import com.ralsatec.official.data.GiftItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemArrayResult extends BaseResult {

    public GiftItem[] items;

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

    /**
     * When the base result succeeded but items is null, this returns a fixed "data is empty"
     * message. Otherwise it formats the base error description with 0.
     */
    @Override
    public String getErrDesc() {
        if (super.isSuccess()) {
            if (!isSuccess()) {
                return "数据为空！";
            }
        }
        return formatErrDesc(BaseResult.errDesc, 0);
    }

    @Override
    public boolean isSuccess() {
        // After parsing a non-null object, items is never null because parseJson first sets it to
        // an empty array. This check therefore matters mainly when items was never parsed.
        return super.isSuccess() && items != null;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) return;
        super.parseJson(json);
        items = new GiftItem[0];
        JSONArray array = json.optJSONArray("data");
        if (array!=null&&array.length()>0) {
            List<GiftItem> itemList = new ArrayList<>();
            for (int i = 0,m=array.length(); i < m; i++) {
                GiftItem item = new GiftItem();
                item.parseJson(array.optJSONObject(i));
                itemList.add(item);
            }
            // Passing the zero-length array makes toArray allocate a new array of the list's size.
            // A missing or empty array leaves items empty.
            items = itemList.toArray(items);
        }
    }
}
