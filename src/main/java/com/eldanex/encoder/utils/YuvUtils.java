/*
 * Holds one native YUV engine handle for the process and passes each image operation to the JNI
 * bridge along with that handle. startYuvEngine must run before any conversion, rotation, crop,
 * region or watermark call. Until it does, and again after stopYuvEngine, every such method logs a
 * warning through checkCptr and returns without calling native code, so destination buffers stay
 * as they were. Buffers and sizes go to the bridge exactly as given; nothing on the Java side
 * checks their lengths.
 */
package com.eldanex.encoder.utils;

import android.util.Log;

import com.eldetec.game.proguard.encoder.EncoderUtils;
import com.eldanex.encoder.jnibridge.YuvBridge;

public class YuvUtils {

    public final static String TAG = EncoderUtils.buildTag("YuvUtils");

    //native 引擎句柄，-1 表示未启动
    public long cPtr = -1L;

    /**
     * Holder idiom: the JVM creates the instance when this nested class is first used, which
     * happens from getInstance, and class initialisation is thread-safe.
     */
    public static class InstanceHolder {
        public final static YuvUtils instance = new YuvUtils();
    }

    public YuvUtils() {
    }

    /**
     * Returns the holder's instance. The constructor is public, so any object built directly keeps
     * its own cPtr and must be started separately.
     */
    public final static YuvUtils getInstance() {
        return InstanceHolder.instance;
    }

    public void startYuvEngine() {
        // A second start only logs a message, so the handle of a running engine is never
        // overwritten.
        if (cPtr == -1L) {
            cPtr = YuvBridge.startYuvEngine();
        } else {
            Log.d(TAG, "already startYuvEngine!");
        }
    }

    public void stopYuvEngine() {
        // Stopping an engine that was never started only logs a warning through checkCptr.
        if (checkCptr("stopYuvEngine")) {
            YuvBridge.stopYuvEngine(cPtr);
            // Going back to -1 turns later calls into no-ops and lets startYuvEngine create a
            // fresh engine.
            cPtr = -1L;
        }
    }

    //I420格式转换工具
    public void I420ToYV12(byte[] src, byte[] dest1, int width, int height) {
        // The guard used by every forwarding method: when no engine is running, dest1 is left as
        // it was and nothing reaches native code.
        if (checkCptr("I420ToYV12")) {
            YuvBridge.I420ToYV12(cPtr, src, dest1, width, height);
        }
    }

    public void I420ToNV21(byte[] src, byte[] dest2, int width, int height) {
        if (checkCptr("I420ToNV21")) {
            YuvBridge.I420ToNV21(cPtr, src, dest2, width, height);
        }
    }

    /**
     * srcWidth and srcHeight describe the frame before rotation; crop_rect and out_size are passed
     * to the bridge unchanged.
     */
    public void I420ClockWiseRotate90(byte[] src, int srcWidth, int srcHeight, byte[] dest, int[] crop_rect, int[] out_size) {
        if (checkCptr("I420ClockWiseRotate90")) {
            YuvBridge.I420ClockWiseRotate90(cPtr, src, srcWidth, srcHeight, dest, crop_rect, out_size);
        }
    }


    //YV12格式转换工具
    public void YV12ToI420(byte[] src, byte[] dest0, int width, int height) {
        if (checkCptr("YV12ToI420")) {
            YuvBridge.YV12ToI420(cPtr, src, dest0, width, height);
        }
    }

    public void YV12ToNV21(byte[] src, byte[] dest2, int width, int height) {
        if (checkCptr("YV12ToNV21")) {
            YuvBridge.YV12ToNV21(cPtr, src, dest2, width, height);
        }
    }

    public void YV12ClockWiseRotate90(byte[] src, int srcWidth, int srcHeight, byte[] dest, int[] crop_rect, int[] out_size) {
        if (checkCptr("YV12ClockWiseRotate90")) {
            YuvBridge.YV12ClockWiseRotate90(cPtr, src, srcWidth, srcHeight, dest, crop_rect, out_size);
        }
    }

    //NV21格式转换工具
    public void NV21ToI420(byte[] src, byte[] dest0, int width, int height) {
        if (checkCptr("NV21ToI420")) {
            YuvBridge.NV21ToI420(cPtr, src, dest0, width, height);
        }
    }

    public void NV21ToYV12(byte[] src, byte[] dest1, int width, int height) {
        if (checkCptr("NV21ToYV12")) {
            YuvBridge.NV21ToYV12(cPtr, src, dest1, width, height);
        }
    }

