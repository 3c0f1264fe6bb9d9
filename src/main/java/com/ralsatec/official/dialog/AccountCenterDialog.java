/*
 * Shows a deprecated account-center dialog with two rows, one for logout and one for changing
 * real-name info. Each row is hidden when the matching switch in the account-center config from
 * Utils.getResultConf() is 0. A tap on the logout row opens SecurityVerifyDialog. A tap on the
 * real-name row opens RealNameInfoDialog with a status code taken from LoginManager. The dialog
 * size is worked out once and kept in static fields that every instance shares.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsatec.official.R;
import com.ralsatec.official.util.LoginManager;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.Utils;

import java.util.Map;

@Deprecated
public class AccountCenterDialog extends BaseViewDialog {

    private LinearLayout logoutLayout;
    private LinearLayout modifyRealNameLayout;

    /**
     * Static caches, shared by all instances: once a positive value is stored it is returned as
     * is, so a later rotation or screen change does not resize the dialog.
     */
    private static int cachedWidth;
    private static int cachedHeight;

    public AccountCenterDialog(Activity activity) {
        this(activity, ResourceIdResolver.resolveId(activity, R.style.ZZThemeCustomDialog));
    }

    public AccountCenterDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    @Override
    public void bindData(Map<String, Object> parameters) {
        super.bindData(parameters);
    }

    @Override
    public int getWidth() {
        if (cachedWidth > 0) return cachedWidth;
        DisplayMetrics dm = displayMetrics;
        // Scales down only on screens denser than 480 dpi: 640 dpi gives 0.75, while 320 dpi gives
        // 1.5, which is clamped to 1.
        float scale = 480.0F / dm.densityDpi;
        if (scale > 1) {
            scale = 1;
        }
        int minSize = Math.min(dm.widthPixels, dm.heightPixels);
        // Width is 90% of the shorter screen side after scaling, capped by the pixel value dp2px
        // gives for 326 dp; for example 1080 px at 480 dpi gives 972 before the cap.
        cachedWidth = Math.min((int) (minSize * scale * 0.9),
                dp2px(326.0F));
        // Keeps the width within the shorter side even if the dp cap is larger.
        if (cachedWidth > minSize) {
            cachedWidth = minSize;
        }
        return cachedWidth;
    }

    @Override
    public int getHeight() {
        if (cachedHeight > 0) return cachedHeight;
        DisplayMetrics dm = displayMetrics;
        float scale = 480.0F / dm.densityDpi;
        if (scale > 1) {
            scale = 1;
        }
        int minSize = Math.min(dm.widthPixels, dm.heightPixels);
        // Same rule as getWidth, but with 80% of the shorter side and a 190 dp cap.
        cachedHeight = Math.min((int) (minSize * scale * 0.8),
                dp2px(190.0F));
        if (cachedHeight > minSize) {
            cachedHeight = minSize;
        }
        return cachedHeight;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (getViewId(view) == R.id.account_logout_layout) {
            DialogLauncher.show(activity, SecurityVerifyDialog.class, createParams());
        } else if (getViewId(view) == R.id.modify_real_name_info_layout) {
            // channel types 100 and 101 report status 3; otherwise 2 at 18 or older, 1 if younger, 0 if unknown
            int channelStatus = 0;
            // The channel type is checked first, so for types 100 and 101 the status is never
            // read.
            int accountChannelType = LoginManager.getInstance(activity).getChannelType();
            if (accountChannelType == 100 || accountChannelType == 101) {
                channelStatus = 3;
            } else {
                int status = LoginManager.getInstance(activity).getStatus();
                if (status > 0) {
                    if (status >= 18) {
                        channelStatus = 2;
                    } else {
                        channelStatus = 1;
                    }
                }
            }
            DialogLauncher.show(activity, RealNameInfoDialog.class, createParams().put("KEY_REAL_NAME_STATUS", channelStatus));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_account_center;
    }

    @Override
    public String toString() {
        return "ACD";
    }

    @Override
    public void initViews() {
        setTitle(R.string.zzsdk_account_center);
        logoutLayout = (LinearLayout) findViewById(R.id.account_logout_layout);
        // When the config or its account-center part is null, both rows stay visible.
        if (null != Utils.getResultConf() && Utils.getResultConf().getAccountCenterConf() != null) {
            if (Utils.getResultConf().getAccountCenterConf().logoutSwitch == 0) {
                logoutLayout.setVisibility(View.GONE);
            }
        }
        // The click listener is set even on a hidden row, so it only fires if the row is shown.
        logoutLayout.setOnClickListener(this);

        modifyRealNameLayout = (LinearLayout) findViewById(R.id.modify_real_name_info_layout);
        if (null != Utils.getResultConf() && Utils.getResultConf().getAccountCenterConf() != null) {
            if (Utils.getResultConf().getAccountCenterConf().realNameSwitch == 0) {
                modifyRealNameLayout.setVisibility(View.GONE);
            }
        }
        modifyRealNameLayout.setOnClickListener(this);
    }
}
