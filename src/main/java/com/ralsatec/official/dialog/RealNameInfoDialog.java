/*
 * Shows the signed-in account's real-name verification status with one action button whose label,
 * colour and click result depend on that status. setParams reads the status code, and initViews
 * fills in the account name, the login-type icon and an optional anti-addiction web page, then
 * calls refreshStatus to style the label and button. onClick reads the same status code to open
 * the real-name form, open the modify form or show a refusal toast.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.login.ChannelUiHelper;
import com.ralsatec.official.util.LoginManager;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.Utils;

import java.util.Map;

public class RealNameInfoDialog extends BaseViewDialog {
    private int realNameStatus;
    private TextView statusView;
    private FancyButton actionButton;

    public RealNameInfoDialog(Activity activity) {
        super(activity);
    }

    // status: 0 not verified, 1 minor, 2 adult, 3 verification pending
    private void refreshStatus() {
        // A code outside 0–3, including the default -1, leaves the label and button as the layout
        // defines them.
        switch (realNameStatus) {
            case 0:
                actionButton.setEnabled(true);
                actionButton.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity,
                        R.color.zzsdk_main_visual_color)));
                statusView.setText("未实名");
                statusView.setTextColor(Color.parseColor("#E23838"));
                actionButton.setText(getString(R.string.zzsdk_go_real_name));
                break;
            case 1:
                statusView.setText("未成年");
                statusView.setTextColor(Color.parseColor("#F77E37"));
                actionButton.setText(getString(R.string.zzsdk_modify_real_name_info));
                actionButton.setEnabled(false);
                actionButton.c(Color.parseColor("#B7B7B7"));
                break;
            // Unlike 1 and 3, status 2 leaves the button's enabled state alone, so a click can
            // still reach the modify branch in onClick.
            case 2:
                statusView.setText("已成年");
                statusView.setTextColor(Color.parseColor("#2AA918"));
                actionButton.setText(getString(R.string.zzsdk_modify_real_name_info));
                break;
            case 3:
                statusView.setText("认证中");
                statusView.setTextColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity,
                        R.color.zzsdk_first_text_color)));
                actionButton.setText("实名认证结果认证中");
                actionButton.setEnabled(false);
                actionButton.c(Color.parseColor("#B7B7B7"));
                break;
            default:
                break;
        }
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        // Falls back to -1 when the key is absent, in which case neither refreshStatus nor onClick
        // acts.
        realNameStatus = getParamOrDefault("KEY_REAL_NAME_STATUS", Integer.valueOf(-1));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String toString() {
        return "RNID";
    }

    @Override
    public int getDialogHeight() {
        return -1;
    }

    @Override
    public int getDialogWidth() {
        return -1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_real_name_info;
    }

    @Override
    public void initViews() {
        showBackButton();
        setTitle(R.string.zzsdk_realname_info);
        setBackgroundColorRes(R.color.zzsdk_real_name_status_bg);

        // In portrait only, the content gets 20dp of horizontal padding on each side.
        if(!Utils.isLandscapeOrientation(activity)) {
            findViewById(R.id.real_name_info_root).setPadding(dp2px(20), 0, dp2px(20), 0);
        }

        actionButton = (FancyButton) findViewById(R.id.bottom_btn);
        actionButton.setOnClickListener(this);
        ImageView iconTyoeImg = (ImageView) findViewById(R.id.icon_user_type_img);
        iconTyoeImg.setImageResource(ChannelUiHelper.getInstance().getLoginTypeIcon(activity, LoginManager.getInstance(activity).getChannelType()));

        TextView accountName = (TextView) findViewById(R.id.account_txt);
        // Prefers the channel account name; when that is null or empty, the login user name is
        // shown instead.
        String channelAccountName = LoginManager.getInstance(activity).getAccount();
        if(TextUtils.isEmpty(channelAccountName)){
            channelAccountName = LoginManager.getInstance(activity).getUserName();
        }
        accountName.setText(channelAccountName);

        statusView = (TextView) findViewById(R.id.real_name_status);

        WebView antiWeb = (WebView) findViewById(R.id.anti_addiction_web);
        // The anti-addiction page loads only when a result config exists and carries a non-empty
        // URL; otherwise the WebView is removed from the layout.
        if(Utils.getResultConf() != null && !TextUtils.isEmpty(Utils.getResultConf().getAntiAddictionUrl())){
            antiWeb.loadUrl(Utils.getResultConf().getAntiAddictionUrl());
        }else{
            antiWeb.setVisibility(View.GONE);
        }
        // Must come after statusView and actionButton are looked up above, because refreshStatus
        // writes to both.
        refreshStatus();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = getViewId(v);

        // Clicks on any other view are left to super.onClick.
        if (id != R.id.bottom_btn) {
            return;
        }

        switch (realNameStatus) {
            case 0:
                // Passes this dialog's own params on, so the next dialog receives the same status
                // key and other values.
                DialogLauncher.show(activity, FullScreenRealNameDialog.class, getParams());
                break;
            case 1:
                String errorMinorsMsg = "您的账号为未成年，不允许修改实名！";
                Utils.showToast(errorMinorsMsg);
                break;
            case 2:
                // An adult account may change its real-name data once; a second attempt is refused
                // with a toast.
                if (LoginManager.getInstance(activity).isRealNameModified()) {
                    Utils.showToast("您的账号已修改过一次实名，不允许再次修改！");
                     return;
                }
                DialogLauncher.show(activity, FullScreenModifyRealNameDialog.class, getParams());
                break;
            case 3:
                String errorRecognitionMsg = "您的账号正在认证中，不允许修改实名！";
                Utils.showToast(errorRecognitionMsg);
                break;
            default:
                break;
        }
    }
}
