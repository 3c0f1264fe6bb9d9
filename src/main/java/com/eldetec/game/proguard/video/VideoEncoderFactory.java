/*
 * Singleton factory that returns an H265 encoder when the device has an H265 encoder and an H264
 * encoder otherwise.
 */
package com.eldetec.game.proguard.video;

import android.media.MediaCodecInfo;
import android.util.Log;

import com.eldetec.game.proguard.encoder.EncoderUtils;
import com.eldanex.encoder.video.VideoCodecEnum;

public class VideoEncoderFactory {
    public static final String TAG = EncoderUtils.buildTag("VideoEncoderFactory");

    private VideoEncoderFactory() {

    }

    public static class InstanceHolder {
        /**
         * Created once, when InstanceHolder is first initialized.
         */
        public static final VideoEncoderFactory INSTANCE = new VideoEncoderFactory();
    }

    public static VideoEncoderFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Any value other than H265 gives H264Encoder, and a null argument throws NullPointerException
     * from the switch. The returned encoder may still have hasError set, so callers must check it.
     */
    public  BaseVideoEncoder createEncoder(VideoCodecEnum videoCodecEnum) {
        switch (videoCodecEnum) {
            case H265:
                MediaCodecInfo codecInfo = EncoderUtils.findEncoder(VideoCodecEnum.H265.mimeType);
                if (codecInfo == null) {
                    Log.w(TAG, "此设备不支持H265硬编码,尝试使用H264硬编码");
                    return new H264Encoder();
                } else {
                    return new H265Encoder();
                }
        }
        return new H264Encoder();
    }
}
