/*
 * Shows a short message in one shared dialog that closes itself 1500 ms after each show. showToast
 * creates the instance on first use or retitles the existing one, resets it to a non-cancelable
 * state and shows it. The delayed task calls dismissInstance, which dismisses and clears the
 * shared instance so the next call builds a fresh one.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.util.ResourceIdResolver;

/**
 * 自定义的Toast，用于显示提示消息
 */
public class ToastDialog extends PhoneRegDialog {
    /**
     * Shared by all callers; set by showToast and cleared only by dismissInstance.
     */
    private static ToastDialog instance;
    private final Handler handler = new Handler();
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismissInstance();
        }
    };
    private TextView messageView;

    public ToastDialog(Context context, CharSequence title) {
        super(context, R.style.ZZThemeAppDialog);
        initView(context, title);
    }

    private void initView(Context context, CharSequence title) {
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(ResourceIdResolver.resolveId(context, R.layout.zzsdk_sdk_custorm_toast_layout));
        this.setCanceledOnTouchOutside(false);

        messageView = (TextView) findViewById(ResourceIdResolver.resolveId(context, R.id.diary_toast_tv));

        // An empty or null title leaves the message view as the layout defines it.
        if (!TextUtils.isEmpty(title)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(title);
        }
    }

    public static void showToast(Context context, CharSequence title) {
        if (ToastDialog.instance == null) {
            ToastDialog.instance = new ToastDialog(context, title);
        } else {
            // Reusing the instance only swaps the text; the context passed to this call is then
            // not used.
            ToastDialog.instance.setTitle(title);
        }
        ToastDialog.instance.setOnCancelListener(null);
        ToastDialog.instance.setOnDismissListener(null);
        ToastDialog.instance.setOnKeyListener(null);
        ToastDialog.instance.setCancelable(false);
        ToastDialog.instance.setCanceledOnTouchOutside(false);
        ToastDialog.instance.show();
    }

    public static void dismissInstance() {
        try {
            if (ToastDialog.instance != null) {
                ToastDialog.instance.dismiss();
            }
            ToastDialog.instance = null;
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void dismiss() {
        try {
            // The showing check reads the shared instance rather than this object, and the base
            // dismiss is skipped when the inherited context is an Activity that is finishing or
            // destroyed; any Throwable is swallowed.
            if (ToastDialog.instance.isShowing()) {
                //需要在调用dismiss()方法的时候判断当前的上下文是否是一个存在的Activity
                if (!(this.context instanceof Activity) ||
                        (!((Activity) this.context).isFinishing() &&
                                !((Activity) this.context).isDestroyed())) {
                    super.dismiss();
                }
            }

            // Pending auto-dismiss posts are removed: after showToast at 0 ms and again at 1000
            // ms, the post firing at 1500 ms dismisses and cancels the one due at 2500 ms.
            handler.removeCallbacks(dismissTask);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(title);
        }
    }

    @Override
    public void show() {
        super.show();
        handler.postDelayed(dismissTask, 1500);
    }
}
