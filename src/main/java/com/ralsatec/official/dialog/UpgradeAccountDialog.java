/*
 * Shows the account-upgrade dialog, which upgrades the current session either through a phone
 * number or by binding a third-party login. getLayoutId and initViews read the same phone setting.
 * With it, the layout has a phone input, a next button and one row per channel; without it, the
 * layout has a grid of the enabled channels. A phone number leads to a code request and then to
 * InputCodeDialog. A channel tap shows loading and hands off to ThirdController, which answers
 * through the OnLoginListener callbacks; a successful bind then sends the user back to login.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.RalsaTecManager;
import com.ralsatec.official.data.LoginMethod;
import com.ralsatec.official.dialog.adapter.LoginMethodAdapter;
import com.ralsatec.official.entity.result.AccountBindResult;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.AlertDialogBuilder;
import com.ralsatec.official.lib.widget.EditTextWithDel;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.ThirdController;
import com.ralsatec.official.third.domain.LoginResult;
import com.ralsatec.official.third.interfaces.OnLoginListener;
import com.ralsatec.official.util.OnlineDurationUtil;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ShakeManager;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//账号升级
public class UpgradeAccountDialog extends BaseViewDialog implements OnLoginListener {

    private EditTextWithDel phoneInput;
    private FancyButton nextButton;
    private LinearLayout qqLayout;
    private LinearLayout wechatLayout;
    private LinearLayout taptapLayout;
    /**
     * These flags are filled in initViews before either layout is built, so bindUpgradeViews and
     * buildThirdLoginItems can read them. A channel counts only if the build supports it and its
     * "enabled" config is "1".
     */
    private boolean qqEnabled;
    private boolean wechatEnabled;
    private boolean taptapEnabled;
    private TextView contactCustomerText;

    /**
     * The same list object is handed to the grid adapter, so a grid position indexes it directly.
     */
    private List<LoginMethod> thirdLoginItems;

    /**
     * Set when a third-party login starts; onResume uses it to hide loading when the user comes
     * back before any login callback has cleared it.
     */
    private boolean shouldDismissLoadingOnResume = false;

    public UpgradeAccountDialog(Activity a) {
        this(a, ResourceIdResolver.resolveId(a, R.style.ZZThemeCustomDialog));
    }

    public UpgradeAccountDialog(Activity a, int themeResId) {
        super(a, themeResId);
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
    }

    @Override
    public int getLayoutId() {
        // initViews checks this setting again; both checks must agree so the views it looks up
        // exist in the inflated layout.
        if(Utils.getThirdLoginConf("phone", "enabled","1").equals("1")) {
            return R.layout.zzsdk_dialog_upgrade_account_with_phone;
        }else {
            return R.layout.zzsdk_dialog_upgrade_account_without_phone;
        }
    }

    @Override
    public void initViews() {
        setTitle(R.string.zzsdk_upgrade_account);

        this.contactCustomerText = (TextView) findViewById(R.id.txt_upgrade_account_contact_customer);
        // The contact link is underlined by setting the paint flags directly.
        contactCustomerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        contactCustomerText.getPaint().setAntiAlias(true);
        contactCustomerText.setOnClickListener(this);
        ThirdChannel thirdChannel=ThirdChannel.QQ;
        qqEnabled=thirdChannel.isSupport() && Utils.getThirdLoginConf(thirdChannel.getTag(),"enabled","1").equals("1");
        thirdChannel=ThirdChannel.WE_CHAT;
        wechatEnabled=thirdChannel.isSupport() && Utils.getThirdLoginConf(thirdChannel.getTag(),"enabled","1").equals("1");
        thirdChannel=ThirdChannel.TAPTAP;
        taptapEnabled=thirdChannel.isSupport() && Utils.getThirdLoginConf(thirdChannel.getTag(),"enabled","1").equals("1");

        //手机登录
        if(Utils.getThirdLoginConf("phone", "enabled","1").equals("1")) {
            bindUpgradeViews();
        }else {
            //第三方
            setupThirdLoginGrid();

        }

    }

    private void setupThirdLoginGrid() {
        GridView gridView = (GridView) findViewById(R.id.gv_upgrade_account);
        // buildThirdLoginItems also stores its list in thirdLoginItems, which the click listener
        // below reads.
        LoginMethodAdapter adapter = new LoginMethodAdapter(hostActivity, buildThirdLoginItems());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (thirdLoginItems != null) {
                    // Dispatch is by label, so these strings must equal the labels set in
                    // buildThirdLoginItems; an unmatched label does nothing.
                    String label = thirdLoginItems.get(position).getLabel();
                    if (label.equals("微信")) {
                        loginWithWeChat();
                    } else if (label.equals("QQ")) {
                        loginWithQq();
                    } else if (label.equals("TapTap")) {
                        loginWithTapTap();
                    }
                }
            }

        });
    }

    private List< LoginMethod> buildThirdLoginItems() {
        // Every entry uses white as its last color, while the color before it differs per channel.
        int color=Color.parseColor("#ffffff");
        thirdLoginItems=new ArrayList<>();
        // Entries are added in WeChat, QQ, TapTap order and disabled channels are skipped; with
        // only QQ and TapTap enabled, QQ is at position 0 and TapTap at 1.
        LoginMethod  loginMethod= new LoginMethod(ResourceIdResolver.resolveId(hostActivity, R.drawable.zzsdk_ic_wechat_without_phone), "微信", Color.parseColor("#5BB967"), color);
        if(wechatEnabled){
            thirdLoginItems.add(loginMethod);
        }
        loginMethod= new LoginMethod(ResourceIdResolver.resolveId(hostActivity, R.drawable.zzsdk_ic_qq_without_phone), "QQ", Color.parseColor("#4BABEC"), color);
        if(qqEnabled){
            thirdLoginItems.add(loginMethod);
        }
        loginMethod= new LoginMethod(ResourceIdResolver.resolveId(hostActivity, R.drawable.zzsdk_ic_taptap_without_phone), "TapTap", Color.parseColor("#10BDD0"), color);
        if(taptapEnabled){
            thirdLoginItems.add(loginMethod);
        }

        return thirdLoginItems;

    }


    /**
     * Called only for the phone layout, which holds the input, the next button and the three
     * channel rows.
     */
    private void bindUpgradeViews() {
        phoneInput = (EditTextWithDel) findViewById(R.id.et_upgrade_account_phone);
        nextButton = (FancyButton) findViewById(R.id.btn_upgrade_account_next);
        nextButton.setOnClickListener(this);
        wechatLayout = (LinearLayout) findViewById(R.id.ll_upgrade_account_wechat);
        wechatLayout.setOnClickListener(this);
        qqLayout = (LinearLayout) findViewById(R.id.ll_upgrade_account_qq);
        qqLayout.setOnClickListener(this);
        taptapLayout = (LinearLayout) findViewById(R.id.ll_upgrade_account_taptap);
        taptapLayout.setOnClickListener(this);

        // Rows for disabled channels are GONE, so they take no space and cannot be tapped.
        qqLayout.setVisibility(qqEnabled ?View.VISIBLE:View.GONE);
        wechatLayout.setVisibility(wechatEnabled ?View.VISIBLE:View.GONE);
        taptapLayout.setVisibility(taptapEnabled ?View.VISIBLE:View.GONE);
    }

    @Override
    public void onDialogClosed() {
        // Closing this dialog also closes the tip dialog if it is still showing, before the base
        // class runs its own close.
        if (DialogLauncher.isShowing(hostActivity, UpgradeAccountTipDialog.class)) {
            DialogLauncher.dismiss(hostActivity, UpgradeAccountTipDialog.class);
        }
        super.onDialogClosed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = getViewId(v);
        if (id == R.id.btn_upgrade_account_next) {
            // checkPhone reads the input, and only a non-null result leads to a code request.
            String phone = ToastUtils.checkPhone(phoneInput);
            if (phone != null) {
                sendPhoneCode(phone);
            }
        } else if (id == R.id.ll_upgrade_account_wechat) {
            loginWithWeChat();
        } else if (id == R.id.ll_upgrade_account_qq) {
            loginWithQq();
        } else if (id == R.id.ll_upgrade_account_taptap) {
            loginWithTapTap();
        } else if (id == R.id.txt_upgrade_account_contact_customer) {
            DialogLauncher.show(getActivityContext(), PeopleAppealDialog.class, DialogLauncher.newParams());
        }
    }

    @Override
    public void onBackPressed() {
        //禁用返回键
    }

    private void sendPhoneCode(final String phone) {
        // Loading stays up until the response has been handled on the main thread.
        showLoading(null, true);
        HttpApi.getInstance().getCode(hostActivity, SessionManager.getInstance(hostActivity).getToken(), phone, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult result) {
                // The response is handled on the main thread because it hides loading, shows
                // dialogs and shows toasts.
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (result != null && result.isSuccess()) {
                            // The code dialog inherits this dialog's params plus the phone and the
                            // accountUpgradeByPhone action; float_flag is added only outside
                            // fullscreen.
                            DialogLauncher.DialogParams<String, Object> params = copyParams();
                            params.put("phone", phone);
                            params.put("action", "accountUpgradeByPhone");
                            if(!isFullscreen()){
                                params.put("float_flag", "1");
                            }
                            DialogLauncher.show(hostActivity, InputCodeDialog.class, params);
                        } else {
                            // A null result only hides loading, with no message.
                            if (result != null) Utils.showToast(result.getErrDesc());
                        }
                    }
                });
            }
        });
    }

    /**
     * Each channel start shows loading and arms the resume flag, then hands control to
     * ThirdController with this dialog as its listener.
     */
    private void loginWithWeChat() {
        showLoading(null, true);
        shouldDismissLoadingOnResume = true;
        ThirdController.loginThird(hostActivity, ThirdChannel.WE_CHAT, this);
    }

    private void loginWithQq() {
        showLoading(null, true);
        shouldDismissLoadingOnResume = true;
        ThirdController.loginThird(hostActivity, ThirdChannel.QQ, this);
    }

    private void loginWithTapTap() {
        shouldDismissLoadingOnResume = true;
        showLoading(null, true);
        ThirdController.loginThird(hostActivity, ThirdChannel.TAPTAP, this);
    }

    @Override
    public void onBackClicked() {
        // Back calls DialogLauncher.refresh on the host instead of dismissing this dialog.
        DialogLauncher.refresh(hostActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results, pause, resume, new intents and destroy are all forwarded to
        // ThirdController so the channel flows can complete.
        ThirdController.onActivityResult(hostActivity, requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        ThirdController.onPause(hostActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        ThirdController.onResume(hostActivity);
        // The flag is cleared first, so a second resume posts no further hide; once posted, the
        // hide runs after 1000 ms whatever callbacks follow.
        if (shouldDismissLoadingOnResume) {
            shouldDismissLoadingOnResume = false;
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            }, 1000);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThirdController.onNewIntent(hostActivity, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThirdController.onDestroy(hostActivity);
    }

    @Override
    public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
        // Clearing the flag stops onResume from hiding loading while the bind request runs;
        // switchToLogin or the failure branches hide it instead.
        shouldDismissLoadingOnResume = false;
        HttpApi.getInstance().bindThird(hostActivity, result, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult baseResult) {
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (baseResult != null && baseResult.isSuccess()) {
                                // On success the result is an AccountBindResult, and its account
                                // updates the session before the user is asked to log in again.
                                final AccountBindResult result = (AccountBindResult) baseResult;
                                SessionManager.getInstance(hostActivity).updateAccount(true, result.account, null, null);
                                new AlertDialogBuilder(hostActivity).setMessage(getResString(R.string.zzsdk_bind_success_relogin)).setPositiveButton(getResString(R.string.zzsdk_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Loading stays visible under the alert until the user
                                        // confirms here.
                                        switchToLogin();
                                    }
                                }).show();
                            } else {
                                hideLoading();
                                Utils.showToast(baseResult.getErrDesc());
                            }
                        } catch (Exception e) {
                            hideLoading();
                        }
                    }
                });
            }
        });
    }

    private void switchToLogin() {
        hideLoading();
        // The online-duration countdown and report timer are stopped before the user goes back to
        // login.
        OnlineDurationUtil.getInstance().setCountdownEnabled(false);
        OnlineDurationUtil.getInstance().stopReportTimer();
        // In fullscreen the index dialog opens non-cancelable with auto login. Otherwise
        // DialogLauncher dismisses on the host and the login view opens as a floating view from
        // the main activity.
        if (isFullscreen()) {
            DialogLauncher.setCancelable(hostActivity, false);
            DialogLauncher.show(hostActivity, IndexDialog.class, DialogLauncher.newParams().put("key_auto_login", Boolean.TRUE), true);
        } else {
            DialogLauncher.dismiss(hostActivity);
            //悬浮显示登录框
            RalsaTecManager.getInstance(Utils.getMainActivity()).showLoginView(ShakeManager.mainHandler, ShakeManager.requestCode, true, false);
        }
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String msg) {
        // Failure and cancel both clear the flag and hide loading at once; only failure shows a
        // message.
        shouldDismissLoadingOnResume = false;
        hideLoading();
        Utils.showToast(msg);
    }

    @Override
    public void onLoginCancel(ThirdChannel channel) {
        shouldDismissLoadingOnResume = false;
        hideLoading();
    }

    @Override
    public String toString() {
        return "UAD";
    }
}
