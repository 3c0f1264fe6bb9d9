/*
 * Checks the player's real-name authentication before a payment continues, starting when the
 * dialog is shown. If both session auth stats are 3, or the result config's payIcValidate is
 * nonzero, it asks the server for the real-name state. On the main thread it then either opens a
 * real-name dialog for an unverified account or falls through to showRealNameTip. showRealNameTip
 * either shows a RealNameTipDialog whose button resumes payment, or resumes payment at once. The
 * dialog has no layout or view of its own, and the payLayout it receives through applyArguments is
 * forwarded to each real-name dialog it opens.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralsatec.official.entity.result.AdultStatResult;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.ResultConfig;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.layout.pay.PayLayout;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.listener.IFancyButtonClickListener;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.Utils;

import java.util.Map;

@Deprecated
public class CheckRealNameDialog extends BaseViewDialog {

    /**
     * Read from the "payLayout" argument and passed unchanged into the args of PreRealNameDialog,
     * NewRealNameDialog and GovAuthingDialog.
     */
    private PayLayout payLayout;

    public CheckRealNameDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onShow() {
        super.onShow();
        checkRealNameState();
    }

    /**
     * Chooses between two branches. The first runs when both stats are 3 and queries the server
     * whatever the config says. The second queries only when payIcValidate is nonzero, and
     * otherwise goes straight to the tip. Example: authStat 3 with subAuthStat 2 takes the second
     * branch.
     */
    private void checkRealNameState() {
        // Captured as final so the anonymous callbacks can read it. It may be null, which is why
        // this branch null-checks it before each use.
        final ResultConfig resultConfig = Utils.getResultConf();
        SessionManager sessionManager = SessionManager.getInstance(activity);
        int authStat = sessionManager.getAuthStat();
        int authStatSub = sessionManager.getSubAuthStat();
        if (authStat == 3 && authStatSub == 3) {
            String loginActId = SessionManager.getInstance(activity).getLoginActId();
            // TextUtils.isEmpty covers both null and "", so either falls back to the account id.
            if (TextUtils.isEmpty(loginActId)) {
                loginActId = SessionManager.getInstance(activity).getActId();
            }
            HttpApi.getInstance().getRealNameState(activity, loginActId, SessionManager.getInstance(activity).getToken(), new IBaseResultListener() {
                @Override
                public void onResult(BaseResult result) {
                    // The cast assumes getRealNameState delivers an AdultStatResult. The UI work
                    // is then moved to the main thread because the callback thread is not
                    // guaranteed.
                    final AdultStatResult authResult = (AdultStatResult) result;
                    Utils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Loading is hidden before any branch, so it ends whether a dialog
                            // opens, the tip shows, or the method returns early.
                            CheckRealNameDialog.this.hideLoading();
                            if (authResult.isSuccess()) {
                                if (!authResult.icStat) {
                                    // 未实名认证
                                    String s = SessionManager.getInstance(activity).getRealNameInfo();
                                    // True only when stored real-name info is a non-empty string.
                                    boolean show_card_exchange = s != null && s.length() > 0;
                                    // With no stored info and a nonzero real-name conf type, it
                                    // returns without opening a dialog or resuming payment. This
                                    // relies on getRealNameConf() being non-null.
                                    if (!show_card_exchange && resultConfig != null && resultConfig.getRealNameConf().getType() != 0) {
                                        return;
                                    }
                                    int loginType = Constants.currentLoginType;
                                    // Login types 100 and 101 fall through to GovAuthingDialog,
                                    // which has no close or back button and a tip saying in-game
                                    // top-up is blocked until the real-name result returns. Every
                                    // other type gets a closable PreRealNameDialog.
                                    if (loginType != 100 && loginType != 101) {
                                        DialogLauncher.show(activity, PreRealNameDialog.class, DialogLauncher.newArgs()
                                                .put("key_show_close", true)
                                                .put("key_show_back", false)
                                                .put("payLayout", payLayout)
                                                .put("realnameType", 1), true);
                                        return;
                                    }
                                    DialogLauncher.show(activity, GovAuthingDialog.class, createArgs()
                                            .put("key_show_close", false)
                                            .put("key_show_back", false)
                                            .put("payLayout", payLayout)
                                            .put("realnameType", 1)
                                            .put("gov_authing_tips", "亲爱的玩家：\n根据国际新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》，您的账号为非正式账号，禁止游戏内充值，请等待中宣部返回实名结果后再根据规则进行支付操作。"), true);
                                    return;
                                }
                                if (resultConfig != null && resultConfig.getAdultCheck() != 0) {
                                    boolean isAdult = authResult.isAdult;
                                }
                            } else {
                                // A failed request is only logged, then execution continues to
                                // showRealNameTip, so payment is not blocked by a server error.
                                Log.e("ralsatec", "checkRealName fail:" + authResult.getErrDesc());
                            }
                            // Reached for verified accounts and for failed requests.
                            showRealNameTip();
                        }
                    });
                }
            });
        } else {
            // resultConfig is known non-null inside this branch, so the callbacks below call it
            // without checks.
            if (resultConfig != null && resultConfig.getPayIcValidate() != 0) {
                String loginActId = SessionManager.getInstance(activity).getLoginActId();
                if (TextUtils.isEmpty(loginActId)) {
                    loginActId = SessionManager.getInstance(activity).getActId();
                }
                HttpApi.getInstance().getRealNameState(activity, loginActId, SessionManager.getInstance(activity).getToken(), new IBaseResultListener() {
                            @Override
                            public void onResult(BaseResult result) {
                                final AdultStatResult authResult = (AdultStatResult) result;
                                Utils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                CheckRealNameDialog.this.hideLoading();
                                                if (authResult.isSuccess()) {
                                                    if (!authResult.icStat) {
                                                        // 未实名认证
                                                        String s = SessionManager.getInstance(activity).getRealNameInfo();
                                                        boolean show_card_exchange = s != null && s.length() > 0;
                                                        if (!show_card_exchange && resultConfig.getRealNameConf().getType() != 0) {
                                                            return;
                                                        }
                                                        // payIcValidate 1 opens NewRealNameDialog. Any other
                                                        // nonzero value is decided by login type, for
                                                        // example 2 with login type 100 opens
                                                        // GovAuthingDialog. The value itself is also passed
                                                        // as "payIcValidate" to the dialogs that receive it.
                                                        if (resultConfig.getPayIcValidate() == 1) {
                                                            DialogLauncher.show(activity, NewRealNameDialog.class, DialogLauncher.newArgs()
                                                                    .put("key_show_close", true)
                                                                    .put("key_show_back", false)
                                                                    .put("payIcValidate", resultConfig.getPayIcValidate())
                                                                    .put("payLayout", payLayout)
                                                                    .put("realnameType", 1), true);
                                                        } else {
                                                            int loginType = Constants.currentLoginType;
                                                            if (loginType == 100 || loginType == 101) {
                                                                DialogLauncher.show(activity, GovAuthingDialog.class, createArgs()
                                                                        .put("key_show_close", false)
                                                                        .put("key_show_back", false)
                                                                        .put("payLayout", payLayout)
                                                                        .put("realnameType", 1)
                                                                        .put("gov_authing_tips", "亲爱的玩家：\n根据国际新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》，您的账号为非正式账号，禁止游戏内充值，请等待中宣部返回实名结果后再根据规则进行支付操作。"), true);
                                                                return;
                                                            }
                                                            DialogLauncher.show(activity, PreRealNameDialog.class, DialogLauncher.newArgs()
                                                                    .put("key_show_close", true)
                                                                    .put("key_show_back", false)
                                                                    .put("payIcValidate", resultConfig.getPayIcValidate())
                                                                    .put("payLayout", payLayout)
                                                                    .put("realnameType", 1), true);
                                                        }
                                                        // Returning here keeps the tip and the payment
                                                        // resume from running once a real-name dialog has
                                                        // been opened.
                                                        return;
                                                    }
                                                    if (resultConfig.getAdultCheck() != 0) {
                                                        boolean isAdult = authResult.isAdult;
                                                    }
                                                } else {
                                                    Log.e("ralsatec", "checkRealName fail:" + authResult.getErrDesc());
                                                }
                                                showRealNameTip();
                                            }
                                        });
                            }
                        });
            } else {
                // No check is configured, so it moves on to the payment notice or resumes payment.
                showRealNameTip();
            }
        }
    }

    /**
     * Reads the config again through Utils.getResultConf rather than using a stored copy.
     */
    private void showRealNameTip() {
        String tips = "";
        // The notice dialog appears only when showNotice is exactly 1. Any missing config level
        // skips it.
        if (Utils.getResultConf() != null && Utils.getResultConf().getPayNoticeConf() != null && Utils.getResultConf().getPayNoticeConf().showNotice == 1) {
            String notice = "";
            // The title comes from the first "payNotice" entry's orderId, and the text from its
            // amount. Each read has its own try, so a missing key, an empty list or a null value
            // leaves that one at "" without affecting the other.
            try {
                notice = Constants.loginResult.notices.get("payNotice").get(0).orderId;
            } catch (Exception e) {
            }
            try {
                tips = Constants.loginResult.notices.get("payNotice").get(0).amount;
            } catch (Exception e) {
            }
            // Clicking the tip dialog's button resumes the interrupted payment.
            IFancyButtonClickListener listener = new IFancyButtonClickListener() {
                @Override
                public void onClick() {
                    DialogLauncher.continuePay(activity);
                }
            };
            DialogLauncher.show(activity, RealNameTipDialog.class, DialogLauncher.newArgs()
                            .put("key_show_back", false)
                            .put("fancy_button_listener", listener)
                            .put("realNameTips", tips)
                            .put("realNameTitle", notice));
        } else {
            DialogLauncher.continuePay(activity);
        }
    }

    @Override
    public int getLayoutId() {
        // A layout id of 0 and a null custom view mean this dialog draws nothing itself.
        return 0;
    }

    @Override
    public String toString() {
        return "CRND";
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void bindViews() {
        // Reports result 0 to the stored state callback as soon as views would be bound.
        stateCallback.get().onResult(0);
    }

    @Override
    public void applyArguments(Map<String, Object> arguments) {
        super.applyArguments(arguments);
        // A missing key yields null. A value of another type would throw ClassCastException here.
        payLayout = (PayLayout) arguments.get("payLayout");
    }
}
