/*
 * Maps a channel string to a fixed constant and returns NULL for any string that does not match.
 */
package com.eldanex.bridge.entity;

import android.text.TextUtils;

public enum SdkChannelEnum {
    NULL("null"),
    MAIN("Main"),
    HUAN_TA("Hotta"),
    COA("CoA"),
    KWAI("Kwai"),
    Netease_ds("Netease_ds")
    ;
    final String name;

    SdkChannelEnum(String name) {
        this.name = name;
    }
    /**
     * Matching is exact and case-sensitive: create("Main") returns MAIN, while create("main") and
     * create(null) return NULL.
     */
    public static SdkChannelEnum create(String name){
       for(SdkChannelEnum sdkChannelEnum : SdkChannelEnum.values()){
           if (TextUtils.equals(name,sdkChannelEnum.name)){
               return sdkChannelEnum;
           }
       }
       return NULL;
    }
}
