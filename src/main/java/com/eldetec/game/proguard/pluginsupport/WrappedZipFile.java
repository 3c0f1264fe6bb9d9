/*
 * Extends ZipFile so that entries() returns the standard entry enumeration wrapped in a
 * ZipEntryEnumeration; everything else is inherited unchanged.
 */
package com.eldetec.game.proguard.pluginsupport;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipFile;

public final class WrappedZipFile extends ZipFile {

    public WrappedZipFile(File file) throws IOException {
        super(file);
    }

    @Override
    public final Enumeration entries() {
        return new ZipEntryEnumeration(super.entries());
    }
}
