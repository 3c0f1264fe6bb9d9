/*
 * Shows a prompt that offers to switch account or upgrade the current one, with the back key
 * disabled. The show_back_in_upgrade_account param, read in setParams, sets the route for both
 * buttons. Without a back button, a FloatDialog host is finished and the next screen opens from
 * the main activity or as the login view. With one, the next dialog opens from the current host.
 * Width and height are computed once from the screen and cached in static fields.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.view.View;

import com.ralsatec.official.RalsaTecManager;
import com.ralsatec.official.floatdlg.FloatDialog;
import com.ralsatec.official.util.OnlineDurationUtil;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ShakeManager;
import com.ralsatec.official.util.Utils;

import java.util.Map;

//账号升级提醒,
public class UpgradeAccountTipDialog extends BaseViewDialog {

    /**
     * Defaults to true, but setParams overwrites it from the show_back_in_upgrade_account param.
     */
    private boolean haveBackBtn = true;

    public UpgradeAccountTipDialog(Activity a) {
        this(a, ResourceIdResolver.resolveId(a, com.ralsatec.official.R.style.ZZThemeCustomDialog));
    }

    public UpgradeAccountTipDialog(Activity a, int themeResId) {
        super(a, themeResId);
    }

    @Override
    public int getLayoutId() {
        return com.ralsatec.official.R.layout.zzsdk_dialog_upgrade_account_tip;
    }

    @Override
    public void initViews() {
        // The back arrow is hidden and onBackPressed is empty, so neither the arrow nor the back
        // key leaves this dialog.
        setBackVisible(false);
        findViewById(com.ralsatec.official.R.id.uat_switch_account).setOnClickListener(this);
        findViewById(com.ralsatec.official.R.id.uat_upgrade_now).setOnClickListener(this);
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        Boolean showBackBtn = (Boolean) getParam("show_back_in_upgrade_account");
        haveBackBtn = showBackBtn;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (getViewId(v) == com.ralsatec.official.R.id.uat_switch_account) {
            // Without a back button, a FloatDialog host is finished with no transition animation
            // before the login view opens.
            if (!haveBackBtn && this.hostActivity instanceof FloatDialog) {
                ((FloatDialog) this.hostActivity).finish();
                ((FloatDialog) this.hostActivity).overridePendingTransition(0, 0);
            }
            OnlineDurationUtil.getInstance().setCountdownEnabled(false);
            OnlineDurationUtil.getInstance().stopReportTimer();
            if (!haveBackBtn) {
                DialogLauncher.dismiss(hostActivity);
                RalsaTecManager.getInstance(Utils.getMainActivity()).showLoginView(ShakeManager.mainHandler, ShakeManager.requestCode, false, false);

            } else {
                // With a back button, the login history dialog opens from this host with this
                // dialog's params plus the listed flags.
                DialogLauncher.show(hostActivity, LoginHistoryNewDialog.class, copyParams().put("key_show_close", Boolean.TRUE).put("key_do_not_callback", Boolean.TRUE).put("key_open_login", Boolean.FALSE).put("key_switch_dialog", Boolean.TRUE).put("key_show_back", Boolean.FALSE), true);
            }
        } else if (getViewId(v) == com.ralsatec.official.R.id.uat_upgrade_now) {
            Activity a = hostActivity;
            if (!haveBackBtn) {
                if (hostActivity instanceof FloatDialog) {
                    ((FloatDialog) hostActivity).finish();
                    ((FloatDialog) hostActivity).overridePendingTransition(0, 0);
                }
                // The upgrade dialog opens on the main activity because the FloatDialog host is
                // finishing. It is told to show back exactly when this dialog had one.
                a = Utils.getMainActivity();
            }
            DialogLauncher.show(a, UpgradeAccountDialog.class, DialogLauncher.newParams().put("key_show_close", Boolean.TRUE).put("key_show_back", Boolean.valueOf(haveBackBtn)));
        }
    }

    @Override
    public void onBackPressed() {
        //禁用返回键
    }

    private static int dialogWidth;//弹窗宽度

    @Override
    public int getDialogWidth() {
        // The cache is static, so the first result is reused by every later instance for the life
        // of the process.
        if (dialogWidth > 0) {
            return dialogWidth;
        }

        // Example: at 960 dpi the scale is 0.75, so a 1440 px short side gives 1440 × 0.75 × 0.9 =
        // 972 px before the dp2px(280) cap. At 720 dpi or less the scale is clamped to 1.
        float scale = 720f / displayMetrics.densityDpi;
        if (scale > 1) {
            scale = 1;
        }
        int min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        dialogWidth = (int) (min * scale * 0.9);
        dialogWidth = Math.min(dialogWidth, dp2px(280.0F));
        if (dialogWidth > min) {
            dialogWidth = min;
        }
        return dialogWidth;
    }

    private static int dialogHeight; //弹窗高度

    @Override
    public int getDialogHeight() {
        if (dialogHeight > 0) {
            return dialogHeight;
        }
        float scale = 720f / displayMetrics.densityDpi;
        if (scale > 1) {
            scale = 1;
        }
        int min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Same steps as the width but with 0.8 and a dp2px(180) cap; a 1080 px short side at 480
        // dpi gives 864 px before the cap.
        dialogHeight = (int) (min * scale * 0.8);
        dialogHeight = Math.min(dialogHeight, dp2px(180.0F));
        if (dialogHeight > min)
            dialogHeight = min;

        return dialogHeight;
    }

    @Override
    public String toString() {
        return "UATD";
    }
}
