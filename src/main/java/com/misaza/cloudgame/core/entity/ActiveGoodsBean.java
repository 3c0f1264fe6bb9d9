/*
 * Describes one activity goods entry with icon, name, amount, gift type, tips and two tag badges.
 * Refreshing from server JSON takes two steps. The static revision picks out the array entries
 * whose "id" matches this bean's int id as text. The instance revision then replaces the icon and,
 * only when the icon actually changed, forwards the "tag1" and "tag2" objects to the TagInfo
 * instances already held.
 */
package com.misaza.cloudgame.core.entity;

import android.text.TextUtils;

import com.eldetec.game.proguard.device.DeviceUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveGoodsBean implements Serializable {
    private int id;
    private String icon;
    private String name;
    private String amount;
    private int giftType;
    private String goodsId;
    private String tips;
    private TagInfo tag1;
    private TagInfo tag2;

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

    public TagInfo getTag1() {
        return tag1;
    }

    public TagInfo getTag2() {
        return tag2;
    }

    public String getTips() {
        return tips;
    }

    /**
     * Stops early when the current icon passes DeviceUtils.isHttpUrl, when goods is null, or when
     * the new icon equals the stored one. Tags are therefore refreshed only in the same call that
     * changes the icon.
     */
    public void revision(JSONObject goods) {
        if (DeviceUtils.isHttpUrl(icon)){
            return;
        }
        if (goods==null){
            return;
        }
        String icon = goods.optString("icon");
        if (TextUtils.equals(icon, this.icon)){
            return;
        }
        setIcon(icon);
        // A tag is revised only if the key exists and a TagInfo is already set; no new TagInfo is
        // created here. optJSONObject yields null when the key holds something other than an
        // object.
        if (goods.has("tag1") && tag1 != null) {
            JSONObject json1 = goods.optJSONObject("tag1");
            tag1.revision(json1);
        }
        if (goods.has("tag2") && tag2 != null) {
            JSONObject json2 = goods.optJSONObject("tag2");
            tag2.revision(json2);
        }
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

    public void setTag1(TagInfo tag1) {
        this.tag1 = tag1;
    }

    public void setTag2(TagInfo tag2) {
        this.tag2 = tag2;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public String toString() {
        return "ActiveGoodsBean{" +
                "id=" + id +
                ", icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", amount=" + amount +
                ", giftType=" + giftType +
                ", goodsId='" + goodsId + '\'' +
                ", tips='" + tips + '\'' +
                ", tag1='" + tag1 + '\'' +
                ", tag2='" + tag2 + '\'' +
                '}';
    }

    /**
     * Compares as strings: an origin id of 42 becomes "42" and is checked against
     * goods.optString("id"), so both a JSON number 42 and a string "42" match. Every matching
     * element is applied in array order; a null or empty array does nothing.
     */
    public static void revision(ActiveGoodsBean originBean, JSONArray newData) {
        if (newData == null || newData.length()==0){
            return;
        }
        for (int i = 0; i < newData.length(); i++) {
            JSONObject goods = newData.optJSONObject(i);
            String id = goods.optString("id");
            if (TextUtils.equals(id, originBean.getId()+"")){
                originBean.revision(goods);
            }
        }
    }
}
