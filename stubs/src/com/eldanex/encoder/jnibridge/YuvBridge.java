// Stand-in for the encoder's JNI bridge to its native YUV library (not in the tree). Plain Java: the format
// conversions, clockwise rotations (crop_rect is not applied; out_size gets the rotated width and height),
// the top-left cut and the watermark overlay work on whole frames; getSpecYuvBuffer, which needs the native
// library's knowledge of the source size, leaves its output untouched.
package com.eldanex.encoder.jnibridge;

import java.util.concurrent.atomic.AtomicLong;

public final class YuvBridge {
    private static final int I420 = 19, YV12 = 20, NV12 = 21, NV21 = 39;
    private static final AtomicLong HANDLES = new AtomicLong();

    private YuvBridge() {
    }

    public static long startYuvEngine() {
        return HANDLES.incrementAndGet();
    }

    public static void stopYuvEngine(long handle) {
    }

    public static void I420ToYV12(long h, byte[] src, byte[] dst, int width, int height) { convert(I420, src, YV12, dst, width, height); }
    public static void I420ToNV21(long h, byte[] src, byte[] dst, int width, int height) { convert(I420, src, NV21, dst, width, height); }
    public static void YV12ToI420(long h, byte[] src, byte[] dst, int width, int height) { convert(YV12, src, I420, dst, width, height); }
    public static void YV12ToNV21(long h, byte[] src, byte[] dst, int width, int height) { convert(YV12, src, NV21, dst, width, height); }
    public static void NV21ToI420(long h, byte[] src, byte[] dst, int width, int height) { convert(NV21, src, I420, dst, width, height); }
    public static void NV21ToYV12(long h, byte[] src, byte[] dst, int width, int height) { convert(NV21, src, YV12, dst, width, height); }
    public static void NV21ToNV12(long h, byte[] src, byte[] dst, int width, int height) { convert(NV21, src, NV12, dst, width, height); }
    public static void NV12ToNV21(long h, byte[] src, byte[] dst, int width, int height) { convert(NV12, src, NV21, dst, width, height); }

    public static void I420ClockWiseRotate90(long h, byte[] src, int w, int hh, byte[] dst, int[] crop, int[] out) { rotate(I420, src, w, hh, dst, 90, out); }
    public static void YV12ClockWiseRotate90(long h, byte[] src, int w, int hh, byte[] dst, int[] crop, int[] out) { rotate(YV12, src, w, hh, dst, 90, out); }
    public static void NV21ClockWiseRotate90(long h, byte[] src, int w, int hh, byte[] dst, int[] crop, int[] out) { rotate(NV21, src, w, hh, dst, 90, out); }
    public static void NV21ClockWiseRotate180(long h, byte[] src, int w, int hh, byte[] dst, int[] crop, int[] out) { rotate(NV21, src, w, hh, dst, 180, out); }
    public static void NV21ClockWiseRotate270(long h, byte[] src, int w, int hh, byte[] dst, int[] crop, int[] out) { rotate(NV21, src, w, hh, dst, 270, out); }
    public static void NV12ClockWiseRotate90(long h, byte[] src, int w, int hh, byte[] dst, int[] crop, int[] out) { rotate(NV12, src, w, hh, dst, 90, out); }

    /** Cuts the top-left cutWidth x cutHeight of a frame of formType (a colour-format value) into yuv. */
    public static void cutCommonYuv(long h, int formType, int cutWidth, int cutHeight, byte[] src, int orgWidth,
                                    int orgHeight, byte[] yuv, int orientation, int flip) {
        for (int y = 0; y < cutHeight; y++) {
            for (int x = 0; x < cutWidth; x++) {
                yuv[y * cutWidth + x] = src[y * orgWidth + x];
                if (x % 2 == 0 && y % 2 == 0) {
                    int i = (y / 2) * (orgWidth / 2) + x / 2, o = (y / 2) * (cutWidth / 2) + x / 2;
                    put(formType, yuv, cutWidth, cutHeight, o, u(formType, src, orgWidth, orgHeight, i), v(formType, src, orgWidth, orgHeight, i));
                }
            }
        }
    }

    public static void getSpecYuvBuffer(long h, int type, byte[] srcNv21, byte[] dstI420, int left, int top, int right, int bottom) {
    }

    /** Copies the sub frame over dst (both I420) with its top-left corner at (left, top). */
    public static void yuvAddWaterMark(long h, int type, int left, int top, byte[] dst, int dstWidth, int dstHeight,
                                       byte[] sub, int subWidth, int subHeight) {
        for (int y = 0; y < subHeight && top + y < dstHeight; y++) {
            for (int x = 0; x < subWidth && left + x < dstWidth; x++) {
                dst[(top + y) * dstWidth + left + x] = sub[y * subWidth + x];
                if (x % 2 == 0 && y % 2 == 0) {
                    int i = (y / 2) * (subWidth / 2) + x / 2, o = ((top + y) / 2) * (dstWidth / 2) + (left + x) / 2;
                    put(I420, dst, dstWidth, dstHeight, o, u(I420, sub, subWidth, subHeight, i), v(I420, sub, subWidth, subHeight, i));
                }
            }
        }
    }

    private static void convert(int from, byte[] src, int to, byte[] dst, int w, int h) {
        System.arraycopy(src, 0, dst, 0, w * h);
        int quarter = (w / 2) * (h / 2);
        for (int i = 0; i < quarter; i++) {
            put(to, dst, w, h, i, u(from, src, w, h, i), v(from, src, w, h, i));
        }
    }

    private static void rotate(int format, byte[] src, int w, int h, byte[] dst, int degrees, int[] outSize) {
        int ow = degrees == 180 ? w : h, oh = degrees == 180 ? h : w;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                dst[target(x, y, w, h, ow, degrees)] = src[y * w + x];
            }
        }
        int cw = w / 2, ch = h / 2, cow = ow / 2;
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                int i = y * cw + x;
                put(format, dst, ow, oh, target(x, y, cw, ch, cow, degrees), u(format, src, w, h, i), v(format, src, w, h, i));
            }
        }
        if (outSize != null && outSize.length >= 2) {
            outSize[0] = ow;
            outSize[1] = oh;
        }
    }

    private static int target(int x, int y, int w, int h, int outWidth, int degrees) {
        switch (degrees) {
            case 90:
                return x * outWidth + (h - 1 - y);
            case 180:
                return (h - 1 - y) * outWidth + (w - 1 - x);
            default:
                return (w - 1 - x) * outWidth + y;
        }
    }

    private static byte u(int format, byte[] f, int w, int h, int i) {
        int y = w * h, q = (w / 2) * (h / 2);
        switch (format) {
            case I420: return f[y + i];
            case YV12: return f[y + q + i];
            case NV12: return f[y + 2 * i];
            default: return f[y + 2 * i + 1];
        }
    }

    private static byte v(int format, byte[] f, int w, int h, int i) {
        int y = w * h, q = (w / 2) * (h / 2);
        switch (format) {
            case I420: return f[y + q + i];
            case YV12: return f[y + i];
            case NV12: return f[y + 2 * i + 1];
            default: return f[y + 2 * i];
        }
    }

    private static void put(int format, byte[] f, int w, int h, int i, byte u, byte v) {
        int y = w * h, q = (w / 2) * (h / 2);
        switch (format) {
            case I420: f[y + i] = u; f[y + q + i] = v; break;
            case YV12: f[y + q + i] = u; f[y + i] = v; break;
            case NV12: f[y + 2 * i] = u; f[y + 2 * i + 1] = v; break;
            default: f[y + 2 * i] = v; f[y + 2 * i + 1] = u; break;
        }
    }
}
