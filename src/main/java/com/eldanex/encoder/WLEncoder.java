/*
 * Keeps one video encoder behind a process-wide singleton. The constructor asks
 * VideoEncoderFactory for an H.264 encoder, and setVideoCodec can replace it with another codec's
 * encoder before encoding starts. startVideoEncoder copies size, rates and key-frame interval onto
 * the encoder, builds a MediaFormat if none exists, creates the MediaCodec by name and starts the
 * encoder's EncodeThread. Failures are reported through the callback's createEncoderFail. Frames
 * enter the encoder's input queue through offerVideoYuvData, and bitrate changes and key-frame
 * requests go to the live codec through setParameters. stopVideoEncoder keeps the encoder object
 * for reuse, while destroyVideoEncoder drops it so the next start asks the factory again.
 */
package com.eldanex.encoder;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Log;

import com.eldetec.game.proguard.text.LogMessageBuilder;
import com.eldetec.game.proguard.encoder.EncoderUtils;
import com.eldetec.game.proguard.video.BaseVideoEncoder;
import com.eldetec.game.proguard.video.AbstractVideoEncoder;
import com.eldetec.game.proguard.video.VideoEncoderFactory;
import com.eldanex.encoder.base.EncoderCallback;
import com.eldanex.encoder.video.VideoCodecEnum;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Description : WL_Encoder入口类
 */

public class WLEncoder {
    public static final String TAG = EncoderUtils.buildTag("WL_CameraEncoder");
    /**
     * Set only by init. getApplication throws while this is still null.
     */
    public Application mApplication;
    /**
     * Null after destroyVideoEncoder. startVideoEncoder rebuilds it from mVideoCodec, and the
     * other methods skip or only log while it is null.
     */
    public BaseVideoEncoder mVideoEncoder;// 编码器
    public static final VideoCodecEnum DEFAULT_VIDEO_CODEC = VideoCodecEnum.H264;
    public VideoCodecEnum mVideoCodec;

    public boolean isAudioEncodeStarted = false;

    /**
     * Set true at the end of every startVideoEncoder call, whether or not the codec was created.
     * Cleared by stop and destroy. While true, setVideoCodec refuses to change the codec.
     */
    public boolean isVideoEncodeStarted = false;

    /**
     * The nested Holder class makes the JVM create the instance on first use, and class
     * initialisation makes that creation happen once even with several threads.
     */
    public final static WLEncoder getInstance() {
        return Holder.instance;
    }

    public static final class Holder {
        public static final WLEncoder instance = new WLEncoder();
    }

    public WLEncoder() {
        // The encoder is created at construction time, so the singleton holds an H.264 encoder
        // before any setVideoCodec call.
        mVideoCodec = DEFAULT_VIDEO_CODEC;
        mVideoEncoder = VideoEncoderFactory.getInstance().createEncoder(mVideoCodec);
        Log.d(TAG, LogMessageBuilder.create("versionCode=").append(getVersionCode()).append(" versionName=").append(getVersionName()).toString());
    }

    //Check if the VideoEncoder is empty
    private boolean checkVideoEncoder(String method) {
        // Lets callers skip their work and log a warning naming the calling method instead of
        // failing when no encoder exists.
        if (mVideoEncoder == null) {
            Log.w(TAG, "call " + method + " when VideoEncoder is null");
            return false;
        }
        return true;
    }

    /**
     * 获取Application
     */
    public Application getApplication() {
        // Precondition: init must have run before this is called.
        if (mApplication == null) {
            throw new IllegalArgumentException("mApplication is null,need init first!!!!");
        }
        return mApplication;
    }


    /**
     * 获取WL_Encoder的versionCode
     */
    public int getVersionCode() {
        return 100;
    }

    /**
     * 获取WL_Encoder的versionName
     */
    public String getVersionName() {
        return "WL_Encoder_V20230608_1.0.0";
    }

    /**
     * 初始化Encoder
     */
    public void init(Application application) {
        mApplication = application;
    }

    /**
     * 指定视频编码格式（如果用戶不设置则默认是h.264）
     * 在startVideoEncoder之前调用，会根据给定的编码格式，创建对应的VideoEncoder
     * 编码过程中调用，因为VideoEncoder正在编码，所以只是打一个日志
     */
    public void setVideoCodec(VideoCodecEnum videoCodec) {
        // A null codec is ignored, and a change is refused while encoding is started. Otherwise
        // the current encoder is discarded and a new one is created for the new codec.
        if (videoCodec == null) {
            Log.w(TAG, "videoCodec is null");
            return;
        }

        if (isVideoEncodeStarted) {
            Log.e(TAG, "setVideoCodec fail:VideoEncoder is started");
            return;
        }
        mVideoCodec = videoCodec;
        mVideoEncoder = null;

        Log.d(TAG, LogMessageBuilder.create("setVideoCodec: create VideoEncoder:").append(videoCodec.toString()).toString());
        mVideoEncoder = VideoEncoderFactory.getInstance().createEncoder(mVideoCodec);
    }

