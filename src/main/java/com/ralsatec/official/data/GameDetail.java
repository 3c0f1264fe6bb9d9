package com.ralsatec.official.data;

/**
 * A recommended game: name, icon, texts, download page and preview video.
 */
public class GameDetail {
    public String gameName, gameIcon, iconUrl, descr1, descr2, downUrl, gid, videoUrl, videoCoverUrl;
}
