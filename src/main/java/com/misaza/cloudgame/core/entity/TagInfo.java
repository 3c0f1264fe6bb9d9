package com.misaza.cloudgame.core.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A tag of an activity goods item (JSON: icon, name, type). ProductAdapter sets type 2 for tag2, 1 for tag1.
 */
public class TagInfo implements Serializable {
    private String icon;
    private String name;
    private int type;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Takes icon and name from tag, each only when its key is present; a null tag changes nothing.
     */
    public void revision(JSONObject tag) {
        if (tag == null) {
            return;
        }
        if (tag.has("icon")) {
            setIcon(tag.optString("icon"));
        }
        if (tag.has("name")) {
            setName(tag.optString("name"));
        }
    }
}
