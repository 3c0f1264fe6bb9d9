/*
 * Static helpers for setting up an Android MediaCodec video encoder. findEncoder returns the first
 * encoder codec that lists a given MIME type. A MediaCodecInfo like that can be passed to
 * configureProfileLevel, which reads the codec's profile/level pairs for the type and writes one
 * into a MediaFormat. It then checks the resulting format against the codec's capabilities.
 * buildTag and stackTraceToString only format text for logging, and the class keeps no state
 * between calls.
 */
package com.eldetec.game.proguard.encoder;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.eldetec.game.proguard.codec.CodecProfileLevel;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EncoderUtils {

    /**
     * Returns the bare tag when the argument is null or empty, since TextUtils.isEmpty covers both
     * cases; otherwise it appends the argument in brackets, so "video" yields
     * "wl_camera_encoder[video]".
     */
    public static final String buildTag(final String string) {
        if (TextUtils.isEmpty(string)) {
            return "wl_camera_encoder";
        }

        return "wl_camera_encoder[" + string + "]";
    }

    /**
     * Renders the whole stack trace as one string, including any causes that printStackTrace
     * prints; a null throwable gives a fixed message instead of failing.
     */
    public static final String stackTraceToString(final Throwable throwable) {
        if (throwable == null) {
            return "exception is null";
        }

        final StringWriter stringWriter = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(stringWriter);

        try {
            throwable.printStackTrace(printWriter);
            return stringWriter.toString();
        } finally {
            // The result string is taken from the buffer before this finally block runs, so
            // closing the writers cannot change it; StringWriter.close declares IOException, which
            // is why it needs the catch.
            printWriter.close();
            try {
                stringWriter.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses one profile/level pair for videoType and writes it into mediaFormat as KEY_PROFILE
     * and KEY_LEVEL, changing the format in place and returning nothing. The codec must support
     * videoType, because getCapabilitiesForType throws IllegalArgumentException otherwise.
     */
    public static void configureProfileLevel(final MediaCodecInfo mediaCodecInfo,
                                             final MediaFormat mediaFormat, final String videoType) {
        final CodecCapabilities codecCapabilities = mediaCodecInfo
                .getCapabilitiesForType(videoType);
        final List<CodecProfileLevel> codecProfileLevelList = new ArrayList<>();

        // Copies each platform profile/level pair into a CodecProfileLevel and logs it, so the
        // list can be sorted by that class's own ordering.
        for (int i = 0; i < codecCapabilities.profileLevels.length; i++) {
            final CodecProfileLevel codecProfileLevel = new CodecProfileLevel(
                    codecCapabilities.profileLevels[i].profile,
                    codecCapabilities.profileLevels[i].level);
            Log.d("wl_camera_encoder", "support CodecProfileLevel\uff1a" + codecProfileLevel.toString());
            codecProfileLevelList.add(codecProfileLevel);
        }

        // When the codec advertises no pairs, the method returns and leaves the format untouched.
        if (codecProfileLevelList.isEmpty()) {
            Log.d("wl_camera_encoder","mCodecProfileLevelList is null");
            return;
        }
        // Use the first entry after sorting; drop it again below if the codec rejects it
        Collections.sort(codecProfileLevelList);

        final CodecProfileLevel codecProfileLevel = codecProfileLevelList
                .get(0);
        mediaFormat.setInteger(MediaFormat.KEY_PROFILE, codecProfileLevel.profile);
        mediaFormat.setInteger(MediaFormat.KEY_LEVEL, codecProfileLevel.level);

        // The check runs against the whole format, so other keys already set in it, such as size
        // or bitrate, can also make this return false.
        final boolean isSupportProfileLevel = codecCapabilities
                .isFormatSupported(mediaFormat);

        if (isSupportProfileLevel) {
            Log.d("wl_camera_encoder", "support this profileLevel:"
                    + codecProfileLevel.toString());
        } else {
            Log.d("wl_camera_encoder", "not support this profileLevel:"
                    + codecProfileLevel.toString());
            // MediaFormat.removeKey exists only from API 29 (Q), so on older versions the rejected
            // profile and level stay in the format.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mediaFormat.removeKey(MediaFormat.KEY_PROFILE);
                mediaFormat.removeKey(MediaFormat.KEY_LEVEL);
            }
        }
    }

    /**
     * Scans codecs in MediaCodecList order and returns the first encoder whose supported types
     * match type, ignoring case. It returns null when none match, which includes a null type
     * because equalsIgnoreCase(null) is false.
     */
    public static MediaCodecInfo findEncoder(final String type) {
        final int codecCount = MediaCodecList.getCodecCount();

        for (int i = 0; i < codecCount; i++) {
            final MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
            if (mediaCodecInfo.isEncoder()) {
                final String[] types = mediaCodecInfo.getSupportedTypes();

                for (int j = 0; j < types.length; ++j) {
                    if (types[j].equalsIgnoreCase(type)) {
                        return mediaCodecInfo;
                    }
                }
            }
        }

        return null;
    }
}
