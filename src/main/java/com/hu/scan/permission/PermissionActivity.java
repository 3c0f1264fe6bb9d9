/*
 * Short-lived activity that asks the system for runtime permissions and reports to one static
 * ResultCallback. start stores the callback and sends the names in an intent extra. onCreate drops
 * the camera and storage permissions already flagged true in PermissionStateStore and requests the
 * rest. Whichever path ends the request calls the callback once, clears it and finishes.
 */
package com.hu.scan.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralsatec.official.activity.ScreenBaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

public final class PermissionActivity extends ScreenBaseActivity {

    private static final String EXTRA_INPUT_PERMISSIONS = "KEY_INPUT_PERMISSIONS";

    /**
     * Static, so only one request is tracked at a time; a second start before the first one ends
     * replaces the earlier callback.
     */
    private static ResultCallback sCallback;

    private static void makeStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // The layout flags let content extend under the status bar, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets setStatusBarColor take effect.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent(this);

        Intent intent = getIntent();
        String[] input = intent.getStringArrayExtra(EXTRA_INPUT_PERMISSIONS);
        ArrayList<String> arrayList = input == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(input));

        // With no input list or no callback there is nothing to do, so the callback is cleared and
        // the activity closes.
        if (input != null && sCallback != null) {
            // 相机权限已有记录则不再请求
            if (PermissionStateStore.isGranted(this, Manifest.permission.CAMERA)) {
                arrayList.remove(Manifest.permission.CAMERA);
            }
            // 读取存储/图片权限已有记录则不再请求
            String stoPermission;
            // READ_MEDIA_IMAGES is chosen only when the device runs API 33 or later and the app
            // also targets 33 or later; any other pairing checks READ_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getApplicationInfo().targetSdkVersion >= 33) {
                stoPermission = Manifest.permission.READ_MEDIA_IMAGES;
            } else {
                stoPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
            }
            if (PermissionStateStore.isGranted(this, stoPermission)) {
                arrayList.remove(stoPermission);
            }

            String[] tmps = arrayList.toArray(new String[arrayList.size()]);
            if (tmps.length > 0) {
                requestPermissions(tmps, 1);
            } else {
                // Reached when every entry was removed above; only input[0] is rechecked, so the
                // callback gets that one name or an empty array.
                ArrayList<String> arrayListGrany = new ArrayList<>();
                if (PermissionStateStore.isGranted(this, input[0])) {
                    arrayListGrany.add(input[0]);
                }
                String[] str2 = new String[arrayListGrany.size()];
                for (int i = 0; i < arrayListGrany.size(); i++) {
                    str2[i] = arrayListGrany.get(i);
                }
                if (null != sCallback) {
                    sCallback.onResult(str2);
                    sCallback = null;
                }
                finish();
            }
        } else {
            sCallback = null;
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming Back keeps the activity open until a result path calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != sCallback) {
            sCallback.onResult(permissions);
            sCallback = null;
        }
        finish();
    }

    public static void start(Context context, String[] permission, ResultCallback callback) {
        sCallback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_INPUT_PERMISSIONS, permission);
        context.startActivity(intent);
    }

    public interface ResultCallback {

        void onResult(String[] permissions);
    }
}
