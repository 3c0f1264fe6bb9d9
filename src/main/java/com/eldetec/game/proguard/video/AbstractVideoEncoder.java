/*
 * Base for MediaCodec video encoders. The constructor finds an encoder for the subclass's codec
 * type and a color format, and records any failure in hasError and errorMessage instead of
 * throwing. EncodeThread configures and starts codec with format, then calls pumpEncoder while
 * running is true. Each pump feeds one queued raw frame and drains the ready output to callback.
 * When running is cleared, the thread stops and releases codec and empties inputQueue.
 */
package com.eldetec.game.proguard.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.util.Log;

import com.eldetec.game.proguard.text.LogMessageBuilder;
import com.eldetec.game.proguard.codec.EncodeStats;
import com.eldetec.game.proguard.encoder.EncoderUtils;
import com.eldanex.encoder.video.VideoCodecEnum;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public abstract class AbstractVideoEncoder extends BaseVideoEncoder {

    public int width;
    public int height;
    public int frameRate;
    public int bitrate;
    public int iFrameInterval;

    /**
     * Holds the latest codec-config buffer, which is prepended to each key frame; key frames that
     * arrive while it is null are not delivered.
     */
    public byte[] codecConfig;
    /**
     * Reused by every dequeueOutputBuffer call, so it describes only the latest output buffer.
     */
    public MediaCodec.BufferInfo bufferInfo;
    public VideoCodecEnum codecEnum;

    public MediaCodecInfo codecInfo;
    /**
     * A value of -1 after the constructor's scan means the encoder offered no accepted format.
     */
    public int colorFormat;
    public MediaCodec codec;

    public EncodeStats stats;
    public MediaFormat format;
    /**
     * Wall-clock microseconds taken when EncodeThread starts; input timestamps count from it.
     */
    public long startTimeUs;
 

    /**
     * Subclass constructors run after this one and overwrite tag, so messages logged here use the
     * generic tag. On failure it returns early with hasError set.
     */
    public AbstractVideoEncoder() {
        tag = EncoderUtils.buildTag("VideoEncoder");
        bufferInfo = new MediaCodec.BufferInfo();
        for (ColorFormat colorFormat : VideoCodecUtils.SUPPORTED_FORMATS) {
            Log.d(tag, LogMessageBuilder.create("support ColorFormat:").append(colorFormat.toString()).toString());
        }
        codecEnum = getCodecEnum();
        Log.d(tag, LogMessageBuilder.create("VideoCodecEnum：").append(codecEnum.toString()).toString());
        codecInfo = EncoderUtils.findEncoder(codecEnum.mimeType);
        if (codecInfo == null) {
            hasError = true;
            errorMessage = LogMessageBuilder.create("不支持[").append(codecEnum.mimeType).append("]编码器").toString();
            Log.e(tag, errorMessage);
            return;
        }
        Log.d(tag, "create CodecInfo success");

        colorFormat = -1;
        List<Integer> list = VideoCodecUtils.getColorFormats(codecInfo, codecEnum.mimeType);
        // Sorting ascending makes the smallest matching value win: an encoder listing 21 and 19
        // gives [19, 21], so 19 (I420) is chosen over 21 (NV12).
        Collections.sort(list);
        for (int i = 0, size = list.size(); i < size; i++) {
            int value = list.get(i);
            Log.i(VideoCodecUtils.TAG, "isRecognizedViewoFormat:colorFormat=" + value);
            // only color formats listed in SUPPORTED_FORMATS are accepted
            boolean recognized = false;
            for (ColorFormat supported : VideoCodecUtils.SUPPORTED_FORMATS) {
                if (supported.value == value) {
                    recognized = true;
                    break;
                }
            }
            if (recognized) {
                colorFormat = list.get(i);
                break;
            }
        }
        if (colorFormat == -1) {
            hasError = true;
            errorMessage = LogMessageBuilder.create("[").append(codecEnum.mimeType).append("]编码器没有可支持的ColorFormat！！！").toString();
            Log.e(tag, errorMessage);
            return;
        }
        Log.d(tag, "create ColorFormat success");

    }


    /**
     * One step of the encode loop. stats must already exist, and EncodeThread creates it. With no
     * queued frame it sleeps 5 ms, so the loop does not spin.
     */
    public static void pumpEncoder(AbstractVideoEncoder videoEncoder) {
        if (videoEncoder.inputQueue == null) {
            SystemClock.sleep(5);
            return;
        }
        byte[] data = videoEncoder.inputQueue.poll();
        if (data == null) {
            SystemClock.sleep(5);
            return;
        }

        EncodeStats stats = videoEncoder.stats;

        stats.startMillis = System.currentTimeMillis();
        stats.count++;

        //编码有效数据
        int index = videoEncoder.codec.dequeueInputBuffer(3000);
        // Waits up to 3000 µs for an input buffer; if none frees up, the polled frame is dropped
        // because it has already left the queue.
        if (index >= 0) {
            ByteBuffer buffer = videoEncoder.codec.getInputBuffer(index);
            buffer.clear();
            // A frame larger than the buffer makes put throw BufferOverflowException, which the
            // EncodeThread loop catches.
            buffer.put(data);

            int iLength = data.length;

            // Timestamp in microseconds since startTimeUs: a frame polled 40 ms after the thread
            // started gets 40000.
            long pts = System.currentTimeMillis() * 1000 - videoEncoder.startTimeUs;
            // If another thread has cleared running, this frame is queued with END_OF_STREAM.
            if (!videoEncoder.running) {
                videoEncoder.codec.queueInputBuffer(index, 0, iLength, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                videoEncoder.codec.queueInputBuffer(index, 0, iLength, pts, 0);
            }
        }

        //取出编码后的有效数据
        byte[] codecData;
        int outputIndex;
        ByteBuffer outputBuffer;
        outputIndex = videoEncoder.codec.dequeueOutputBuffer(videoEncoder.bufferInfo, 3000);

        // INFO_OUTPUT_FORMAT_CHANGED is negative, so the drain loop below is skipped in this call
        // and output is collected on a later pump.
        if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat format = videoEncoder.codec.getOutputFormat();
            int width = format.getInteger(MediaFormat.KEY_WIDTH);
            int height = format.getInteger(MediaFormat.KEY_HEIGHT);

            Log.w(videoEncoder.tag, "output_format_changed,width:" + width + ",height:" + height);
        }

        while (outputIndex >= 0) {
            outputBuffer = videoEncoder.codec.getOutputBuffer(outputIndex);
            if (outputBuffer != null && videoEncoder.bufferInfo.size == 0) {
                Log.w(videoEncoder.tag, "mBufferInfo is empty!!!!");
            } else if (outputBuffer != null) {
                codecData = new byte[videoEncoder.bufferInfo.size];
                // Limits the read to the valid range: offset 0 and size 1200 copy bytes 0 to 1199.
                outputBuffer.position(videoEncoder.bufferInfo.offset);
                outputBuffer.limit(videoEncoder.bufferInfo.offset + videoEncoder.bufferInfo.size);
                outputBuffer.get(codecData, 0, videoEncoder.bufferInfo.size);
                if ((videoEncoder.bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    byte[] keyFrame = new byte[videoEncoder.bufferInfo.size];
                    videoEncoder.codecConfig = codecData;
                } else if ((videoEncoder.bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                    if (videoEncoder.codecConfig != null) {
                        // Config bytes come first, then the frame: 30 config bytes and a 5000-byte
                        // frame make a 5030-byte array.
                        byte[] keyFrame = new byte[videoEncoder.bufferInfo.size + videoEncoder.codecConfig.length];
                        System.arraycopy(videoEncoder.codecConfig, 0, keyFrame, 0, videoEncoder.codecConfig.length);
                        System.arraycopy(codecData, 0, keyFrame, videoEncoder.codecConfig.length, codecData.length);

                        if (videoEncoder.callback != null) {
                            videoEncoder.callback.onEncoderByteOutput(keyFrame, true);
                        }
                    }

                } else if ((videoEncoder.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {

                } else {
                    if (videoEncoder.callback != null) {
                        videoEncoder.callback.onEncoderByteOutput(codecData, false);
                    }
                }

            }
            // Each dequeued buffer is returned whichever branch ran, or the codec would run out of
            // output buffers.
            videoEncoder.codec.releaseOutputBuffer(outputIndex, false);
            outputIndex = videoEncoder.codec.dequeueOutputBuffer(videoEncoder.bufferInfo, 3000);
        }
        // The cost covers both feeding and draining; the averages cover only frames since
        // EncodeThread reset stats.
        stats.lastCostMs = System.currentTimeMillis() - stats.startMillis;
        stats.totalCost += stats.lastCostMs;
        if (stats.count > 0) {
            stats.avgCost = stats.totalCost / stats.count;
        }
    }

    /**
     * Only clears running; EncodeThread sees it at its next loop check and releases codec itself.
     */
    public void stopEncoder() {
        running = false;
        Log.i(tag, "stopEncoder");
    }


    /**
     * Stops the encode thread, which releases the codec as it ends; a codec that no thread runs
     * is released here.
     */
    public void releaseEncoder() {
        boolean wasRunning = running;
        stopEncoder();
        if (!wasRunning && codec != null) {
            codec.release();
            codec = null;
        }
    }

    /**
     * Shares the encoder's fields. running must be true before start, because the loop runs only
     * while it is true.
     */
    public class EncodeThread extends Thread {
        @Override
        public void run() {
            super.run();
            //相对时间搓初始化
            startTimeUs = System.currentTimeMillis() * 1000;

            //启动编码器
            boolean encoderStart = false;
            // If configure or start throws, encoderStart stays false, the loop is skipped and
            // codec is still released below.
            try {
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                codec.start();
                encoderStart = true;
                Log.d(tag, new StringBuilder().append("[").append(codecEnum.mimeType).append("]编码器启动，编码循环开始").toString());
            } catch (Exception e) {
                Log.e(tag, LogMessageBuilder.create("[").append(codecEnum.mimeType).append("]编码器启动出错：").append(EncoderUtils.stackTraceToString(e)).toString());
            }
           
            if (stats == null) {
                stats = new EncodeStats();
            } else {
                stats.startMillis = 0;
                stats.lastCostMs = 0;
                stats.count = 0;
                stats.avgCost = 0;
                stats.totalCost = 0;
            }
            //编码线程循环
            while (encoderStart && running) {
                // A failing pump is printed and the loop continues, so one bad frame does not end
                // encoding.
                try {
                    pumpEncoder(AbstractVideoEncoder.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //结束编码线程
            Log.d(tag, LogMessageBuilder.create("[").append(codecEnum.mimeType).append("]编码器停止，编码循环结束").toString());
            if (codec != null) {
                try {
                    codec.stop();
                    codec.release();
                    Log.d(tag, "停止并释放编码器");
                } catch (Exception e) {
                    Log.e(tag, LogMessageBuilder.create("停止并释放编码器出错：").append(EncoderUtils.stackTraceToString(e)).toString());
                }
                codec = null;
            }
            // Frames left unencoded are discarded.
            if (inputQueue != null) {
                Log.d(tag, "清空数据队列");
                inputQueue.clear();
            }
        }
    }
}
