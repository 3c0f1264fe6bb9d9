package com.eldanex.bridge.entity;

/**
 * Audio channel layout of the stream.
 */
public enum AudioChannelTypeEnum {
    MONO(1),
    STEREO(2);

    public final int value;

    AudioChannelTypeEnum(int value) {
        this.value = value;
    }
}
