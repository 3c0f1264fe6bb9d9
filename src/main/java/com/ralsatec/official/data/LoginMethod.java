package com.ralsatec.official.data;

/**
 * A login method tile: icon, name (also read as title and label) and its colours.
 */
public class LoginMethod {
    private final int iconRes, bgColor, textColor;
    private final String name;

    public LoginMethod(int iconRes, String name, int bgColor, int textColor) {
        this.iconRes = iconRes;
        this.name = name;
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    public int getIconRes() { return iconRes; }
    public String getName() { return name; }
    public String getTitle() { return name; }
    public String getLabel() { return name; }
    public int getBgColor() { return bgColor; }
    public int getTextColor() { return textColor; }
}
