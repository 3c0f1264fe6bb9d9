/*
 * One notice entry with a read flag, id, picture, title and content. It is serializable and turns
 * itself into a JSONObject when NoticeType.toJSON builds its list.
 */
package com.misaza.cloudgame.core.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeItem implements Serializable {

    private int read;
    private int id;
    private String pic;
    private String title;
    private String content;

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public int getRead() {
        return read;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Puts each of the five fields under its own name. A JSONException from put is swallowed, so a
     * failure leaves a partly filled object instead of throwing. Passing a null pic, title or
     * content to put removes that key, so the result then lacks it.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("read", read);
            json.put("id", id);
            json.put("pic", pic);
            json.put("title", title);
            json.put("content", content);
        } catch (JSONException ignored) {

        }
        return json;
    }

    @Override
    public String toString() {
        return "NoticeItem{" +
                "read=" + read +
                ", id=" + id +
                ", pic='" + pic + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

}
