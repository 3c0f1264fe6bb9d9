/*
 * H.264 encoder. getCodecEnum steers the base constructor's lookup of the encoder and color
 * format, and configureCodec passes the format to EncoderUtils.configureProfileLevel with the
 * H.264 mime type.
 */
package com.eldetec.game.proguard.video;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.eldetec.game.proguard.encoder.EncoderUtils;
import com.eldanex.encoder.video.VideoCodecEnum;

public class H264Encoder extends AbstractVideoEncoder{


    public H264Encoder() {
        // Runs after the base constructors, so only later log messages use this tag.
        tag = EncoderUtils.buildTag("H264VideoEncoder");
    }


    @Override
    public VideoCodecEnum getCodecEnum() {
        return VideoCodecEnum.H264;
    }

    @Override
    public void configureCodec(MediaCodecInfo codecInfo, MediaFormat format) {
        EncoderUtils.configureProfileLevel(codecInfo, format, VideoCodecEnum.H264.mimeType);
    }
 
 
    
}
