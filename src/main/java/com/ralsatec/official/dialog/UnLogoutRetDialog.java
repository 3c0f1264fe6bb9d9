/*
 * Confirms that an account deletion request has been revoked, showing the current time as the
 * moment it took effect. Its single action, the confirm button, closes the CustomNoticeDialog and
 * then every open dialog; back presses are ignored.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.Utils;

public class UnLogoutRetDialog extends BaseViewDialog {

    /**
     * Static caches: both sizes are computed once per process and reused by every instance, even
     * if the screen later changes.
     */
    private static int cachedWidth = -1;
    private static int cachedHeight = -1;

    public UnLogoutRetDialog(Activity context) {
        this(context, ResourceIdResolver.resolveId(context, R.style.ZZThemeCustomDialog));
    }

    public UnLogoutRetDialog(Activity context, int theme) {
        super(context, theme);
    }

    @Override
    public int getWidth() {
        if (cachedWidth > 0) {
            return cachedWidth;
        }
        final DisplayMetrics m = metrics;
        float scale = 480F / m.densityDpi;
        float scaleFactor = scale > 1 ? 1 : scale;
        int sourceWidth = Math.min(m.widthPixels, m.heightPixels);
        // Width is 80% of the shorter screen side times the density factor (1 at or below 480
        // dpi), capped by 270 dp and by the shorter side. At 480 dpi with a 1080 px side, that
        // gives 864 before the dp cap.
        int tmpWidth = (int) (sourceWidth * scaleFactor * 0.8);
        cachedWidth = Math.min(tmpWidth, dpToPx(270));
        if (cachedWidth > sourceWidth) {
            cachedWidth = sourceWidth;
        }
        return cachedWidth;
    }

    @Override
    public int getHeight() {
        if (cachedHeight > 0) {
            return cachedHeight;
        }
        final DisplayMetrics m = metrics;
        float scale = 480F / m.densityDpi;
        float scaleFactor = scale > 1 ? 1 : scale;
        int sourceWidth = Math.min(m.widthPixels, m.heightPixels);
        // Height is also based on the shorter side but uses 90%, giving 972 px in the same
        // example, capped by 360 dp.
        int tmpWidth = (int) (sourceWidth * scaleFactor * 0.9);
        cachedHeight = Math.min(tmpWidth, dpToPx(360));
        if (cachedHeight > sourceWidth) {
            cachedHeight = sourceWidth;
        }
        return cachedHeight;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = getViewId(view);
        if (id == R.id.confirm_btn) {
            DialogLauncher.dismiss(activity,CustomNoticeDialog.class);
            // Dismissing CustomNoticeDialog first and then all dialogs clears the whole dialog
            // stack, including the notice this result follows.
            DialogLauncher.dismissAll(activity);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_un_logout_ret;
    }

    @Override
    public String toString() {
        return "ULRD";
    }

    @Override
    public void initViews() {
        setTitle("撤销注销账号");
        TextView executeTime = findViewById(R.id.execute_time_txt);
        executeTime.setText(String.format(getString(R.string.zzsdk_execute_time), Utils.formatTime("yyyy年MM月dd日  HH时mm分ss秒", System.currentTimeMillis())));
        FancyButton nextButton = findViewById(R.id.confirm_btn);
        nextButton.setOnClickListener(this);
    }
}
