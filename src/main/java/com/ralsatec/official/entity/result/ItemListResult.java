/*
 * Parses a reply whose "data" array becomes RoleInfo2 items, and counts the result as successful
 * only when the base status succeeds and parsing has produced an items array.
 */
package com.ralsatec.official.entity.result;

import java.util.ArrayList;
import java.util.List;

import com.ralsatec.official.data.RoleInfo2;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class ItemListResult extends BaseResult {

    /**
     * 道具信息
     */
    public RoleInfo2[] items;

    @Override
    public JSONObject buildJson() {
        try {
            return super.buildJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getErrDesc() {
        // This is true only while items is still null, that is, when parseJson never received a
        // non-null object.
        if (super.isSuccess() && !isSuccess()) {
            return "数据为空！";
        }
        return pickErrDesc(BaseResult.DEFAULT_MESSAGES, 0);
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean isSuccess() {
        if (super.isSuccess() && items != null) {
            return true;
        }
        return false;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) return;
        super.parseJson(jsonObject);
        // Reset to an empty array before reading, so a reply without data still counts as success
        // with zero items.
        items = new RoleInfo2[0];
        JSONArray data = jsonObject.optJSONArray("data");
        if (data != null && data.length() > 0) {
            List<RoleInfo2> itemList = new ArrayList<>();
            int length = data.length();
            for (int i = 0; i < length; i++) {
                RoleInfo2 roleInfo = new RoleInfo2();
                roleInfo.parseJson(data.optJSONObject(i));
                itemList.add(roleInfo);
            }
            // Because items is zero-length here, toArray allocates a new array sized to the list.
            items = itemList.toArray(items);
        }
    }
}
