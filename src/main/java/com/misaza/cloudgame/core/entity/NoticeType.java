/*
 * A group of notices with its own read flag and a list of NoticeItem entries, serializable and
 * convertible to JSON.
 */
package com.misaza.cloudgame.core.entity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeType implements Serializable {

    private int read;
    private List<NoticeItem> list;


    public List<NoticeItem> getList() {
        return list;
    }

    public int getRead() {
        return read;
    }

    public void setList(List<NoticeItem> list) {
        this.list = list;
    }

    public void setRead(int read) {
        this.read = read;
    }

    /**
     * Always emits a "list" key; a null or empty list gives an empty JSONArray. Items are added in
     * list order, each through NoticeItem.toJSON.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("read", read);
            JSONArray array = new JSONArray();
            if (list != null && !list.isEmpty()) {
                for (NoticeItem item : list) {
                    array.put(item.toJSON());
                }
            }
            json.put("list", array);
        } catch (JSONException ignored) {

        }
        return json;
    }

    @Override
    public String toString() {
        return "NoticeType{" +
                "read=" + read +
                ", list=" + list +
                '}';
    }
}
