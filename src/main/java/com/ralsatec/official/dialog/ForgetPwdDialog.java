/*
 * Shows a help menu for users who cannot sign in, with five tappable rows whose visibility comes
 * from the help section of the shared result config. initViews binds each row and makes this
 * dialog its click listener. onClick then does one of three things: it reports an event and opens
 * a follow-up dialog through DialogLauncher, opens a browser for recharge help, or hands off to
 * CompatHelper. The dialog size comes from screen metrics and is cached in static fields.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.compat.CompatHelper;
import com.ralsatec.official.compat.ConstantsUtils;
import com.ralsatec.official.util.ConnectionUtil;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.Utils;

import java.util.Map;

/**
 * 忘记密码对话框，提供手机验证、账号问题、充值问题、人工申诉和更换账号的入口
 */
@Deprecated
public class ForgetPwdDialog extends BaseViewDialog {
    /* 手机验证*/
    private LinearLayout phoneVerificationLayout;
    /*账号遇到问题*/
    private LinearLayout accountProblemLayout;
    /*充值遇到问题*/
    private LinearLayout rechargeProblemLayout;
    /*人工申诉*/
    private LinearLayout peopleAppealLayout;
    /*更换账号*/
    private LinearLayout accountCenterLayout;

    public ForgetPwdDialog(Activity context, int theme) {
        super(context, theme);
    }

    /**
     * Uses the ZZThemeCustomDialog style, resolved through ResourceIdResolver, so callers only
     * pass the activity.
     */
    public ForgetPwdDialog(Activity context) {
        this(context, ResourceIdResolver.resolveId(context, R.style.ZZThemeCustomDialog));
    }

    @Override
    public void setArguments(Map<String, Object> pramas) {
        super.setArguments(pramas);
    }

    /**
     * Static, so the first computed size is shared by every later instance of this dialog; 0 means
     * not yet computed, and nothing here resets it.
     */
    private static int dialogWidthCache;
    private static int dialogHeightCache;

    @Override
    public int getDialogWidth() {
        // Once cached, later calls skip the metrics entirely, so a density change after the first
        // call is not picked up.
        if (dialogWidthCache > 0)
            return dialogWidthCache;


        // The factor shrinks the dialog on screens denser than 480 dpi and is clamped to 1 so
        // lower densities never enlarge it: 640 dpi gives 480/640 = 0.75, and 320 dpi gives 1.5,
        // which becomes 1.
        float designDensity = 480f;
        float realDensity = this.metrics.densityDpi;
        float factor = designDensity / realDensity;

        if (factor > 1) {
            factor = 1;
        }

        // Using the shorter side keeps the result the same in portrait and landscape; a 1080-pixel
        // short side at 640 dpi gives 1080 × 0.75 × 0.8 = 648 pixels before the dp cap.
        int shortSide = Math.min(this.metrics.widthPixels, this.metrics.heightPixels);
        int baseWidth = (int) (shortSide * factor * 0.8);

        // The smaller of the scaled size and 190 dp wins, so on large screens the width stops
        // growing at a fixed dp value.
        dialogWidthCache = Math.min(baseWidth, dpToPx(190));

        if (dialogWidthCache > shortSide) {
            dialogWidthCache = shortSide;
        }

        return dialogWidthCache;
    }

