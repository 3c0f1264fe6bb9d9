/*
 * Checks and requests the camera and storage runtime permissions, and keeps a "requested" flag for
 * each in app-private preferences. The request methods report success straight to the callback on
 * the calling thread when the permission is already held, and otherwise hand the context and
 * callback to PNActivity. The flags are separate from grant state: the mark methods set them, the
 * is methods read them, and nothing here clears them.
 */
package com.eldetec.game.proguard.permission;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.misaza.cloudgame.core.permissions.PNActivity;

public class PermissionHelper {

    public static boolean hasCameraPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        // Storage counts as held only when both write and read are granted; missing either one
        // sends requestStorage to PNActivity.
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCameraRequested(Context context) {
        // False until markCameraRequested runs; it records that a request was made, not its
        // result.
        return getPermissionPreferences(context).getBoolean("request_camera", false);
    }

    public static boolean isStorageRequested(Context context) {
        return getPermissionPreferences(context).getBoolean("request_storage", false);
    }

    public static void requestCamera(Context context, PermissionCallback callback) {
        if (hasCameraPermission(context)) {
            // A null callback is skipped here, so an already-held permission then produces no
            // signal.
            if (callback != null) {
                callback.granted();
            }
        } else {
            PNActivity.startCameraPermission(context, callback);
        }
    }

    public static void requestStorage(Context context, PermissionCallback callback) {
        if (hasStoragePermission(context)) {
            if (callback != null) {
                callback.granted();
            }
        } else {
            PNActivity.startStoragePermission(context, callback);
        }
    }

    public static void markCameraRequested(Context context) {
        SharedPreferences.Editor editor = getPermissionPreferences(context).edit();
        editor.putBoolean("request_camera", true);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isCameraRequested sees true immediately.
        editor.apply();
    }

    public static void markStorageRequested(Context context) {
        SharedPreferences.Editor editor = getPermissionPreferences(context).edit();
        editor.putBoolean("request_storage", true);
        editor.apply();
    }

    public static SharedPreferences getPermissionPreferences(Context context) {
        return context.getSharedPreferences("pn_file", Context.MODE_PRIVATE);
    }
}
