/*
 * Pairs each supported video codec with its MIME type string.
 */
package com.eldanex.encoder.video;

public enum VideoCodecEnum {
    H264("video/avc"), H265("video/hevc");

    public final String mimeType;

    VideoCodecEnum(String mimeType) {
        this.mimeType = mimeType;
    }
}
