/*
 * A Glide BitmapTransformation that calls TransformationUtils.roundedCorners with a fixed pixel
 * radius and ignores the requested output size. equals, hashCode and the disk cache key all depend
 * only on the radius. Glide can therefore reuse a cached result for the same radius and keeps
 * results for different radii apart.
 */
package com.eldetec.game.proguard.transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the image's corners with the given radius in pixels.
 */
public class RoundedCornersTransform extends BitmapTransformation {
    private static final byte[] ID = "com.eldetec.game.proguard.transform.RoundedCornersTransform".getBytes(StandardCharsets.UTF_8);
    private final int radiusPx;

    public RoundedCornersTransform(int radiusPx) {
        this.radiusPx = radiusPx;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radiusPx);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        // ID.length never changes, so the hash differs between instances only by radiusPx, and
        // equal radii give equal hashes as equals requires.
        return ID.length * 31 + radiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
        // The radius is added as 4 big-endian bytes after the class id, so a radius of 16 adds the
        // bytes 00 00 00 10 to the digest.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radiusPx).array());
    }
}
