package com.eldetec.game.proguard.video;

import com.eldetec.game.proguard.text.LogMessageBuilder;

/**
 * Supported color format for video frames.
 */
 public enum ColorFormat {
    /**
     * Only I420 and NV12 are in VideoCodecUtils.SUPPORTED_FORMATS, so the encoder constructor
     * never selects NV21 or YV12.
     */
    I420("I420", 19),NV12("NV12", 21),NV21("NV21", 39),YV12("YV12", 20);

   private ColorFormat(String name,int value){
       this.name = name;
       this.value = value;
   }
    /**
     * Name of color format.
     */
    public String name;

    /**
     * Value that is defined in the MediaCodecInfo.CodecCapabilities.
     */
    public int value;


    @Override
    public String toString() {
        // Used in constructor logs, e.g. {name='I420', value=19}.
        return LogMessageBuilder.create("{name='").append(name).append('\'').append(", value=").append(value).append('}').toString();
    }
}