    public void NV21ToNV12(byte[] src, byte[] dest2, int width, int height) {
        if (checkCptr("NV21ToNV12")) {
            YuvBridge.NV21ToNV12(cPtr, src, dest2, width, height);
        }
    }

    public void NV21ClockWiseRotate90(byte[] src, int srcWidth, int srcHeight, byte[] dest, int[] crop_rect, int[] out_size) {
        if (checkCptr("NV21ClockWiseRotate90")) {
            YuvBridge.NV21ClockWiseRotate90(cPtr, src, srcWidth, srcHeight, dest, crop_rect, out_size);
        }
    }

    /**
     * Same argument layout as the 90-degree variant; only the bridge entry point differs.
     */
    public void NV21ClockWiseRotate180(byte[] src, int srcWidth, int srcHeight, byte[] dest, int[] crop_rect, int[] out_size) {
        if (checkCptr("NV21ClockWiseRotate180")) {
            YuvBridge.NV21ClockWiseRotate180(cPtr, src, srcWidth, srcHeight, dest, crop_rect, out_size);
        }
    }

    public void NV21ClockWiseRotate270(byte[] src, int srcWidth, int srcHeight, byte[] dest, int[] crop_rect, int[] out_size) {
        if (checkCptr("NV21ClockWiseRotate270")) {
            YuvBridge.NV21ClockWiseRotate270(cPtr, src, srcWidth, srcHeight, dest, crop_rect, out_size);
        }
    }


    //NV12格式转换工具
    public void NV12ToNV21(byte[] src, byte[] dest2, int width, int height) {
        if (checkCptr("NV12ToNV21")) {
            YuvBridge.NV12ToNV21(cPtr, src, dest2, width, height);
        }
    }

    public void NV12ClockWiseRotate90(byte[] src, int srcWidth, int srcHeight, byte[] dest, int[] crop_rect, int[] out_size) {
        if (checkCptr("NV12ClockWiseRotate90")) {
            YuvBridge.NV12ClockWiseRotate90(cPtr, src, srcWidth, srcHeight, dest, crop_rect, out_size);
        }
    }


    /**********************************************************
     ** 裁剪
     *
     * @param cutWidth  欲剪切的宽
     * @param cutHeight 欲剪裁的高
     * @param rgb       像素数据
     * @param formType  图像格式
     * @param orgWidth  原宽度
     * @param orgHeight 原高度
     */
    public void cutCommonYuv(int formType, int cutWidth, int cutHeight,
                             byte[] rgb, int orgWidth, int orgHeight,
                             byte[] yuv_byte, int orentation, int flip) {
        // All nine arguments, including the format type, orientation and flip flags, go to the
        // native side unchanged.
        if (checkCptr("cutCommonYuv")) {
            YuvBridge.cutCommonYuv(cPtr, formType, cutWidth, cutHeight,
                    rgb, orgWidth, orgHeight,
                    yuv_byte, orentation, flip);
        }
    }

    //获取YUV某个部分
    public void getSpecYuvBuffer(int type, byte[] src_nv21_data, byte[] dst_i420_data, int left, int top, int right, int bottom) {
        // The four edges and the type code are forwarded as given; nothing here checks them
        // against the buffer sizes.
        if (checkCptr("getSpecYuvBuffer")) {
            YuvBridge.getSpecYuvBuffer(cPtr, type, src_nv21_data, dst_i420_data, left, top, right, bottom);
        }
    }

    public void yuvAddWaterMark(int yuv_type, int left, int top,
                                byte[] dst_i420_data, int dst_width, int dst_height,
                                byte[] sub_i420_data, int sub_width, int sub_height) {
        // Each of the two frames is passed with its own width and height; left and top are
        // forwarded with them.
        if (checkCptr("yuvAddWaterMark")) {
            YuvBridge.yuvAddWaterMark(cPtr, yuv_type, left, top, dst_i420_data, dst_width, dst_height,
                        sub_i420_data, sub_width, sub_height);
        }
    }

    /**
     * Returns true only while a handle from startYuvEngine is held. methodName is used only in the
     * warning text.
     */
    private boolean checkCptr(String methodName) {
        if (cPtr == -1L) {
            Log.w(TAG, "call " + methodName + " but not call startYuvEngine!");
            return false;
        } else {
            return true;
        }
    }
}
