package com.eldetec.game.proguard.transform;

import android.content.Context;

import com.eldetec.game.proguard.payload.Resource;

import java.security.MessageDigest;

/**
 * Turns a resource into another of the given size; its key goes into the cache key.
 */
public interface Transformation<T> {
    void updateDiskCacheKey(MessageDigest messageDigest);

    Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight);
}