    /**
     * 返回当前正在使用的视频编码格式
     *
     * @return VideoCodecEnum
     */
    public VideoCodecEnum getVideoCodec() {
        return mVideoCodec;
    }


    /**
     * 启动video编码
     */
    public void startVideoEncoder(int width, int height, int frameRate, int bitRate, int iFrameInterval, EncoderCallback.VideoEncoderCallback callback) {
        Log.e("presenter", "startVideoEncoder: 111");
        // Covers a start after destroyVideoEncoder by recreating the encoder for the last chosen
        // codec.
        if (mVideoEncoder == null) {
            Log.w(TAG, LogMessageBuilder.create("startVideoEncoder: create VideoEncoder ").append(mVideoCodec.toString()).toString());
            mVideoEncoder = VideoEncoderFactory.getInstance().createEncoder(mVideoCodec);
        }
        // The cast requires the factory to return a AbstractVideoEncoder; any other type throws
        // ClassCastException.
        AbstractVideoEncoder encoder = (AbstractVideoEncoder) mVideoEncoder;
        encoder.width = width;
        encoder.height = height;
        encoder.bitrate = bitRate;
        encoder.frameRate = frameRate;
        encoder.iFrameInterval = iFrameInterval;
        Log.v(encoder.tag, LogMessageBuilder.create("VideoEncoder,width:").append(encoder.width).append(" height:").append(encoder.height).
                append(" framerate:").append(frameRate).append(" bitrate:").append(bitRate).toString());

        // The size is still used when the check fails; only a warning is logged. For example,
        // 1280x720 passes because both values divide by 16, but 1920x1080 warns because 1080 % 16
        // = 8.
        if (encoder.width % 16 != 0 || encoder.height % 16 != 0) {
            Log.w(encoder.tag, LogMessageBuilder.create("[").append(encoder.codecEnum.mimeType).append("]编码器的参数width/height参数不符合16x16,可能会出现花屏等问题！！！,width:")
                    .append(encoder.width).append(" height:").append(encoder.height).toString());
        }

        // The callback is set before creation so that a createEncoderFail below can reach it. The
        // callback must be non-null, because onVideoCodecSelect is called on it without a check.
        mVideoEncoder.callback = callback;
        callback.onVideoCodecSelect(mVideoEncoder.getCodecEnum());

        // 创建编码器
        if (encoder.hasError) {
            Log.w(encoder.tag, LogMessageBuilder.create("createEncoder:").append(encoder.errorMessage).toString());
            EncoderCallback.VideoEncoderCallback videoEncoderCallback = encoder.callback;
            if (videoEncoderCallback != null) {
                videoEncoderCallback.createEncoderFail(encoder.errorMessage);
            }
        } else {
            Log.d(encoder.tag, LogMessageBuilder.create("mColorFormat:").append(encoder.colorFormat).toString());
            // The format is built when none exists. stopVideoEncoder clears it, so a later start
            // builds it again with the new width, height, bitrate and frame rate.
            if (encoder.format == null) {
                encoder.format = MediaFormat.createVideoFormat(encoder.codecEnum.mimeType, encoder.width, encoder.height);
                // These string keys are the values of the MediaFormat KEY_BITRATE, KEY_FRAME_RATE,
                // KEY_COLOR_FORMAT, KEY_I_FRAME_INTERVAL and KEY_BITRATE_MODE constants. Bitrate
                // mode 2 is BITRATE_MODE_CBR.
                encoder.format.setInteger("bitrate", encoder.bitrate);
                encoder.format.setInteger("frame-rate", encoder.frameRate);
                encoder.format.setInteger("color-format", encoder.colorFormat);
                encoder.format.setInteger("i-frame-interval", encoder.iFrameInterval);
                encoder.format.setInteger("bitrate-mode", 2);
                encoder.configureCodec(encoder.codecInfo, encoder.format);
            } else {
                Log.d(encoder.tag, "mVideoFormat is already create!!!");
            }
            try {
                // The codec is created from the name in codecInfo. If creation throws, the catch
                // sets hasError and errorMessage, and the start block below then logs instead of
                // starting a thread.
                encoder.codec = MediaCodec.createByCodecName(encoder.codecInfo.getName());
                Log.d(encoder.tag, "编码器创建完成:" + encoder.codecInfo.getName());
            } catch (Exception e) {
                encoder.hasError = true;
                String message = encoder.errorMessage = LogMessageBuilder.create("[").append(encoder.codecEnum.mimeType)
                        .append("]创建解码器失败:").append(EncoderUtils.stackTraceToString(e)).toString();
                Log.e(encoder.tag, message);
                EncoderCallback.VideoEncoderCallback videoEncoderCallback = encoder.callback;
                if (videoEncoderCallback != null) {
                    videoEncoderCallback.createEncoderFail(encoder.errorMessage);
                }
            }
        }

        // 启动编码器
        if (encoder.hasError) {
            Log.e(encoder.tag, LogMessageBuilder.create("startEncoder:").append(encoder.errorMessage).toString());
        } else if (encoder.running) {
            Log.w(encoder.tag, "VideoEncoder isRunning");
        } else {
            encoder.running = true;
            Log.i(encoder.tag, "startEncoder");
            encoder.new EncodeThread().start();
        }

        // Set even on the error paths above, so a failed start still blocks setVideoCodec until
        // stop or destroy.
        isVideoEncodeStarted = true;
    }

