/*
 * Shared string keys for settings and dialog parameters, plus integer codes grouped in
 * RequestCodes; the class holds constants only.
 */
package com.eldetec.game.proguard.ui;

public final class Keys {
    public static final String BITRATE_SETTING = "SETTING_BITRATE";
    /**
     * Same text as the literal DialogLauncher sends with each dismiss listener, so a change to one
     * has to be matched in the other.
     */
    public static final String DISMISS_CALLBACK_KEY = "KEY_DISMISS_CALLBACK";
    public static final String DISPATCHER_KEY = "DISPATCHER_STRING";
    public static final String FIRST_ENTER_WELCOME_PAGE_KEY = "KEY_FIRST_ENTER_WELCOME_PAGE";
    public static final String FPS_SETTING = "SETTING_FPS";
    public static final String NETWORK_STATE_SETTING = "SETTING_NETWORK_STATE";
    public static final String OPTIMAL_NODE_SETTING = "SETTING_OPTIMAL_NODE";
    public static final String PAID_TIME_NEED_TIP_KEY = "KEY_PAID_TIME_NEED_TIP";
    public static final String QUEUE_OK_NEED_TIP_KEY = "KEY_QUEUE_OK_NEED_TIP";
    public static final String SELECT_NODE_NAME = "SELECT_NODE_NAME";
    public static final String VIEW_MODEL_KEY = "KEY_VIEW_MODEL";
    public static final String MD5 = "md5";

    /**
     * All eleven codes are distinct, and each constant's name spells out its value.
     */
    public static class RequestCodes {
        public static final int CODE_101 = 101;
        public static final int CODE_1001 = 1001;
        public static final int CODE_1101 = 1101;
        public static final int CODE_201 = 201;
        public static final int CODE_301 = 301;
        public static final int CODE_401 = 401;
        public static final int CODE_501 = 501;
        public static final int CODE_601 = 601;
        public static final int CODE_701 = 701;
        public static final int CODE_801 = 801;
        public static final int CODE_901 = 901;
    }
}
