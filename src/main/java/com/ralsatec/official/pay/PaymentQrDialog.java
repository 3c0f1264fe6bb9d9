/*
 * Shows a QR code for a pending order beside the amount, and lets the user fetch a fresh code once
 * it expires. readArguments supplies the amount text, code URL and expiry, and initViews draws
 * them. onResume then starts a CountDownTimer toward expireAt that reveals the refresh overlay
 * when it finishes. Tapping the overlay runs requestQrCode: it spins the refresh icon, sends a
 * charge through HttpApi and, on success, redraws the code and restarts the countdown.
 * startCountDown cancels any earlier timer before making one, and onDestroy stops it.
 */
package com.ralsatec.official.pay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.data.ChargeRequest;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.SubPayResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.ErrorCodes;
import com.ralsatec.official.util.ExceptionLogger;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PaymentQrDialog extends BaseOurPayDialog {

    private TextView amountView;
    private ImageView qrImageView;

    private View scanBgView;
    private ImageView refreshView;
    private ImageView wechatIcon;
    private ImageView alipayIcon;
    private ImageView qqIcon;

    private String finalAmountText;
    private String qrUrl;
    /**
     * Expiry in epoch milliseconds, compared against System.currentTimeMillis; 0 means unset.
     */
    private long expireAt;
    private CountDownTimer countDownTimer;

    public PaymentQrDialog(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isFullHeight() {
        return true;
    }

    @Override
    public String getPayChannel() {
        return "scan_qr_code";
    }

    public void startRefreshAnimation() {
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so with 0.5 on both axes the icon turns
        // about its own centre, once every 2000 ms, until clearAnimation is called.
        Animation marqueeAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        marqueeAnimation.setDuration(2000L);
        marqueeAnimation.setRepeatCount(Animation.INFINITE);
        marqueeAnimation.setRepeatMode(RotateAnimation.RESTART);
        marqueeAnimation.setInterpolator(new LinearInterpolator());
        if (refreshView != null) {
            refreshView.startAnimation(marqueeAnimation);
        }
    }

    private void clearRefreshAnimation() {
        if (refreshView != null) {
            refreshView.clearAnimation();
        }
    }

    /**
     * The spinner starts before the request and is stopped in onQrCodeLoaded or on a failure. On the
     * order-repeat branch it keeps spinning.
     */
    private void requestQrCode() {
        startRefreshAnimation();
        // The request is rebuilt from the dialog's order fields on every tap.
        final ChargeRequest payData = buildPayRequest(activity, orderInfo, payChannel.payType, orderAmount, benefit);
        HttpApi.getInstance().charge(activity, payChannel.payType, payData, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult result) {
                final PaymentQrDialog dialog = PaymentQrDialog.this;
                // The result is handled inside a runnable on the main thread, since the handler
                // touches views.
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Error code 1011 calls notifyCallerResult(1) and returns before any
                            // view change; it is logged and tracked as an order repeat.
                            if (!result.isSuccess() && result.mErrorCode == 1011) {
                                Log.e("ralsatec", "cpOrder repeat");
                                TrackEvent.trackParams("c_p_order_get", "result", "0", "reason", "order repeat");
                                dialog.notifyCallerResult(1);
                                return;
                            }
                            if (!result.isSuccess()) {
                                // Any other failure only stops the spinner; the overlay that was
                                // tapped stays visible, so the user can tap again.
                                dialog.clearRefreshAnimation();
                                return;
                            }
                            // A successful result is cast to SubPayResult; a ClassCastException
                            // would be caught below and only logged.
                            SubPayResult r = (SubPayResult) result;
                            dialog.onQrCodeLoaded(r);
                        } catch (Throwable e) {
                            ExceptionLogger.logException(e);
                        }
                    }
                });
            }
        });
    }

    private void showRefreshButton() {
        scanBgView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the milliseconds left. For example, expireAt = now + 90000 gives
     * 90000. An unset (0) expireAt gives 0, which shows the refresh overlay straight away.
     */
    private long getCountDownTimeMillis(long expireAt) {
        Logger.d("getCountDownTimeMillis...expireAt:" + expireAt);
        if (expireAt <= 0) {
            return 0;
        }
        // An expiry already passed gives a negative value, e.g. expireAt = now - 5000 gives -5000,
        // which startCountDown also treats as expired.
        return expireAt - System.currentTimeMillis();
    }

    private void startCountDown(long timeMillsRemaining) {
        Logger.d("startCountDown...timeRemaining:" + timeMillsRemaining);
        // Cancelling first keeps repeated calls from onResume and onQrCodeLoaded from stacking
        // timers.
        stopCountDownTimer();
        if (timeMillsRemaining <= 0) {
            showRefreshButton();
            return;
        }
        // The one-second interval only drives the onTick log; the overlay is shown from onFinish
        // once the whole time has passed.
        countDownTimer = new CountDownTimer(timeMillsRemaining, 1000L) {
            @Override
            public void onFinish() {
                showRefreshButton();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                Logger.d("onTick...millisUntilFinished:" + TimeUnit.SECONDS.convert(millisUntilFinished, TimeUnit.MILLISECONDS));
            }
        };
        countDownTimer.start();
    }

    private void stopCountDownTimer() {
        Logger.d("stopCountDownTimer");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps onFinish from firing after the dialog is destroyed.
        stopCountDownTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The time left is recomputed from the absolute expireAt on each resume, so time spent in
        // the background counts.
        startCountDown(getCountDownTimeMillis(expireAt));
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_pay_qr;
    }

    @Override
    public String toString() {
        return "PaymentQrDialog";
    }

    @Override
    public void initViews() {
        amountView = findViewById(R.id.zzsdk_pay_qr_amount);
        qrImageView = findViewById(R.id.zzsdk_img_pay_qr);

        scanBgView = findViewById(R.id.zzsdk_pay_scan_bg);
        refreshView = findViewById(R.id.zzsdk_img_pay_scan_refresh);
        wechatIcon = findViewById(R.id.zzsdk_img_pay_scan_wechat);
        alipayIcon = findViewById(R.id.zzsdk_img_pay_scan_zhifubao);
        qqIcon = findViewById(R.id.zzsdk_img_pay_scan_qq);

        wechatIcon.setBackgroundDrawable(ErrorCodes.DrawableResource.TUP_WEIXIN.getDrawable(activity));
        alipayIcon.setBackgroundDrawable(ErrorCodes.DrawableResource.TUP_ZFB_PLUG.getDrawable(activity));
        qqIcon.setBackgroundDrawable(ErrorCodes.DrawableResource.TUP_QQPAYQR.getDrawable(activity));

        // finalAmountText and qrUrl must already be set by readArguments.
        amountView.setText(finalAmountText);
        try {
            // An empty qrUrl makes the ZXing encoder throw; the error is swallowed and the image
            // view keeps whatever the layout gives it.
            qrImageView.setImageBitmap(createQrBitmap(qrUrl));
        } catch (Throwable ignore) {
        }

        // Tapping the overlay requests a new code.
        scanBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestQrCode();
            }
        });
    }

    private Bitmap createQrBitmap(String content) throws WriterException {
        int WIDTH = 250;
        int HEIGHT = 250;
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, String> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // ZXing can return a matrix larger than 250 by 250 when the code needs more room, so the
        // bitmap takes its size from the matrix.
        BitMatrix bm = writer.encode(content, BarcodeFormat.QR_CODE, WIDTH, HEIGHT, hints);
        int width = bm.getWidth();
        int height = bm.getHeight();
        // RGB_565 has no alpha, which is enough for pure black and white and uses half the memory
        // of ARGB_8888.
        Bitmap tagBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                tagBitmap.setPixel(i, j, bm.get(i, j) ? Color.BLACK : Color.WHITE);
            }
        }
        return tagBitmap;
    }

    private void onQrCodeLoaded(SubPayResult r) {
        // Both fields are updated before encoding, so a failed encode still stores the new expiry
        // and URL while the old image and the overlay stay on screen.
        expireAt = r.expireAt;
        qrUrl = r.subPayUrl;
        try {
            qrImageView.setImageBitmap(createQrBitmap(qrUrl));
        } catch (Throwable e) {
            ExceptionLogger.logException(e);
            clearRefreshAnimation();
            return;
        }
        // Only after a successful redraw are the overlay and icon hidden and a new countdown
        // started from the new expiry.
        scanBgView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        clearRefreshAnimation();
        startCountDown(getCountDownTimeMillis(expireAt));
    }

    @Override
    public void readArguments(Map<String, Object> in) {
        super.readArguments(in);
        finalAmountText = getArgument("final_amount", "");
        qrUrl = getArgument("qr_url", "");
        // Missing keys fall back to an empty amount, an empty URL and an expiry of 0.
        expireAt = getArgument("expireAt", 0L);
        Logger.d("expireAt:" + expireAt + ", subUrl:" + qrUrl + ", mFinalAmountText:" + finalAmountText);
    }
}