    /**
     * 获取编码器Codec的颜色格式
     */
    public int getVideoCodecColorFormat() {
        // Returns -1 when there is no encoder. -1 is also the value reported when no suitable
        // color format was found, so callers cannot tell these two cases apart by the result
        // alone. The value is returned even if the format has not been built yet.
        if (mVideoEncoder != null) {
            AbstractVideoEncoder encoder = (AbstractVideoEncoder) mVideoEncoder;
            if (encoder.colorFormat == -1) {
                Log.e(encoder.tag, "没有合适的ColorFormat！！！");
            }
            if (encoder.format == null) {
                Log.w(encoder.tag, "mColorFormat还没有配置到MediaFormat中去！！！");
            }
            return encoder.colorFormat;
        }
        Log.w(TAG, "VideoEncoder is null will return -1");
        return -1;
    }

    /**
     * 设置码率
     */
    public void setVideoEncoderBitrate(int bitrate) {
        if (checkVideoEncoder("setVideoEncoderBitrate")) {
            AbstractVideoEncoder encoder = (AbstractVideoEncoder) mVideoEncoder;
            // Only a live codec is changed. Before a start, the value is logged and dropped rather
            // than stored, so the next start uses its own bitRate argument.
            if (encoder.codec != null) {
                Bundle bitrateBundle = new Bundle();
                bitrateBundle.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
                encoder.codec.setParameters(bitrateBundle);
            } else {
                Log.e(encoder.tag, "MediaCodec is null!!!");
            }
        }
    }

    /**
     * 请求关键帧
     */
    public void requestKeyFrame() {
        // Does nothing when there is no encoder or no codec. setParameters throws
        // IllegalStateException when the codec is not in a state that accepts parameters, and that
        // exception is logged rather than thrown to the caller.
        if (mVideoEncoder != null) {
            AbstractVideoEncoder encoder = (AbstractVideoEncoder) mVideoEncoder;
            if (encoder.codec != null) {
                try {
                    Bundle syncBundle = new Bundle();
                    syncBundle.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                    encoder.codec.setParameters(syncBundle);
                } catch (IllegalStateException e) {
                    Log.e(encoder.tag, "requestKeyFrame failed", e);
                }
            }
        }
    }

    /**
     * 将原始图像yuv数据塞给编码器
     */
    public void offerVideoYuvData(byte[] data) {
        // With no encoder, the frame is dropped without a log. With a failed encoder, it is logged
        // and dropped. The queue is created on first use and is unbounded.
        if (mVideoEncoder != null) {
            if (mVideoEncoder.hasError) {
                Log.e(mVideoEncoder.tag, LogMessageBuilder.create("offerPacket:").append(mVideoEncoder.errorMessage).toString());
            } else {
                if (mVideoEncoder.inputQueue == null) {
                    mVideoEncoder.inputQueue = new ConcurrentLinkedQueue<>();
                }
                mVideoEncoder.inputQueue.offer(data);
            }
        }
    }

    /**
     * 停止编码
     */
    public void stopVideoEncoder() {
        Log.e(TAG, "stopVideoEncoder:");
        if (checkVideoEncoder("stopVideoEncoder")) {
            // The encoder object is kept, so a later startVideoEncoder reuses it and the hasError
            // state it holds.
            AbstractVideoEncoder encoder = (AbstractVideoEncoder) mVideoEncoder;
            // Stop clears the running flag and the format; the encode thread then leaves its loop
            // and releases the codec.
            encoder.running = false;
            encoder.format = null;
            Log.i(encoder.tag, "stopEncoder");
            isVideoEncodeStarted = false;
        }
    }

    /**
     * 销毁video Encoder
     */
    public void destroyVideoEncoder() {
        if (checkVideoEncoder("destroyVideoEncoder")) {
            AbstractVideoEncoder encoder = (AbstractVideoEncoder) mVideoEncoder;
            // After this, mVideoEncoder is null. Bitrate, key-frame and offer calls do nothing
            // until startVideoEncoder asks the factory for a fresh encoder.
            encoder.releaseEncoder();
            encoder.callback = null;
            encoder.inputQueue = null;
            Log.i(encoder.tag, "destroyEncoder");
            mVideoEncoder = null;
            isVideoEncodeStarted = false;
        }
    }

}
