/*
 * Turns a JSON object into a browser window description. parse reads the name, the window id, the
 * required url, the usage status, the orientation and the optional "bts" toolbar array. Each
 * button's numeric "pos" and "type" are mapped through the fromValue lookups of the two enums. The
 * resulting object exposes plain getters and setters. Its button list starts empty, so parse can
 * append to it directly.
 */
package com.ralsatec.browser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Browser config info, parsed from JSON.
 */
public class BrowserConfig {
    private String name;
    private int orientation;
    private String url;
    /**
     * Usage status ("uStat").
     */
    private int status;
    private String windowId;
    /**
     * The list of buttons.
     */
    private List<ToolButton> buttons = new ArrayList<>();

    public String getWindowId() {
        return this.windowId;
    }

    public String getName() {
        return name;
    }

    /**
     * Browser orientation, 0 when missing.
     */
    public int getOrientation() {
        return orientation;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the live list rather than a copy, so callers that add or remove buttons change this
     * config.
     */
    public List<ToolButton> getButtons() {
        return buttons;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWindowId(String windowId) {
        this.windowId = windowId;
    }

    public void setButtons(List<ToolButton> buttons) {
        this.buttons = buttons;
    }

    /**
     * @param rawConfig - Config object in JSONObject format; "url" is required.
     */
    public static BrowserConfig parse(JSONObject rawConfig) throws JSONException {
        // Starts from a fresh instance, so buttons is an empty ArrayList and orientation is 0
        // until the keys below are read.
        BrowserConfig config = new BrowserConfig();

        // optString yields the empty string, not null, when "name" or "wId" is absent.
        config.name = rawConfig.optString("name");
        config.windowId = rawConfig.optString("wId");
        // getString throws JSONException when "url" is missing, which aborts the whole parse; this
        // is the one required key.
        config.url = rawConfig.getString("url");
        // A missing or non-numeric "uStat" becomes 0.
        config.status = rawConfig.optInt("uStat");
        try {
            config.orientation = rawConfig.optInt("orientation", 0);
        } catch (Throwable e) {
            config.orientation = 0;
        }

        // A missing or non-array "bts" leaves the button list empty.
        JSONArray rawButtons = rawConfig.optJSONArray("bts");
        if (null != rawButtons) {
            for (int i = 0; i < rawButtons.length(); i++) {
                // Each element must be a JSON object; otherwise getJSONObject throws and the whole
                // parse fails.
                JSONObject rawButton = rawButtons.getJSONObject(i);
                ToolButton button = new ToolButton();
                // Missing keys default to -1, which matches no case in fromValue, so the button
                // gets a null position or type. For example, {"pos":2,"type":9} yields RightTop
                // and a null type.
                ToolButton.setPosition(button, ButtonPosition.fromValue(rawButton.optInt("pos", -1)));
                ToolButton.setType(button, ButtonType.fromValue(rawButton.optInt("type", -1)));
                // A missing "icon" gives the empty string.
                ToolButton.setIcon(button, rawButton.optString("icon"));
                config.buttons.add(button);
            }
        }

        return config;
    }

    /**
     * A toolbar button parsed from the "bts" array.
     */
    public static class ToolButton {
        private ButtonType type;
        private ButtonPosition position;
        private String icon;

        public ButtonType getType() {
            return type;
        }

        public ButtonPosition getPosition() {
            return position;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * Assigns the field on btn and returns the value passed in; the instance setters below
         * assign the same fields without returning anything.
         */
        public static ButtonType setType(ToolButton btn, ButtonType type) {
            btn.type = type;
            return type;
        }

        public static ButtonPosition setPosition(ToolButton btn, ButtonPosition position) {
            btn.position = position;
            return position;
        }

        public static String setIcon(ToolButton btn, String icon) {
            btn.icon = icon;
            return icon;
        }

        public void setType(ButtonType type) {
            this.type = type;
        }

        public void setPosition(ButtonPosition position) {
            this.position = position;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    public enum ButtonPosition {
        LeftTop(1),
        LeftBottom(4),
        RightTop(2),
        RightBottom(3),
        ;

        /**
         * This is the number used in the "pos" key. Declaration order differs from numeric order,
         * so ordinal() is not value: LeftBottom has ordinal 1 but value 4.
         */
        int value;

        ButtonPosition(int value) {
            this.value = value;
        }

        /**
         * Maps 1 through 4 onto the four corners; any other number, including the -1 default,
         * returns null.
         */
        public static ButtonPosition fromValue(int value) {
            switch (value) {
                case 1:
                    return ButtonPosition.LeftTop;
                case 2:
                    return ButtonPosition.RightTop;
                case 3:
                    return ButtonPosition.RightBottom;
                case 4:
                    return ButtonPosition.LeftBottom;
            }
            return null;
        }
    }

    public enum ButtonType {
        GoBack(2),
        Close(0),
        Share(4),
        Refresh(3),
        GoForward(1),
        ;

        /**
         * GoBack is declared first with value 2 while Close is 0, so here too value differs from
         * ordinal().
         */
        int value;

        ButtonType(int value) {
            this.value = value;
        }

        /**
         * Maps 0 through 4 onto the five types and returns null for anything else.
         */
        public static ButtonType fromValue(int value) {
            switch (value) {
                case 0:
                    return ButtonType.Close;
                case 1:
                    return ButtonType.GoForward;
                case 2:
                    return ButtonType.GoBack;
                case 3:
                    return ButtonType.Refresh;
                case 4:
                    return ButtonType.Share;
            }
            return null;
        }
    }
}
