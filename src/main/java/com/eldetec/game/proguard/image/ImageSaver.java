/*
 * Writes a bitmap at quality 100 into the shared Pictures collection and returns the File path it
 * names, or null on any failure. From Android Q the image goes through a MediaStore insert with a
 * relative path; before Q the file is written directly and the media scanner is asked to index it.
 */
package com.eldetec.game.proguard.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves a picture to the gallery (Pictures folder).
 */
public final class ImageSaver {
    private ImageSaver() {
    }

    /**
     * @return the saved file, or null when saving failed
     */
    public static File saveJpeg(Bitmap bitmap, Bitmap.CompressFormat format) {
        Context context = DeviceUtils.getAppContext();
        // Only PNG gets the .png suffix and image/png type; every other format is named .jpg, e.g.
        // PNG at millis 123 gives cloud_game_123.png.
        String name = "cloud_game_" + System.currentTimeMillis() + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg");
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // On Q and later this File is only computed for the return value; the bytes are written
        // through the MediaStore uri.
        File file = new File(dir, name);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                ContentResolver resolver = context.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) return null;
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null || !bitmap.compress(format, 100, out)) return null;
                }
            } else {
                if (!dir.exists() && !dir.mkdirs()) return null;
                try (OutputStream out = new FileOutputStream(file)) {
                    if (!bitmap.compress(format, 100, out)) return null;
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
            return file;
        } catch (Throwable e) {
            LogUtil.logException(e);
            return null;
        }
    }
}
