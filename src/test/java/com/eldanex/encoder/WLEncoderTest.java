/*
 * Checks WLEncoder against Robolectric's shadow codec list: the test registers an AVC encoder that
 * copies input to output, asks for H.265, and expects a fall back to H.264, the semi-planar YUV
 * color format, and an offered frame coming out unchanged through the callback.
 */
package com.eldanex.encoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.eldanex.encoder.base.EncoderCallback;
import com.eldanex.encoder.video.VideoCodecEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The camera encoder: frames offered to it come out of the device's encoder to the callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WLEncoderTest {

    @Test
    public void cameraFramesAreEncodedOnceTheDeviceHasAnEncoder() throws Exception {
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        List<byte[]> frames = Collections.synchronizedList(new ArrayList<>());
        // Codec choices and failures go to one list and output bytes to another; both lists are
        // synchronized since the callback may run on a thread other than the test's.
        EncoderCallback.VideoEncoderCallback callback = new EncoderCallback.VideoEncoderCallback() {
            public void onVideoCodecSelect(VideoCodecEnum codec) {
                heard.add(codec.toString());
            }

            public void createEncoderFail(String message) {
                heard.add("fail");
            }

            public void onEncoderByteOutput(byte[] data, boolean isKeyFrame) {
                frames.add(data);
            }
        };
        // One YUV 4:2:0 frame of 64 by 64: 4096 luma bytes plus half that again for chroma, 6144
        // bytes in all.
        int frameSize = 64 * 64 * 3 / 2;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("stand-in.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 64, 64)).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
                .build());
        // Input and output buffers each hold one frame and the codec copies input into output, so
        // an encoded frame equals the raw one.
        ShadowMediaCodec.addEncoder("stand-in.avc.encoder", new ShadowMediaCodec.CodecConfig(frameSize, frameSize, (in, out) -> out.put(in)));
        WLEncoder encoder = WLEncoder.getInstance();
        // the device has no H.265 encoder, so asking for it selects H.264
        encoder.setVideoCodec(VideoCodecEnum.H265);
        encoder.startVideoEncoder(64, 64, 30, 1000000, 1, callback);
        // Only the selection is heard here; a "fail" entry would mean the encoder could not be
        // created.
        assertEquals("[H264]", heard.toString());
        assertEquals(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, encoder.getVideoCodecColorFormat());
        byte[] frame = new byte[frameSize];
        // Each byte holds its own index cast to a byte, so any reordering or truncation shows in
        // the array comparison.
        for (int i = 0; i < frameSize; i++) frame[i] = (byte) i;
        // a camera keeps offering frames; each pass feeds one and drains what the codec has ready
        for (int i = 0; i < 200 && frames.isEmpty(); i++) {
            encoder.offerVideoYuvData(frame);
            Thread.sleep(25);
        }
        if (frames.isEmpty()) fail("no encoded frame");
        assertArrayEquals(frame, frames.get(0));
        encoder.destroyVideoEncoder();
    }
}