    @Override
    public int getDialogHeight() {
        if (dialogHeightCache > 0)
            return dialogHeightCache;

        float designDensity = 480f;
        float realDensity = this.metrics.densityDpi;
        float factor = designDensity / realDensity;

        if (factor > 1) {
            factor = 1;
        }

        int shortSide = Math.min(this.metrics.widthPixels, this.metrics.heightPixels);
        // Same scheme as the width, but with 90% of the short side and a 326 dp cap; a 1080-pixel
        // short side at 480 dpi gives 972 pixels before the cap.
        int baseWidth = (int) (shortSide * factor * 0.9);

        dialogHeightCache = Math.min(baseWidth, dpToPx(326));

        if (dialogHeightCache > shortSide) {
            dialogHeightCache = shortSide;
        }

        return dialogHeightCache;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = getViewId(v);

        // Only the first two branches set these, so the shared open call at the end fires only for
        // phone verification and account problems; the other branches finish their work inline.
        DialogLauncher.DialogParams<String, Object> nextParam = null;
        Class<? extends BaseViewDialog> nextDialogClass = null;

        if (i == R.id.phone_verification_layout) {
            // Reports the SMS-verification event with count 1 before the bind-phone dialog is
            // opened with action findPwd.
            ConnectionUtil.getInstance(activity).reportEvent("Forget_platform", "forget_platform_sms",  //短信验证页面
                    1);
            nextParam = buildParams().put("action", "findPwd");
            nextDialogClass = AccountCenterBindPhoneDialog.class;
        } else if (i == R.id.account_problem_layout) {
            nextParam = buildParams();
            nextDialogClass = AccountProblemWebviewDialog.class;
        } else if (i == R.id.recharge_problem_layout) {

            // Starts empty so that a missing config or help section still gives a non-null string
            // for the equals check and for openBroswer.
            String url = "";
            if (Utils.getResultConf() != null && Utils.getResultConf().getHelpConf() != null) {
                url = Utils.getResultConf().getHelpConf().rechargeProblemUrl;
            }

            // Only a URL equal to the base constant gets the product id appended; any other
            // configured URL is opened exactly as given.
            if (url.equals(ConstantsUtils.RECHARGE_PROBLEM_BASE_URL)) {
                url += Utils.getProductId(activity);
                Utils.openBroswer(activity, url);
            } else {
                Utils.openBroswer(activity, url);
            }
        } else if (i == R.id.people_appeal_layout) {
            // The appeal and change-account rows leave nextDialogClass null and delegate to
            // CompatHelper, which gets the activity, and this dialog as well for the appeal row.
            TrackEvent.TC(v, this);
            CompatHelper.accountPageDifferent(activity, this);
        } else if (i == R.id.account_center_layout) {
            TrackEvent.buriedPoint(activity, "c_click_close_account", null, null,
                    null, null, null);
            CompatHelper.logoutDifferent(activity);
        }


        if (nextDialogClass != null) {
            DialogLauncher.openDialog(activity, nextDialogClass, nextParam);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_forget_pwd;
    }

    @Override
    public String toString() {
        return "FPD2";
    }

    @Override
    public void initViews() {
        setTitle(R.string.zzsdk_encounter_problems);

        /*手机验证*/
        phoneVerificationLayout = findViewById(R.id.phone_verification_layout);

        // A row is hidden only when the help config is present and its switch is exactly 0; with
        // no config, every row stays visible.
        if (Utils.getResultConf() != null && Utils.getResultConf().getHelpConf() != null &&
                Utils.getResultConf().getHelpConf().phoneVerificationSwitch == 0) {
            phoneVerificationLayout.setVisibility(View.GONE);
        }
        // The listener is attached whether or not the row was hidden, so showing a row later needs
        // no extra wiring.
        phoneVerificationLayout.setOnClickListener(this);

        /*账号遇到问题*/
        accountProblemLayout = findViewById(R.id.account_problem_layout);

        if (Utils.getResultConf() != null && Utils.getResultConf().getHelpConf() != null &&
                Utils.getResultConf().getHelpConf().accountProblemSwitch == 0) {
            accountProblemLayout.setVisibility(View.GONE);
        }
        accountProblemLayout.setOnClickListener(this);
        // CompatHelper receives the account and recharge rows after their config visibility is
        // set, so anything it changes applies on top of the switch.
        CompatHelper.accountPageDifferent(accountProblemLayout);

        /*充值遇到问题*/
        rechargeProblemLayout = findViewById(R.id.recharge_problem_layout);

        if (Utils.getResultConf() != null && Utils.getResultConf().getHelpConf() != null &&
                Utils.getResultConf().getHelpConf().rechargeProblemSwitch == 0) {
            rechargeProblemLayout.setVisibility(View.GONE);
        }
        rechargeProblemLayout.setOnClickListener(this);
        CompatHelper.problemPageDifferent(rechargeProblemLayout);

        /*人工申诉*/
        peopleAppealLayout = findViewById(R.id.people_appeal_layout);

        if (Utils.getResultConf() != null && Utils.getResultConf().getHelpConf() != null &&
                Utils.getResultConf().getHelpConf().peopleAppealSwitch == 0) {
            peopleAppealLayout.setVisibility(View.GONE);
        }
        peopleAppealLayout.setOnClickListener(this);

        /*更换账号*/
        accountCenterLayout = findViewById(R.id.account_center_layout);

        if (Utils.getResultConf() != null && Utils.getResultConf().getHelpConf() != null &&
                Utils.getResultConf().getHelpConf().accountCenterSwitch == 0) {
            accountCenterLayout.setVisibility(View.GONE);
        }
        accountCenterLayout.setOnClickListener(this);
    }
}
