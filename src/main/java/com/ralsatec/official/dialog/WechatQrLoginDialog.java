/*
 * Runs a WeChat QR-code login inside a dialog. start binds the views, registers the dialog as the
 * QR auth listener and asks ThirdController for a WeChat QR login, passing the listener taken from
 * the arguments. Auth callbacks are posted to the main thread: a received code shows the QR image,
 * a scan shows a success mark, a failure shows a failure mark and lets a tap on the QR area
 * request a new code, and success closes the host and notifies the listener. Host lifecycle events
 * are forwarded to ThirdController, and destroy unregisters the QR listener.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.reflect.WeChatUtil;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.ThirdController;
import com.ralsatec.official.third.domain.LoginResult;
import com.ralsatec.official.third.interfaces.OnLoginListener;
import com.ralsatec.official.third.interfaces.QRAuthListener;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.Utils;

import java.util.Map;

public class WechatQrLoginDialog extends BaseViewDialog implements QRAuthListener {
    /**
     * Pixel sizes are computed once per process and shared by all instances; zero means not yet
     * computed.
     */
    private static int cachedWidth;
    private static int cachedHeight;

    private ImageView qrImage;
    private ImageView scanFinishImage;
    private TextView statusText;
    private FrameLayout scanTipsLayout;
    private FrameLayout qrLayout;
    /**
     * True only after showScanFailed; requestQrLogin sets it back to false, so taps on the QR area
     * start at most one new request per failure.
     */
    private boolean canRefresh;
    protected OnLoginListener loginListener;

    public WechatQrLoginDialog(Activity activity) {
        super(activity, ResourceIdResolver.resolveId(activity, R.style.ZZThemeCustomDialog));
    }

    private void showScanFinished() {
        // Shows the success mark over the code without changing canRefresh, so taps on the QR area
        // still do nothing.
        statusText.setText("扫码成功");
        scanTipsLayout.setVisibility(View.VISIBLE);
        scanFinishImage.setVisibility(View.VISIBLE);
        scanFinishImage.setImageResource(R.drawable.zzsdk_ic_login_qr_finish);
    }

    private void requestQrLogin() {
        canRefresh = false;
        statusText.setText("正在获取微信二维码...");
        ThirdController.loginThird(this.activity, ThirdChannel.WECHAT_QR, this.loginListener);
    }

    /**
     * Maps the auth result code to UI: 0 only updates the status text, -5 and -4 are shown as scan
     * timeout and user-cancelled authorization, and any other code also toasts msg. Every nonzero
     * code shows the failure mark, enables refresh and reports a failed third-party login result.
     */
    private void handleAuthFinish(int code, String msg) {
        switch (code) {
            case 0:
                statusText.setText("登录中...");
                break;
            case -5:
                statusText.setText("点击刷新，扫码超时");
                showScanFailed();
                TrackEvent.loginThirdResult(this.activity, ThirdChannel.WECHAT_QR.getTag(), "0", "微信扫码超时");
                break;
            case -4:
                statusText.setText("点击刷新，用户取消授权");
                showScanFailed();
                TrackEvent.loginThirdResult(this.activity, ThirdChannel.WECHAT_QR.getTag(), "0", "微信授权失败");
                break;
            default:
                Logger.d("onAuthFinish: code=" + code + ", msg=" + msg);
                showToast(msg);
                statusText.setText("点击刷新，授权失败");
                showScanFailed();
                TrackEvent.loginThirdResult(this.activity, ThirdChannel.WECHAT_QR.getTag(), "0", "微信授权失败");
                break;
        }
    }

    private void displayQrcode(Bitmap bitmap) {
        qrImage.setImageBitmap(bitmap);
        statusText.setText(createTipText());
        // Hiding the tips overlay and mark clears whatever a previous scan or failure left over
        // the new code.
        scanTipsLayout.setVisibility(View.GONE);
        scanFinishImage.setVisibility(View.GONE);
    }

    @Override
    public boolean isOutsideCancelable() {
        return true;
    }

    @Override
    public void closeDialog() {
        DialogLauncher.finish(this.activity);
    }

    @Override
    public void onStopped() {
        super.onStopped();
    }

    @Override
    public int getLayoutHeight() {
        if (cachedHeight > 0) {
            return cachedHeight;
        }
        cachedHeight = dpToPx(260.0F);
        return cachedHeight;
    }

    @Override
    public int getLayoutWidth() {
        if (cachedWidth > 0) {
            return cachedWidth;
        }
        cachedWidth = dpToPx(421.0F);
        return cachedWidth;
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdController.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onAuthFinish(final int code, final String msg) {
        // Auth callbacks are posted to the main thread because the handlers write to views.
        Utils.runOnMainThread(() -> handleAuthFinish(code, msg));
    }

    @Override
    public void onAuthGotQrcode(String path, final byte[] imageData) {
        // The bytes are decoded on the calling thread; only the resulting Bitmap is handed to the
        // main thread.
        final Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        Utils.runOnMainThread(() -> showQrcode(bitmap));
    }

    @Override
    public void onAuthSuccess(final LoginResult result) {
        Utils.runOnMainThread(() -> finishLogin(result));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the base back handling, the login listener is told the WeChat QR channel was
        // cancelled.
        loginListener.onLoginCancel(ThirdChannel.WECHAT_QR);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = getViewId(v);
        // Only the QR frame reacts here, and only while refresh is enabled.
        if (viewId == R.id.zzsdk_fl_login_qr && canRefresh) {
            requestQrLogin();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThirdController.onDestroy(this.activity);
        // Undoes the listener registration made in start.
        WeChatUtil.setQRAuthListener(null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThirdController.onNewIntent(this.activity, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        ThirdController.onPause(this.activity);
    }

    @Override
    public void onQrcodeScanned() {
        Utils.runOnMainThread(() -> showScanned());
    }

    @Override
    public void onResume() {
        super.onResume();
        ThirdController.onResume(this.activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_login_wechat_qr;
    }

    @Override
    public void show() {
        super.show();
        // The window is resized after showing to the cached dp-derived width and height.
        getWindow().setLayout(getLayoutWidth(), getLayoutHeight());
    }

    @Override
    public String toString() {
        return "WechatQr";
    }

    @Override
    public void start() {
        // Views are bound before the listener is registered and the login requested, since every
        // callback writes to them.
        bindQrViews();
        WeChatUtil.setQRAuthListener(this);
        requestQrLogin();
    }

    private SpannableString createTipText() {
        SpannableString spannableString = new SpannableString("请打开 微信 进行扫码登录");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                activity.getResources().getColor(
                        ResourceIdResolver.resolveId(activity, R.color.zzsdk_phone_onekey_button_text_color)));
        // Indices 4 to 6, end exclusive, cover the two characters 微信 in the tip, so only those are
        // colored.
        spannableString.setSpan(foregroundColorSpan, 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void bindQrViews() {
        this.qrImage = (ImageView) findViewById(R.id.zzsdk_img_login_qr);
        this.statusText = (TextView) findViewById(R.id.zzsdk_tv_login_qr);
        this.scanFinishImage = (ImageView) findViewById(R.id.zzsdk_img_login_scan_finish);
        this.scanTipsLayout = (FrameLayout) findViewById(R.id.zzsdk_fl_login_scan_tips);
        this.qrLayout = (FrameLayout) findViewById(R.id.zzsdk_fl_login_qr);
        // The close icon finishes the host through DialogLauncher rather than calling dismiss.
        findViewById(R.id.img_qr_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WechatQrLoginDialog.this.closeDialog();
            }
        });
        this.qrLayout.setOnClickListener(this);
    }

    private void showScanned() {
        showScanFinished();
    }

    private void showScanFailed() {
        canRefresh = true;
        scanTipsLayout.setVisibility(View.VISIBLE);
        scanFinishImage.setVisibility(View.VISIBLE);
        scanFinishImage.setImageResource(R.drawable.zzsdk_ic_login_qr_failed);
    }

    private void showQrcode(Bitmap bitmap) {
        displayQrcode(bitmap);
    }

    private void finishLogin(LoginResult result) {
        // The host is finished before the listener receives the login result.
        DialogLauncher.finish(this.activity);
        this.loginListener.onLoginSucceed(ThirdChannel.WECHAT_QR, result);
    }

    @Override
    public void setArguments(Map<String, Object> args) {
        super.setArguments(args);
        // The listener stored under thirdLoginListener must be set here before start, since
        // requestQrLogin and onBackPressed use it.
        this.loginListener = (OnLoginListener) args.get("thirdLoginListener");
    }
}
