package com.eldetec.game.proguard.model;

/**
 * Lists the connection kinds TYPE_WIFI and TYPE_MOBILE, plus NONE.
 */
public enum NetworkType2 {
    TYPE_WIFI,
    TYPE_MOBILE,
    NONE,
    ;
}
