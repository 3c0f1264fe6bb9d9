package com.ralsatec.official.data;

/**
 * A game of the "you may like" list.
 */
public class GameItem {
    public String gid, gameName, iconUrl, descr1, descr2, coverUrl, videoUrl, videoCoverUrl, images, pkgName, downUrl;
}
