/*
 * Shared state for video encoders. inputQueue is a concurrent queue that producers fill with raw
 * frames and the encode loop polls. running gates that loop, hasError and errorMessage report
 * setup failures, and callback receives the encoded output. Subclasses supply the codec type and
 * the profile setup.
 */
package com.eldetec.game.proguard.video;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.eldetec.game.proguard.codec.BaseCodec;
import com.eldetec.game.proguard.encoder.EncoderUtils;
import com.eldanex.encoder.base.EncoderCallback;
import com.eldanex.encoder.video.VideoCodecEnum;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseVideoEncoder extends BaseCodec {

    public ConcurrentLinkedQueue<byte[]> inputQueue;//编码数据队列

    public boolean running;
    public boolean hasError;
    public String errorMessage;

    public EncoderCallback.VideoEncoderCallback callback;//编码后数据回调接口

    public BaseVideoEncoder() {
        tag = EncoderUtils.buildTag("VideoEncoder");
        inputQueue = new ConcurrentLinkedQueue<>();
    }


    public abstract VideoCodecEnum getCodecEnum();

    public abstract void configureCodec(MediaCodecInfo codecInfo, MediaFormat format);

}
