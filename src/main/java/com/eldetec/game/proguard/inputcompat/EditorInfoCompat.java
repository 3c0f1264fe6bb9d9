/*
 * Writes a caller-supplied MIME type array straight into an EditorInfo's contentMimeTypes field.
 */
package com.eldetec.game.proguard.inputcompat;

import android.view.inputmethod.EditorInfo;

public final class EditorInfoCompat {

    public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }
}
