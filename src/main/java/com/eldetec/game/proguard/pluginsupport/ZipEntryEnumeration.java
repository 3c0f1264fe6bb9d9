/*
 * Wraps an enumeration of ZipEntry subtypes so it can be handed out where an Enumeration<ZipEntry>
 * is required. Both methods forward straight to the delegate, so all iteration state lives there.
 */
package com.eldetec.game.proguard.pluginsupport;

import java.util.Enumeration;
import java.util.zip.ZipEntry;

/**
 * The entries of a WrappedZipFile.
 */
public final class ZipEntryEnumeration implements Enumeration<ZipEntry> {
    public final Enumeration<? extends ZipEntry> delegate;

    public ZipEntryEnumeration(Enumeration<? extends ZipEntry> delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean hasMoreElements() {
        return delegate.hasMoreElements();
    }

    @Override
    public ZipEntry nextElement() {
        return delegate.nextElement();
    }
}
