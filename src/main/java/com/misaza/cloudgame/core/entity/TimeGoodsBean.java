/*
 * Describes one time product: numeric id, icon, name, amount text, gift type, tag list and tip
 * texts. The object is built through setters. The static revision scans a JSON array for entries
 * whose "id" text equals this bean's id and passes each match to the instance revision. The
 * instance revision may then replace only the icon.
 */
package com.misaza.cloudgame.core.entity;

import android.text.TextUtils;

import com.eldetec.game.proguard.device.DeviceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Desc: 时长商品
 */
public final class TimeGoodsBean implements Serializable {

    public static final int CWK = 1;
    public static final int NORMAL = 2;

    private int id;
    private String icon;
    private String name;
    /**
     * The amount is kept as text exactly as supplied; nothing here parses or formats it.
     */
    private String amount;
    private int giftType;
    /**
     * May be null; toString prints "null" in that case instead of the list contents.
     */
    private ArrayList<String> tags;
    private String valTips;
    private String tips;
    private String goodsId;

    public String getAmount() {
        return amount;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getTips() {
        return tips;
    }

    public String getValTips() {
        return valTips;
    }

    /**
     * Replaces the icon from the JSON, but only while DeviceUtils.isHttpUrl rejects the current
     * icon. A null JSON object is ignored.
     */
    public void revision(JSONObject jsonObject) {
        if (DeviceUtils.isHttpUrl(icon)) {
            return;
        }
        if (jsonObject == null) {
            return;
        }
        // A missing "icon" key yields "", so a bean with icon "a.png" that the check rejects ends
        // up with an empty icon.
        String icon = jsonObject.optString("icon");
        // TextUtils.equals treats two nulls as equal. When the value is unchanged, the setter is
        // skipped.
        if (TextUtils.equals(this.icon, icon)) {
            return;
        }
        setIcon(icon);
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setValTips(String valTips) {
        this.valTips = valTips;
    }

    /**
     * A null tags list is printed as "null".
     */
    @Override
    public String toString() {
        return "TimeGoodsBean{" +
                "id=" + id +
                ", icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", amount=" + amount +
                ", giftType=" + giftType +
                ", tags=" + (tags == null ? "null" : Arrays.toString(tags.toArray())) +
                ", valTips='" + valTips + '\'' +
                ", tips='" + tips + '\'' +
                '}';
    }

    /**
     * Finds entries for this bean by id and applies each one. With duplicate ids, every match is
     * applied in array order. Once an icon passes the http check, the matches after it change
     * nothing.
     */
    public static void revision(TimeGoodsBean timeGoodsBean, JSONArray jsonArray) {
        // A null or empty array leaves the bean as it is.
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            // The int id is compared as text: id 42 matches a JSON id of 42 or "42", but not
            // "042".
            if (TextUtils.equals(jsonObject.optString("id"), "" + timeGoodsBean.getId())) {
                timeGoodsBean.revision(jsonObject);
            }
        }
    }
}
