/*
 * Holds one permission's name, icon and description as strings for listing in a dialog. Being
 * Serializable, it can be written to a Bundle or a stream.
 */
package com.ralsatec.bean;

import java.io.Serializable;
import java.util.HashMap;

/** One permission the app asks for, as listed in the permission dialog. */
public class PermissionInfo implements Serializable {
    /**
     * Each field starts as the empty string, so the no-arg constructor yields no nulls. The
     * three-argument constructor and the setters store whatever they are given, null included.
     */
    private String name = "";
    private String icon = "";
    private String desc = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public PermissionInfo() {
    }

    public PermissionInfo(String name, String icon, String desc) {
        this.name = name;
        this.icon = icon;
        this.desc = desc;
    }

}
