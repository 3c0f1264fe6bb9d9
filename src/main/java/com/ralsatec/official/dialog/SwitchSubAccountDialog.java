/*
 * Shows a full-window dialog that lists the user's sub-accounts and logs in with the one chosen.
 * initViews requests the list, and handleResult turns a successful AccountListResult into one
 * tappable row per record, pre-checking the row that matches the configured current sub-account. A
 * tap stores that record's summary; confirm sends it with selectSubAccount, and on success
 * doLogin4 logs in the AccountInfo passed as the sdk_user argument. That login's result flows
 * through ResultListener and ResultRunnable, which reuse this dialog's activity, parentDialog and
 * clickListener. Network replies go through Utils.runOnMainThread before any view or toast work.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.activity.SdkActivityMarker;
import com.ralsatec.official.analyze.DataAnalyzeUtils;
import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.data.CurrentAccount;
import com.ralsatec.official.data.PayRecord;
import com.ralsatec.official.entity.result.AccountListResult;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.login.LoginFlowManager;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ThrottleUtils;
import com.ralsatec.official.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SwitchSubAccountDialog extends BaseViewDialog {
    /**
     * Set by readArguments from sdk_user; doLogin4 logs in with it once the sub-account switch
     * succeeds.
     */
    private AccountInfo user;
    private LinearLayout subAccountContainer;
    /**
     * Summary of the checked row. It starts null and is set by populateAccountList for the current
     * sub-account or by selectAccount on a tap. Confirm refuses to proceed while it is empty.
     */
    private String selectedAccountId;
    private CurrentAccount currentAccount;
    private String uid;
    /**
     * Every row's check icon, in build order, so selectAccount can hide them all before showing
     * the tapped one.
     */
    private List<ImageView> checkIcons;
    /**
     * Dismisses whichever dialog it is attached to, then records a session event with false,
     * swallowing any exception from that call. ResultRunnable fetches it through getClickListener.
     */
    private final DialogInterface.OnClickListener clickListener = (dialog, which) -> {
        dialog.dismiss();
        try {
            DataAnalyzeUtils.mCSessionPlus(mActivity, false);
        } catch (Exception ignored) {
        }
    };

    public SwitchSubAccountDialog(Activity activity) {
        super(activity);
    }

    public static DialogInterface.OnClickListener getClickListener(SwitchSubAccountDialog dialog) {
        return dialog.clickListener;
    }

    /**
     * Routes the list reply through runOnMainThread because handleResult builds views and shows
     * toasts.
     */
    private void postResult(final BaseResult result) {
        Utils.runOnMainThread(() -> handleResult(result));
    }

    /**
     * On success the login step starts and the loading indicator stays up for it. On failure the
     * loading is hidden and a non-null result's error text is shown, while a null result only
     * hides the loading.
     */
    private void onSwitchResult(BaseResult result) {
        if (result != null && result.isSuccess()) {
            doLogin4(user);
        } else {
            hideLoading();
            if (result != null) {
                Utils.showToast(result.mErrorDesc);
            }
        }
    }

    private void postSwitchResult(final BaseResult result) {
        Utils.runOnMainThread(() -> onSwitchResult(result));
    }

    @Override
    public void onShow() {
        super.onShow();
        DialogLauncher.notifyShown(mActivity, mActivity instanceof SdkActivityMarker);
    }

    @Override
    public int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWindowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed unless slide mode is on, even though isBackEnabled reports true.
        if (!isSlideMode()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        int id = getViewId(v);
        if (id == R.id.confirm_btn) {
            // The order matters: throttle check, then the empty-selection check, and only then are
            // login status 2 and loading set. A rejected tap therefore leaves no spinner running
            // and no status changed.
            if (ThrottleUtils.isThrottled(ThrottleUtils.ThrottleKey.subAccount)){
                Logger.d("SubAccount...is..in...invalid..time");
                return;
            }
            if (TextUtils.isEmpty(selectedAccountId)) {
                Utils.showToast("请选择一个账号进行操作");
                return;
            }
            LoginFlowManager.getInstance().setLoginStatus(2);
            showLoading(R.string.zzsdk_login_loading);
            // The reply goes through postSwitchResult to onSwitchResult, which either chains the
            // login or hides the loading shown above.
            HttpApi.getInstance().selectSubAccount(mActivity, uid, selectedAccountId, result -> SwitchSubAccountDialog.this.postSwitchResult(result));
        } else if (id == R.id.exit_pass_card_btn) {
            // Opens the login history dialog marked as coming from the switch dialog, with its
            // back button shown and close hidden.
            DialogLauncher.show(mActivity, LoginHistoryNewDialog.class, DialogLauncher.newArgs()
                            .put("key_show_close", false)
                            .put("key_do_not_callback", false)
                            .put("key_open_login", false)
                            .put("key_switch_dialog", true)
                            .put("key_show_back", true),
                    false);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a window there is nothing to animate, so the animation choice is skipped.
        if (getWindow() == null) {
            return;
        }

        if (isSlideMode()) {
            getWindow().setWindowAnimations(ResourceIdResolver.resolveId(mActivity, R.style.ZZSlideDialogAnimation));
        } else {
            getWindow().setWindowAnimations(ResourceIdResolver.resolveId(mActivity, R.style.ZZFadeDialogAnimation));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_switch_sub_account;
    }

    @Override
    public String toString() {
        return "SSAD2";
    }

    @Override
    public void initViews() {
        setTitle(R.string.zzsdk_switch_sub_account);
        setHeaderBackground(R.color.zzsdk_new_dialog_bg_color);
        setContentBackground(R.color.zzsdk_new_dialog_bg_color);
        setupTitleBar();

        // Read once here; populateAccountList compares each record's summary with its sub-account
        // id to mark the current account.
        currentAccount = Constants.sdkConfig;

        uid = SessionManager.getInstance(mActivity).getUid();

        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.exit_pass_card_btn).setOnClickListener(this);

        subAccountContainer = findViewById(R.id.sub_account_list);

        checkIcons = new ArrayList<>();

        // This call must come after checkIcons and subAccountContainer are set, since the reply
        // handler writes into both.
        loadSubAccounts();

    }

    @Override
    public void setupLayoutParams() {
        super.setupLayoutParams();

        // Replaces the params set by super with the capped size, centered inside the full-window
        // frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getMaxWidth(),getMaxHeight());
        params.gravity = Gravity.CENTER;
        contentView.setLayoutParams(params);
    }

    private void loadSubAccounts() {

        // The list is requested for uid with a fixed "-1" argument, and the reply goes through
        // postResult.
        HttpApi.getInstance().getSubList(mActivity, uid, "-1", result -> postResult(result));
    }

    private void selectAccount(ImageView chooseIcon, PayRecord info, View v) {
        // Single choice: every check icon is hidden, only the tapped row's is shown, and that
        // record's summary becomes the id sent on confirm.
        for (ImageView icon : checkIcons) {
            icon.setVisibility(View.INVISIBLE);
        }
        chooseIcon.setVisibility(View.VISIBLE);
        selectedAccountId = info.getSummary();
    }


    /**
     * A static cache shared by all instances, so the first computed value is reused for the rest
     * of the process even if display metrics change.
     */
    private static int mMaxHeight = 0;

    public int getMaxHeight() {
        if (mMaxHeight > 0) {
            return mMaxHeight;
        }

        // The 282 dp height is capped to 90% of the screen height. If dp2px gives 846 and
        // heightPixels is 720, the result is (int)(720 * 0.9) = 648.
        mMaxHeight = dp2px(282.0F);
        if (mMaxHeight > displayMetrics.heightPixels) {
            mMaxHeight = (int) (displayMetrics.heightPixels * 0.9);
        }
        return mMaxHeight;
    }

    private static int mMxWidth = 0;

    public int getMaxWidth() {
        if (mMxWidth > 0) {
            return mMxWidth;
        }
        // The same rule applies with 515 dp against the width: 1545 px on a 1080 px wide screen
        // becomes 972.
        mMxWidth = dp2px(515.0F);
        if (mMxWidth > displayMetrics.widthPixels) {
            mMxWidth = (int) (displayMetrics.widthPixels * 0.9);
        }
        return mMxWidth;
    }

    private void doLogin4(AccountInfo user) {
        AccountInfo account = user;
        // Each login gets a fresh ResultListener carrying this dialog and the account, whose type
        // later decides showTips.
        IBaseResultListener login_callback = new ResultListener(this, account);
        HttpApi.getInstance().doLogin(mActivity, user, login_callback);
    }

    private void handleResult(BaseResult result) {
        // Only a successful AccountListResult fills the list. Any other non-null result shows its
        // error text, and a null result does nothing.
        if (result != null && result.isSuccess() && result instanceof AccountListResult) {
            populateAccountList(((AccountListResult) result).getAccounts());
        } else if (result != null) {
            Utils.showToast(result.mErrorDesc);
        }
    }

    private void populateAccountList(List<PayRecord> list) {
        // An empty list adds no rows and leaves selectedAccountId null, so confirm will only show
        // the selection toast.
        if (list.size() > 0) {
            for (PayRecord info : list) {
                LinearLayout item = new LinearLayout(mActivity);
                item.setOrientation(LinearLayout.HORIZONTAL);
                item.setPadding(dp2px(10.0F), dp2px(6.0F), dp2px(10.0F), dp2px(6.0F));
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        dp2px(46.0F)
                ));

                // Icon head
                ImageView icon = new ImageView(mActivity);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp2px(21f), dp2px(21f));
                iconParams.setMarginEnd(dp2px(10.0F));
                icon.setLayoutParams(iconParams);
                // The record's count picks the head icon: 6 gives weixin, 5 gives qq, 1 gives
                // phone, and any other value gives the portrait default.
                if (info.getCount() == 6) {
                    icon.setBackgroundResource(ResourceIdResolver.getInstance(mActivity).mapId(R.drawable.zzsdk_default_role_head_weixin));
                } else if (info.getCount() == 5) {
                    icon.setBackgroundResource(ResourceIdResolver.getInstance(mActivity).mapId(R.drawable.zzsdk_default_role_head_qq));
                } else if (info.getCount() == 1) {
                    icon.setBackgroundResource(ResourceIdResolver.getInstance(mActivity).mapId(R.drawable.zzsdk_default_role_head_phone));
                } else {
                    icon.setBackgroundResource(ResourceIdResolver.getInstance(mActivity).mapId(R.drawable.zzsdk_default_role_head_portrait));
                }
                item.addView(icon);

                // Name
                TextView name = new TextView(mActivity);
                name.setText(info.getTitle());
                name.setTextColor(mActivity.getResources().getColor(ResourceIdResolver.resolveId(mActivity, R.color.zzsdk_first_text_color)));
                name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                name.setMaxLines(1);
                // Zero width with weight 1 lets the name fill the space left between the icons,
                // limited to one line.
                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                nameParams.setMarginEnd(dp2px(10.0F));
                name.setLayoutParams(nameParams);
                item.addView(name);

                ImageView lastLogin = new ImageView(mActivity);
                lastLogin.setBackgroundResource(ResourceIdResolver.getInstance(mActivity).mapId(R.drawable.zzsdk_last_login));
                LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lastParams.setMarginEnd(dp2px(14.0F));
                lastLogin.setLayoutParams(lastParams);
                item.addView(lastLogin);
                // The last-login badge shows on the row matching the current sub-account and is
                // GONE elsewhere, so it takes no space there.
                if (currentAccount.getSubAccountId().equals(info.getSummary())) {
                    lastLogin.setVisibility(View.VISIBLE);
                } else {
                    lastLogin.setVisibility(View.GONE);
                }

                // Check icon
                ImageView chooseIcon = new ImageView(mActivity);
                chooseIcon.setBackgroundResource(ResourceIdResolver.getInstance(mActivity).mapId(R.drawable.zzsdk_icon_choose));
                chooseIcon.setLayoutParams(new LinearLayout.LayoutParams(dp2px(16.0F), dp2px(16.0F)));
                // Pre-select the current sub account
                if (currentAccount.getSubAccountId().equals(info.getSummary())) {
                    chooseIcon.setVisibility(View.VISIBLE);
                    // If several records share the current id, each is pre-checked and the last
                    // one sets the id until a tap clears them all.
                    selectedAccountId = currentAccount.getSubAccountId();
                } else {
                    chooseIcon.setVisibility(View.INVISIBLE);
                }
                item.addView(chooseIcon);

                // Added for unchecked rows too, so that selectAccount can clear every row.
                checkIcons.add(chooseIcon);

                // The lambda captures this row's icon and record, so a tap selects exactly this
                // row.
                item.setOnClickListener(v1 -> SwitchSubAccountDialog.this.selectAccount(chooseIcon, info, v1));

                subAccountContainer.addView(item);

                // Divider
                View divider = new View(mActivity);
                // A 4 dp spacer after each row.
                divider.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        dp2px(4.0F)
                ));
                subAccountContainer.addView(divider);
            }
        }
    }

    @Override
    public void readArguments(Map<String, Object> map) {
        super.readArguments(map);
        // Stored for doLogin4, which uses it after a successful sub-account switch.
        user = (AccountInfo) getArgument("sdk_user");
    }

}
