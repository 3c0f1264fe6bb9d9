package com.misaza.cloudgame.core.entity;

import com.eldetec.game.proguard.device.DeviceUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A goods tag (JSON tag1/tag2: icon, name, type; type 2 has the gold background).
 */
public class TagInfo implements Serializable {

    private String icon;
    private String name;
    private int type;

    /**
     * Like ActiveGoodsBean.revision: an icon that is already a URL stays; otherwise the icon is
     * taken from tag (a null tag changes nothing).
     */
    public void revision(JSONObject tag) {
        if (DeviceUtils.isHttpUrl(icon) || tag == null) {
            return;
        }
        setIcon(tag.optString("icon"));
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "TagInfo{icon='" + icon + "', name='" + name + "', type=" + type + '}';
    }
}
