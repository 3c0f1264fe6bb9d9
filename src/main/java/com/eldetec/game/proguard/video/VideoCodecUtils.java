/*
 * Holds the color formats the encoders accept and lists the formats an encoder advertises for a
 * mime type.
 */
package com.eldetec.game.proguard.video;

import android.media.MediaCodecInfo;

import com.eldetec.game.proguard.encoder.EncoderUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoCodecUtils {
    public static final String TAG = EncoderUtils.buildTag("VideoCodecUtils");

    /**
     * Only I420 (19) and NV12 (21) are added, so NV21 and YV12 are never chosen by the encoder
     * constructor.
     */
    public static List<ColorFormat> SUPPORTED_FORMATS = new ArrayList<>();

    static {
        SUPPORTED_FORMATS.add(ColorFormat.I420);
        SUPPORTED_FORMATS.add(ColorFormat.NV12);
    }

    /**
     * Copies the capability array into a new list, so callers may sort it freely.
     */
    public static final List<Integer> getColorFormats(MediaCodecInfo codecInfo, String mimeType) {
        MediaCodecInfo.CodecCapabilities cap = codecInfo.getCapabilitiesForType(mimeType);
        List<Integer> colorFormats = new ArrayList<>();
        for (int i = 0; i < cap.colorFormats.length; i++) {
            colorFormats.add(cap.colorFormats[i]);
        }
        return colorFormats;
    }
}
