/*
 * H.265 encoder. getCodecEnum steers the base constructor's lookup of the encoder and color
 * format, and configureCodec passes the format to EncoderUtils.configureProfileLevel with the
 * H.265 mime type.
 */
package com.eldetec.game.proguard.video;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.eldetec.game.proguard.encoder.EncoderUtils;
import com.eldanex.encoder.video.VideoCodecEnum;

public class H265Encoder extends AbstractVideoEncoder {


    public H265Encoder() {
        // Runs after the base constructors, so only later log messages use this tag.
        tag = EncoderUtils.buildTag("H265VideoEncoder");
    }


    @Override
    public VideoCodecEnum getCodecEnum() {
        return VideoCodecEnum.H265;
    }

    @Override
    public void configureCodec(MediaCodecInfo codecInfo, MediaFormat format) {
        EncoderUtils.configureProfileLevel(codecInfo, format, VideoCodecEnum.H265.mimeType);
    }


}
