package com.obrevo.solid.entity._enum;

/**
 * Video codec the client asks the dispatcher for.
 */
public enum CodecTypeEnum {
    H264(1),
    H265(2);

    public final int value;

    CodecTypeEnum(int value) {
        this.value = value;
    }
}
