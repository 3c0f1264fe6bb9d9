/*
 * Lists package name patterns to keep when shrinking: the SDK's own packages and the libraries it
 * uses.
 */
package com.eldetec.game.proguard.cloudgame;

public abstract class ProguardKeepRules {

    /**
     * Each package is listed in two forms; in ProGuard pattern syntax the .** form matches names
     * below that package at any depth.
     */
    public static final String[] keepPackages = new String[]{
            "com.eldanex.bridge",
            "com.eldanex.bridge.**",
            "com.obrevo.http",
            "com.obrevo.http.**",
            "com.obrevo.storage",
            "com.obrevo.storage.**",
            "com.obrevo.utils",
            "com.obrevo.utils.**",
            "com.obrevo.solid",
            "com.obrevo.solid.**",
            "com.obrevo.bussiness.config",
            "com.obrevo.bussiness.config.**",
            "com.obrevo.file_downloader",
            "com.obrevo.file_downloader.**",
            "com.obrevo.bussiness.config",
            "com.obrevo.bussiness.config.**",
            "com.obrevo.wechat",
            "com.obrevo.wechat.**",
            "okhttp3",
            "okhttp3.**",
            "com.tencent.mmkv",
            "com.tencent.mmkv.**",
            "com.google.gson",
            "com.google.gson.**",
            "com.google.protobuf",
            "com.google.protobuf.**",
            "androidx",
            "androidx.**",
    };
}
