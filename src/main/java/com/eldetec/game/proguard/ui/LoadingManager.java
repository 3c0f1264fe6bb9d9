/*
 * Shows and hides two app-wide loading dialogs and centred custom toasts. The Async and toast
 * methods hand their work to DeviceUtils.runOnUiThread2. There the Internal methods create a
 * dialog on first use against DeviceUtils.getTopActivity(), keep it in a field, and reuse it until
 * a dismiss clears that field. The two dialog fields are separate, so the plain and the Lottie
 * animation are shown and hidden independently, and a show after a dismiss builds a fresh dialog.
 * Failures while showing or dismissing a dialog are caught and logged.
 */
package com.eldetec.game.proguard.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.ui.base.BaseDialog;
import com.misaza.cloudgame.core.ui.dialog.LoadingAnimDialog;
import com.misaza.cloudgame.core.ui.dialog.LottieLoadingDialog;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;

public final class LoadingManager {
    public BaseDialog loadingAnimDialog;
    public LottieLoadingDialog lottieDialog;

    public static final class SingletonHolder {
        public static final LoadingManager INSTANCE = new LoadingManager();

        public static LoadingManager get() {
            return INSTANCE;
        }
    }

    /**
     * Returns without a toast when the message is null or empty. Otherwise it inflates the custom
     * layout, sets the text, and shows it centred (gravity 17 is Gravity.CENTER). Callers pass 0
     * or 1 as the duration, which are Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
     */
    public final void makeToast(Context context, CharSequence message, int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_hero_cloud_custom_toast, null);
        ((TextView) inflate.findViewById(com.torsato.R.id.diary_toast_tv)).setText(message);
        Toast toast = new Toast(context);
        toast.setGravity(17, 0, 0);
        toast.setDuration(duration);
        toast.setView(inflate);
        toast.show();
    }

    public static LoadingManager getInstance() {
        return SingletonHolder.get();
    }

    public void dismissLoadingAnimAsync() {
        DeviceUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                try {
                    if (LoadingManager.this.loadingAnimDialog != null && LoadingManager.this.loadingAnimDialog.isShowing()) {
                        LoadingManager.this.loadingAnimDialog.dismiss();
                    }
                } catch (Throwable th) {
                    LogUtil.error("dismiss loading error");
                    LogUtil.logException(th);
                } finally {
                    // Cleared in finally, so even a failed dismiss drops the instance, and the
                    // next show builds a new dialog for whatever activity is on top at that
                    // moment.
                    LoadingManager.this.loadingAnimDialog = null;
                }
            }
        });
    }

    public void dismissLottieAsync() {
        DeviceUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                try {
                    if (LoadingManager.this.lottieDialog != null && LoadingManager.this.lottieDialog.isShowing()) {
                        LoadingManager.this.lottieDialog.dismiss();
                    }
                } catch (Throwable th) {
                    LogUtil.error("dismiss lottie error");
                    LogUtil.logException(th);
                } finally {
                    // As with the animation dialog, the Lottie field is dropped even when dismiss
                    // throws.
                    LoadingManager.this.lottieDialog = null;
                }
            }
        });
    }

    public void showLoadingAnimAsync() {
        DeviceUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                LoadingManager.this.showLoadingAnimInternal();
            }
        });
    }

    public void showLottieLoadingAsync() {
        DeviceUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                LoadingManager.this.showLottieInternal();
            }
        });
    }

    /**
     * Resolves the string on the calling thread with ctx.getString; only the toast itself is
     * deferred.
     */
    public void showToastResource(Context ctx, int resId) {
        showToastShort(ctx, ctx.getString(resId));
    }

    public void showToastShort(final Context context, final CharSequence cs) {
        DeviceUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                LoadingManager.this.makeToast(context, cs, 0);
            }
        });
    }

    public void showToastLong(final Context context, final CharSequence cs) {
        DeviceUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                LoadingManager.this.makeToast(context, cs, 1);
            }
        });
    }

    public final void showLoadingAnimInternal() {
        try {
            // Created only while the field is empty, so the dialog stays bound to the activity
            // that was on top at creation. If the top activity changes without a dismiss in
            // between, the same old instance is shown again.
            if (this.loadingAnimDialog == null) {
                this.loadingAnimDialog = new LoadingAnimDialog(DeviceUtils.getTopActivity());
                this.loadingAnimDialog.setExtras(null);
                this.loadingAnimDialog.inflateContent();
            }
            Dialog d = this.loadingAnimDialog;
            if (d == null) {
                LogUtil.error("create loading failed .not show");
            } else if (d.isShowing()) {
            } else {
                // Reached only when the dialog is not already showing, so repeated show calls
                // never open a second copy. Back press and outside taps are disabled, so the
                // dialog closes only when code calls dismiss, as dismissLoadingAnimAsync does.
                this.loadingAnimDialog.setCancelable(false);
                this.loadingAnimDialog.setCanceledOnTouchOutside(false);
                this.loadingAnimDialog.show();
            }
        } catch (Throwable e) {
            LogUtil.error("showLoadingError .");
            LogUtil.logException(e);
        }
    }

    public final void showLottieInternal() {
        try {
            if (this.lottieDialog == null) {
                // Same lazy create-and-reuse rule as showLoadingAnimInternal, with the
                // LottieLoadingDialog kept in its own field.
                this.lottieDialog = new LottieLoadingDialog(DeviceUtils.getTopActivity());
                this.lottieDialog.setExtras(null);
                this.lottieDialog.inflateContent();
            }
            Dialog d = this.lottieDialog;
            if (d == null) {
                LogUtil.error("create loading failed .not show");
            } else if (d.isShowing()) {
            } else {
                this.lottieDialog.setCancelable(false);
                this.lottieDialog.setCanceledOnTouchOutside(false);
                this.lottieDialog.show();
            }
        } catch (Throwable e) {
            LogUtil.error("showLoadingError .");
            LogUtil.logException(e);
        }
    }
}
