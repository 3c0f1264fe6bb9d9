/*
 * Groups the callbacks a video encoder makes: the codec chosen, a failure to create the encoder,
 * and each encoded frame.
 */
package com.eldanex.encoder.base;

import com.eldanex.encoder.video.VideoCodecEnum;

/**
 * Callbacks of the camera encoder.
 */
public interface EncoderCallback {

    interface VideoEncoderCallback {
        void onVideoCodecSelect(VideoCodecEnum videoCodec);

        void createEncoderFail(String message);

        void onEncoderByteOutput(byte[] data, boolean isKeyFrame);
    }
}
