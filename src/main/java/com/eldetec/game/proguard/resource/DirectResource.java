/*
 * Holds one non-null value as a Resource: get returns that same instance, size is always one and
 * recycle does nothing.
 */
package com.eldetec.game.proguard.resource;

import androidx.annotation.NonNull;

import com.eldetec.game.proguard.payload.Resource;
import com.eldetec.game.proguard.util.Preconditions;

public class DirectResource<T> implements Resource<T> {
    public final T value;

    public DirectResource(@NonNull T data) {
        this.value = Preconditions.checkNotNull(data);
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    @NonNull
    public Class<T> getResourceClass() {
        // The class comes from the value's runtime type, which may be a subclass of T.
        return (Class<T>) this.value.getClass();
    }

    @Override
    @NonNull
    public final T get() {
        return this.value;
    }

    @Override
    public void recycle() {
    }
}
