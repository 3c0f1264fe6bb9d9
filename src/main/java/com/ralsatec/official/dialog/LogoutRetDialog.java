/*
 * Shows the result of an account cancellation request: a success view with the application and
 * execution times, or a failure view with an error text and the last application time. The caller
 * passes the results through bindData, which must run before initViews so the views are filled
 * from the stored fields. The confirm button is the only way out, because back presses are
 * ignored. On success it closes the account dialogs beneath this one, on failure only the notice
 * dialog, and then it shows the top dialog.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.Utils;

import java.util.Map;

/**
 * 注销账号结果
 */
public class LogoutRetDialog extends BaseViewDialog {
    /**
     * Pixel sizes cached in static fields and shared by every instance; once positive, getWidth
     * and getHeight return them without recomputing.
     */
    private static int maxWidth;
    private static int maxHeight;
    private boolean logoutSuccess = false;
    private long applyTime;
    private long executeTime;
    private String errorDesc;
    private long lastApplyTime;

    public LogoutRetDialog(Activity activity) {
        this(activity, ResourceIdResolver.resolveId(activity, R.style.ZZThemeCustomDialog));
    }

    public LogoutRetDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    @Override
    public String toString() {
        return "LRD";
    }

    /**
     * Each key overwrites its field only when present, so a missing key keeps the earlier or
     * default value. Values must be a Boolean, Long or String to match the casts, otherwise the
     * cast throws ClassCastException.
     */
    @Override
    public void bindData(Map<String, Object> params) {
        super.bindData(params);
        Object logoutSuccess = params.get("sdk_logout_is_success");
        if (logoutSuccess != null) {
            this.logoutSuccess = (boolean) logoutSuccess;
        }
        Object applyTime = params.get("apply_time");
        if (applyTime != null) {
            this.applyTime = (long) applyTime;
        }
        Object executeTime = params.get("execute_time");
        if (executeTime != null) {
            this.executeTime = (long) executeTime;
        }
        Object errorDesc = params.get("error_desc");
        if (errorDesc != null) {
            this.errorDesc = (String) errorDesc;
        }
        Object lastApplyTime = params.get("last_apply_time");
        if (lastApplyTime != null) {
            this.lastApplyTime = (long) lastApplyTime;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_logout_ret;
    }

    @Override
    public int getHeight() {
        // Scales the shorter screen side by 480 over the density dpi (capped at 1) and takes 80
        // percent, then limits the result to 270dp and to the shorter side. For example, at 640
        // dpi with a 1080-pixel side this gives 1080 × 0.75 × 0.8 = 648 before the 270dp cap.
        if (maxHeight > 0) return maxHeight;
        float density = 480;
        float d = (density / ((float) activity_metrics.densityDpi));
        if (d > 1) d = 1;
        int w_min = Math.min(activity_metrics.widthPixels, activity_metrics.heightPixels);
        maxHeight = (int) (w_min * d * 0.8);
        maxHeight = Math.min(maxHeight, dpToPx(270f));
        if (maxHeight > w_min) maxHeight = w_min;
        return maxHeight;
    }

    @Override
    public int getWidth() {
        // Follows the same rule as getHeight, with 90 percent and a 360dp cap; at 640 dpi with a
        // 1080-pixel side this gives 1080 × 0.75 × 0.9 = 729 before that cap.
        if (maxWidth > 0) return maxWidth;
        float density = 480;
        float d = (density / ((float) activity_metrics.densityDpi));
        if (d > 1) d = 1;
        int w_min = Math.min(activity_metrics.widthPixels, activity_metrics.heightPixels);
        maxWidth = (int) (w_min * d * 0.9);
        maxWidth = Math.min(maxWidth, dpToPx(360f));
        if (maxWidth > w_min) maxWidth = w_min;
        return maxWidth;
    }

    /**
     * Left empty so the back key cannot dismiss the result and the user has to press the confirm
     * button.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void initViews() {
        setTitle("注销账号");
        FancyButton btn = findViewById(R.id.confirm_btn);
        btn.setOnClickListener(this);
        TextView applyTimeTxt = findViewById(R.id.apply_time_txt);
        TextView executeTimeTxt = findViewById(R.id.execute_time_txt);
        ImageView logoutRetImg = findViewById(R.id.logout_ret_img);
        TextView logoutRetTxt = findViewById(R.id.logout_ret_txt);
        if (logoutSuccess) {
            logoutRetImg.setBackgroundResource(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_icon_success));
            logoutRetTxt.setText("申请成功");
            logoutRetTxt.setTextColor(Color.parseColor("#16B169"));
            applyTimeTxt.setText(String.format(getString(R.string.zzsdk_apply_time), Utils.formatTime("yyyy年MM月dd日  HH时mm分ss秒", applyTime)));
            executeTimeTxt.setText(String.format(getString(R.string.zzsdk_execute_time), Utils.formatTime("yyyy年MM月dd日  HH时mm分ss秒", executeTime)));
        } else {
            logoutRetImg.setBackgroundResource(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_icon_fail));
            logoutRetTxt.setText(errorDesc);
            logoutRetTxt.setTextColor(Color.parseColor("#C75B5B"));
            // A last apply time of -1 means there is none to show, so the apply-time text keeps
            // its layout content.
            if (lastApplyTime != -1) {
                applyTimeTxt.setText(String.format(getString(R.string.zzsdk_last_apply_time), Utils.formatTime("yyyy年MM月dd日  HH时mm分ss秒", lastApplyTime)));
            }
            // The execute time is shown only for a successful request, so it is cleared here.
            executeTimeTxt.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = getViewId(v);
        if (id == R.id.confirm_btn) {
            // A successful request closes the notice, sub-account, security verification and
            // account center dialogs, while a failed one closes only the notice dialog and leaves
            // the others open.
            if (logoutSuccess) {
                DialogLauncher.closeDialog(activity, CustomNoticeDialog.class);
                DialogLauncher.closeDialog(activity, SelectSubAccountDialog.class);
                DialogLauncher.closeDialog(activity, SecurityVerifyDialog.class);
                DialogLauncher.closeDialog(activity, AccountCenterDialog.class);
            } else {
                DialogLauncher.closeDialog(activity, CustomNoticeDialog.class);
            }
            DialogLauncher.showTop(activity);
        }
    }
}
