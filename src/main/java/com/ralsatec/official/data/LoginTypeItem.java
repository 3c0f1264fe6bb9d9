package com.ralsatec.official.data;

/**
 * A login type of the account list: its code, display name and icon.
 */
public class LoginTypeItem {
    private final int type, iconRes;
    private final String name;

    public LoginTypeItem(int type, String name, int iconRes) {
        this.type = type;
        this.name = name;
        this.iconRes = iconRes;
    }

    public int getType() { return type; }
    public String getName() { return name; }
    public int getIconRes() { return iconRes; }
}
