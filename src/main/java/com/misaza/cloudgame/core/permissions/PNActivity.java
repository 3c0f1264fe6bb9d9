/*
 * Asks for either camera or storage permission, chosen by the "type" extra, and reports the
 * outcome through a static PermissionCallback before finishing. Callers use startCameraPermission
 * or startStoragePermission, which launch the activity and then store the callback. The first
 * resume shows a tip banner. It then either requests the permission or, if it was requested
 * before, offers a dialog that leads to the app's settings page. Later resumes re-check the grant,
 * and after a settings visit a permission that is still missing counts as denied. Lifecycle events
 * are also forwarded to DialogStackManager.
 */
package com.misaza.cloudgame.core.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.ui.base.DialogStackManager;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.permission.PermissionCallback;
import com.eldetec.game.proguard.permission.PermissionHelper;
import com.eldetec.game.proguard.ui.DialogLauncher;

/**
 * 简易权限请求
 */
public class PNActivity extends Activity {

    /**
     * Always the instance itself, set in onCreate, so static helpers and the dialog listeners can
     * reach it.
     */
    public Activity hostActivity;
    public String permissionType;
    /**
     * Static so the static starters can set it before an instance exists. finish clears it, so a
     * stored callback fires at most once.
     */
    public static PermissionCallback callback;
    public static final String TYPE_CAMERA = "camera";
    public static final String TYPE_STORAGE = "storage";
    /**
     * Set by openAppSettings and reset by finish. While it is set, a resume that finds the
     * permission still missing ends in denial.
     */
    public static boolean settingsOpened = false; // 标志是否去过设置界面
    /**
     * Separates the first onResume, which starts the request, from later resumes, which only
     * re-check the grant.
     */
    public boolean firstResume = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hostActivity = this;
        // Both requestPermission and checkPermissionGranted compare this with TYPE_CAMERA and
        // TYPE_STORAGE, and they do nothing for another value.
        this.permissionType = getIntent().getStringExtra("type");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DialogStackManager.dispatchActivityResult(hostActivity, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogStackManager.clearStackIfPresent(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DialogStackManager.dispatchNewIntent(this, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        DialogStackManager.dispatchPauseAndReset(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 1 and 2 match those passed in requestPermission. A refusal does not finish here:
        // it shows the settings dialog, whose cancel button reports the denial.
        if (requestCode == 1) { // camera
            if (PermissionHelper.hasCameraPermission(this)) {
                grantedAndFinish();
            } else {
                showSettingsDialog("请在设置-应用中，开启当前游戏的相机权限");
            }
        } else if (requestCode == 2) { // storage
            if (PermissionHelper.hasStoragePermission(this)) {
                grantedAndFinish();
            } else {
                showSettingsDialog("请在设置-应用中，开启当前游戏的存储权限");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DialogStackManager.dispatchResume(this);
        // Any later resume, such as returning from the settings page, only checks the current
        // grant.
        if (firstResume) {
            firstResume = false;
            requestPermission();
        } else {
            checkPermissionGranted();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 检查权限是否已授予
     */
    public final void checkPermissionGranted() {
        // With no grant and no settings visit it does nothing, so the activity waits for the
        // permission result or a dialog button.
        if (permissionType.equals(TYPE_CAMERA)) {
            if (PermissionHelper.hasCameraPermission(this)) {
                grantedAndFinish();
            } else if (settingsOpened) {
                deniedAndFinish();
            }
        } else if (permissionType.equals(TYPE_STORAGE)) {
            if (PermissionHelper.hasStoragePermission(this)) {
                grantedAndFinish();
            } else if (settingsOpened) {
                deniedAndFinish();
            }
        }
    }

    /**
     * 展示权限提示界面
     *
     * @param tip 提示
     */
    public final void showTip(String tip) {
        // Inflated with a null root, so the layout params are set explicitly below before adding
        // the view to the content frame.
        View view = LayoutInflater.from(this).inflate(R.layout.view_hero_cloud_camera_pn, null, false);
        TextView tv = view.findViewById(R.id.tv_p_desc);
        tv.setText(tip);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP; // 水平居中和顶部对齐
        layoutParams.topMargin = DeviceUtils.dp2px(this, 10.0F); // 10dp 的上边距

        // 将带有 LayoutParams 的视图添加到内容视图中
        FrameLayout contentView = findViewById(android.R.id.content);
        contentView.addView(view, layoutParams);
    }

    /**
     * 权限被拒绝，结束当前页面，返回到previous page
     */
    public final void deniedAndFinish() {
        if (callback != null) {
            callback.denied();
        }
        finish();
    }

    /**
     * Clearing the static state here covers grantedAndFinish, deniedAndFinish and any other call
     * to finish, so the next launch starts with no old callback or settings flag.
     */
    @Override
    public void finish() {
        super.finish();
        // 去除过渡动画
        overridePendingTransition(0, 0);
        callback = null;
        settingsOpened = false;
    }

    public final void grantedAndFinish() {
        if (callback != null) {
            callback.granted();
        }
        finish();
    }

    public final void requestPermission() {
        if (permissionType.equals(TYPE_CAMERA)) {
            // The mark is set just before the system prompt is requested, so later camera requests
            // go to the settings dialog instead of the prompt.
            boolean cameraRequested = PermissionHelper.isCameraRequested(this);
            showTip("为保障扫码登录功能的正常使用，我们需要获取您的”相机“权限");
            if (!cameraRequested) { // 未请求过相机权限，则请求权限
                PermissionHelper.markCameraRequested(this);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                showSettingsDialog("请在设置-应用中，开启当前游戏的相机权限");
            }
        } else if (permissionType.equals(TYPE_STORAGE)) {
            showTip("为保障保存图片功能的正常使用，我们需要获取您的”存储“权限");
            boolean storageRequested = PermissionHelper.isStorageRequested(this);
            if (!storageRequested) { // 未请求过存储权限，则请求权限
                PermissionHelper.markStorageRequested(this);
                // Both storage permissions go in one request with code 2.
                // onRequestPermissionsResult judges it through hasStoragePermission, not through
                // the individual grant results.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            } else {
                showSettingsDialog("请在设置-应用中，开启当前游戏的存储权限");
            }
        }
    }

    /**
     * 展示引导用户去设置页面弹窗
     *
     * @param tips 提示语
     */
    public final void showSettingsDialog(String tips) {
        // Cancel denies and finishes. "Go to settings" opens system settings but leaves this
        // activity open, so the outcome is decided in onResume when the user comes back.
        DialogLauncher.getInstance().showDoubleButton(this, "提示", tips, "取消", "去设置",
                new OnViewClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        handleDenyClick(PNActivity.this);
                    }
                },
                new OnViewClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        openAppSettings(getActivity(PNActivity.this));
                    }
                });
    }

    /**
     * 打开应用设置页面
     *
     * @param context 应用上下文或活动
     */
    public static void openAppSettings(Context context) {
        // The flag is set before the intent is started, so even if starting fails, the next resume
        // treats a missing permission as denied.
        settingsOpened = true;
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package" URI with this app's package name opens the details screen for this app.
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Returns hostActivity, which onCreate sets to the instance itself.
     */
    public static Activity getActivity(PNActivity pnActivity) {
        return pnActivity.hostActivity;
    }

    /**
     * 处理取消按钮点击
     * 如果用户点击了取消按钮，关闭页面
     */
    public static void handleDenyClick(PNActivity pnActivity) {
        pnActivity.deniedAndFinish();
    }

    /**
     * The callback is assigned right after startActivity. Calling either starter again before the
     * activity finishes replaces the stored callback for the running request.
     */
    public static void startCameraPermission(Context context, PermissionCallback callback) {
        Intent intent = new Intent(context, PNActivity.class);
        intent.putExtra("type", TYPE_CAMERA);
        // Callers may pass the application context (ExtraCodeHandler does), which needs a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        PNActivity.callback = callback;
    }

    public static void startStoragePermission(Context context, PermissionCallback callback) {
        Intent intent = new Intent(context, PNActivity.class);
        intent.putExtra("type", TYPE_STORAGE);
        // Callers may pass the application context (ExtraCodeHandler does), which needs a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        PNActivity.callback = callback;
    }
}
