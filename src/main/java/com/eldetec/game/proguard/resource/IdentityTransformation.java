/*
 * Supplies a Transformation that hands back its input resource unchanged, ignoring context, width
 * and height, and adds nothing to the disk cache key.
 */
package com.eldetec.game.proguard.resource;

import android.content.Context;

import androidx.annotation.NonNull;

import com.eldetec.game.proguard.payload.Resource;
import com.eldetec.game.proguard.transform.Transformation;

import java.security.MessageDigest;

public final class IdentityTransformation<T> implements Transformation<T> {
    public static final Transformation<?> EMPTY = new IdentityTransformation<>();

    @NonNull
    public static <T> IdentityTransformation<T> empty() {
        // One shared instance serves every type; the cast only changes the static type, and the
        // instance keeps no per-type state.
        return (IdentityTransformation<T>) EMPTY;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest digest) {
    }

    @Override
    @NonNull
    public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int width, int height) {
        return resource;
    }
}
