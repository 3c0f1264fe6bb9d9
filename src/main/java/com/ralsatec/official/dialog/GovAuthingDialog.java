package com.ralsatec.official.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.RalsaTecManager;
import com.ralsatec.official.layout.pay.PayLayout;
import com.ralsatec.official.layout.PageLayout;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.login.LoginFlowManager;
import com.ralsatec.official.util.OnlineDurationUtil;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ShakeManager;
import com.ralsatec.official.util.Utils;

import java.util.Map;

/**
 * 实名认证提示框
 */
public class GovAuthingDialog extends BaseViewDialog {

    /**
     * Static, so the width computed by the first dialog is cached and returned for every later
     * instance.
     */
    private static int maxWidth;
    private PayLayout payLayout;
    /**
     * Stays 0 when the parameter is absent, which selects the mode-0 click flows.
     */
    private int realnameType;
    private String authingTips;
    private boolean showIKnow = true;

    public GovAuthingDialog(Activity context) {
        this(context, ResourceIdResolver.resolveId(context, R.style.ZZThemeCustomDialog));
    }

    public GovAuthingDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void readArguments(Map<String, Object> params) {
        super.readArguments(params);
        payLayout = (PayLayout) params.get("payLayout");
        // The same local is reused for each key; each value is unboxed or cast, so a value of the
        // wrong type throws ClassCastException.
        Object objRealNameType = params.get("realnameType");
        if (objRealNameType != null) {
            realnameType = (int)objRealNameType;
        }
        objRealNameType = params.get("gov_authing_tips");
        if (objRealNameType != null) {
            authingTips = (String) objRealNameType;
        }

         objRealNameType = params.get("gov_authing_is_show_i_know");
        if (objRealNameType != null) {
            showIKnow = (boolean) objRealNameType;
        }
    }

    @Override
    public int getDialogWidth() {
        if (maxWidth > 0) {
            return maxWidth;
        }
        // Example: at densityDpi 480 the rate is 1.5 and clamps to 1; a 1080x1920 screen gives
        // 1080 * 1 * 0.8 = 864, then the 240dp cap (720px at density 3) applies. The rate falls
        // below 1 only above 720 dpi.
        float rate = 720f / displayMetrics.densityDpi;
        if (rate > 1) {
            rate = 1;
        }
        int widthSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        maxWidth = (int) (widthSize * rate * 0.8);
        if (maxWidth > dpToPx(240.0F)) {
            maxWidth = dpToPx(240.0F);
        }
        if (maxWidth > widthSize) {
            maxWidth = widthSize;
        }
        return maxWidth;
    }

    /**
     * 禁用物理返回键
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = getViewId(view);
        // Mode 1 marks the pay page as handled, mode 0 opens the announcement or closes all
        // dialogs, and mode 2 does nothing here.
        if (id == R.id.gov_authing_i_know) {
            if (realnameType == 1) {
                if (payLayout != null && payLayout instanceof PageLayout) {
                    PageLayout pageLayout = (PageLayout) payLayout;
                    pageLayout.setAuthingHandled(true);
                }

            } else if (realnameType == 0) {
                // getResultConf is checked for null, but its announcement configuration is used
                // without a check.
                if (Utils.getResultConf() != null && Utils.getResultConf().getAnnouncementConf().showAnnouncement == 1) {
                    DialogLauncher.showDialog(activity, LGameAnnouncementDialog.class,
                            DialogLauncher.newArgs().put("key_show_back", false).put("key_show_close", true));
                } else {
                    DialogLauncher.closeAll(activity);
                }
            }

        } else if (id == R.id.gov_authing_switch_account) {
            // Mode 1 marks the page handled first; every mode then resets the login status and
            // stops the online countdown and report timer before a login screen is opened.
            if (realnameType == 1 && payLayout != null && payLayout instanceof PageLayout) {
                PageLayout pageLayout = (PageLayout) payLayout;
                pageLayout.setAuthingHandled(true);

            }
            LoginFlowManager.getInstance().setLoginStatus(2);
            OnlineDurationUtil.getInstance().setCountdownEnabled(false);
            OnlineDurationUtil.getInstance().stopReportTimer();
            if (realnameType == 1) {
                // Mode 1 obtains the manager from the main activity rather than this dialog's
                // activity.
                RalsaTecManager.getInstance(Utils.getMainActivity()).showLoginView(ShakeManager.mainHandler, ShakeManager.requestCode, false, false);

            } else if (realnameType == 0) {
                DialogLauncher.showDialog(activity, LoginHistoryNewDialog.class,
                        getArgsBuilder().put("key_show_close", true).put("key_do_not_callback", false)
                                .put("key_open_login", false).put("key_switch_dialog", true).
                        put("key_show_back", false), true);
            } else if (realnameType == 2) {
                // Mode 2 closes every open dialog before the login view opens.
                DialogLauncher.closeAll(activity);
                RalsaTecManager.getInstance(activity).showLoginView(ShakeManager.mainHandler, ShakeManager.requestCode, false, false);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_gov_authing;
    }

    @Override
    public String toString() {
        return "GAD";
    }

    @Override
    public void initViews() {
        setTitle(R.string.zzsdk_kindly_reminder);
        FancyButton tv_i_know = (FancyButton) findViewById(R.id.gov_authing_i_know);
        // The divider is hidden together with the button; the listener below is still attached to
        // the hidden button.
        if (!showIKnow) {
            tv_i_know.setVisibility(View.GONE);
            findViewById(R.id.empty_divider).setVisibility(View.GONE);
        }
        tv_i_know.setOnClickListener(this);
        FancyButton tv_switch_account = (FancyButton) findViewById(R.id.gov_authing_switch_account);
        tv_switch_account.setOnClickListener(this);
        TextView tv_tips = (TextView) findViewById(R.id.gov_authing_tips);
        // If no tip was passed, authingTips is null and the text view shows nothing.
        tv_tips.setText(authingTips);

    }
}
