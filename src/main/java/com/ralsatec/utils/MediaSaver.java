/*
 * Copies an existing image file into the shared gallery through MediaStore. It first inserts a row
 * named by name, typed image/png and placed under Pictures/album. It then streams the file's bytes
 * into the Uri that the insert returned. The listener always gets exactly one text result: "insert
 * failed", "success" or the exception's message.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IResultListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a downloaded image into the gallery (MediaStore, Pictures/album). */
public class MediaSaver {

    public static void saveImage(Activity activity, String path, String album, String name, IResultListener listener) {
        try {
            File file = new File(path);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // RELATIVE_PATH is a MediaStore column from API level 29 that sets the item's folder,
            // here Pictures/ followed by the album name.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + album);
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                listener.onRet("insert failed");
                return;
            }
            // try-with-resources closes both streams before "success" is reported. An exception
            // while opening or copying goes to the catch below instead.
            try (InputStream in = new FileInputStream(file); OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the file. The copy moves at most 8 KB per pass.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            listener.onRet("success");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            // String.valueOf turns a null exception message into the text "null".
            listener.onRet(String.valueOf(e.getMessage()));
        }
    }
}
