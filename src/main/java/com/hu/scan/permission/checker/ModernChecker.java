package com.hu.scan.permission.checker;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;

/**
 * As AltChecker, and the camera is really opened once: a camera that can't be opened counts as
 * denied.
 */
public class ModernChecker implements PermissionChecker {

    private final PermissionChecker ops = new AltChecker();

    @Override
    public boolean isGranted(Context context, String permission) {
        if (!ops.isGranted(context, permission)) {
            return false;
        }
        if (!Manifest.permission.CAMERA.equals(permission)) {
            return true;
        }
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Throwable e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
