/*
 * Runs the SMS verification step of several account flows. The dialog shows where the code was
 * sent and starts a 60-second resend countdown. Once the code is fully entered, it sends the code
 * to the verify request that matches the action argument. parseArguments must fill action, phone
 * and the optional tokens before initView reads them. Server replies arrive on another thread and
 * are posted to the main thread before they touch views, session data or other dialogs. Resending
 * runs on a pool thread and reports back through AuthCodeListener and AuthCodeResultTask, which
 * restart the countdown only on success.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.data.AccountStore;
import com.ralsatec.official.data.LinkPlatformItemInfo;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.BindAccountResult;
import com.ralsatec.official.entity.result.BindInfoResult;
import com.ralsatec.official.entity.result.TokenResult;
import com.ralsatec.official.entity.result.VerifyTokenResult;
import com.ralsatec.official.error.ErrorCode2;
import com.ralsatec.official.interfaces.FloatWindow;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.SecurityCodeViewNew;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.listener.IResultListener;
import com.ralsatec.official.listener.ResultListenerFactory;
import com.ralsatec.official.login.LoginFlowManager;
import com.ralsatec.official.util.ConnectionUtil;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ResourceLookup;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ThreadPoolManager;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AccountCenterSMSDialog extends BaseFullscreenDialog {

    private SecurityCodeViewNew securityCodeView;
    /**
     * Selects the title text, the request used to resend the code, the verify request and the
     * analytics type; the flows handled are bindPhone, bindNewPhone, bindPhoneInUnbindFlow,
     * verifyOldPhone, unBindPhone, findPwd and unbind_third_plat.
     */
    private String action;
    private TextView addressView,resendView;
    private String phone, verifyToken;

    public AccountCenterSMSDialog(Activity activity) {
        super(activity);
    }

    /**
     * Set only when action is unbind_third_plat, so every other flow sees null here, and the
     * platform-based analytics branches stay silent.
     */
    private LinkPlatformItemInfo unbindPlat;

    private boolean openFromFloat;

    /**
     * Non-null only while a countdown is running; stopTimer sets it back to null, and ticks
     * already posted check this to stop themselves.
     */
    private Timer timer = null;
    /**
     * Seconds left before resend is allowed; startTimer counts it down to 0 and then puts it back
     * to 60 for the next round.
     */
    private int countdown = 60;

    @Override
    public void onBackPressed() {
        // The password recovery flow began from the login dialog, so back returns there; every
        // other action returns to the account center.
        if (action.equals("findPwd")) {
            DialogLauncher.backToDialog(activity, AccountLoginNewDialog.class);
        } else {
            DialogLauncher.backToDialog(activity, AccountCenterNewDialog.class);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (getViewId(view) == R.id.zzsdk_sms_code_resend) {
            // Reuses the phone from the arguments; the countdown is restarted by
            // AuthCodeResultTask only when the server accepts the request.
            sendAuthCode(phone);
        }
    }

    @Override
    public String toString() {
        return "ICD";
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_account_center_sms;
    }

    @Override
    public void initView() {
        // Reads action and phone, so parseArguments must have run before this.
        resendView = findViewById(R.id.zzsdk_sms_code_resend);

        resendView.setOnClickListener(this);

        securityCodeView = findViewById(R.id.code_view);

        addressView = findViewById(R.id.zzsdk_sms_code_address);

        TextView titleView = findViewById(R.id.zzsdk_sms_code_title);

        securityCodeView.setInputListener(new SecurityCodeViewNew.SecurityCodeListener() {
            @Override
            public void onContentChange(boolean b) {
            }

            @Override
            public void onInputComplete() {
                Utils.hideSoftInputMethod(activity, securityCodeView.findFocus());
                // A missing phone argument makes a complete entry do nothing, not even the
                // analytics event.
                if (phone != null) {
                    String code = securityCodeView.getEditContent();
                    int typeCode = getTypeCode(action);
                    TrackEvent.enterVerifyCode(phone, code, typeCode, 1, "");
                    Log.d("SMS_ENTER_VERIFY_CODE", "AccountCenterSMSDialog The type " + typeCode);
                    switch (action) {
                        case "bindPhone":
                            // The last argument is the operation type passed to verifyPhone: 1 for
                            // binding, 2 for a new phone and 3 for unbinding.
                            verifyPhone(phone, code, 1);
                            break;
                        case "findPwd":
                            requestAuthCode(phone, code);
                            break;
                        case "bindNewPhone":
                            verifyPhone(phone, code, 2);
                            break;
                        case "unBindPhone":
                            verifyPhone(phone, code, 3);
                            break;
                        case "verifyOldPhone":
                            verifyAccountPhoneCode(phone, code);
                            break;
                        case "bindPhoneInUnbindFlow"://使用手机解绑流程中绑定手机
                            verifyPhoneInUnbindFlow(phone, code);
                            break;
                        case "unbind_third_plat":
                            unbindWeGameAccount(code);
                            break;
                    }
                }
            }
        });
        // Any action not listed falls back to the generic resource strings for the title and the
        // address line.
        switch (action) {
            case "bindPhone":
            case "bindNewPhone":
                titleView.setText("绑定手机");
                addressView.setText("发送至" + Utils.replaceTouristAccount(phone));
                break;
            case "bindPhoneInUnbindFlow":
                titleView.setText("绑定手机");
                addressView.setText("发送至" + Utils.replaceTouristAccount(phone));
                break;
            case "verifyOldPhone":
            case "unBindPhone":
                titleView.setText("身份验证");
                addressView.setText("发送至" + Utils.replaceTouristAccount(phone));
                break;
            case "findPwd":
                titleView.setText("安全验证");
                addressView.setText("发送至" + Utils.replaceTouristAccount(phone));
                break;
            case "unbind_third_plat":
                titleView.setText("安全验证");
                addressView.setText("发送至" + Utils.replaceTouristAccount(phone));
                break;
            default:
                titleView.setText(getResString(R.string.zzsdk_please_input_code));
                addressView.setText(getResString(R.string.zzsdk_send_message_to) + Utils.replaceTouristAccount(phone));
                break;
        }

        resendView.setOnClickListener(this);

        // The resend button stays disabled until the first countdown ends, because a code is
        // treated as already sent when the dialog opens.
        startTimer();

        resendView.setEnabled(false);
        View codeView = securityCodeView.getEditText();
        codeView.requestFocus();
        Utils.showSoftInputMethod(activity,codeView);


    }

    /**
     * Removes a linked third-party platform from the current session. The platform type comes from
     * unbindPlat and the proof is the SMS code; on success, onUnbindSuccess decides where
     * navigation goes next.
     */
    private void unbindWeGameAccount(String smsCode) {
        showLoading(R.string.zzsdk_wait);
        HttpApi.getInstance().startUnbindThird(activity, unbindPlat.getPlatformTypeStr(),
                SessionManager.getInstance(activity).getToken(), smsCode, new IBaseResultListener() {
                    @Override
                    public void onResult(final BaseResult response) {
                        Logger.d("AccountCenterSMSDialog unbindWeGameAccount.");
                        Utils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    hideLoading();
                                    if (response != null && response.isSuccess()) {
                                        Logger.d("AccountCenterSMSDialog unbindWeGameAccount success.:" + response.getOriginalResponseData());
                                        // unbindPlat's item id tells onUnbindSuccess whether the
                                        // account's own login method was removed.
                                        onUnbindSuccess(activity, unbindPlat.getItemId(),
                                                openFromFloat, response);
                                    } else {
                                        Logger.d("AccountCenterSMSDialog unbindWeGameAccount fail.");
                                        ToastUtils.showResultError(activity, response, null);
                                    }
                                } catch (Exception e) {
                                    Logger.d("AccountCenterSMSDialog unbindWeGameAccount exception:" + e.getMessage());
                                }

                            }
                        });

                    }
                });
    }

    private void startTimer() {
        // Cancelling first ensures only one timer ever ticks, even if a resend succeeds while a
        // countdown is still running.
        stopTimer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Timer threads cannot touch views, so each tick only posts the real work to the
                // dialog's handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (timer == null) {
                            return;
                        }
                        // The first tick fires at once (delay 0), so the text starts at 59; sixty
                        // ticks a second apart take countdown from 60 to 0.
                        countdown--;
                        resendView.setText(activity.getString(ResourceIdResolver.resolveId(activity, R.string.zzsdk_count_down_new),String.valueOf(countdown)));
                        // Ticks are counted, checked and reset on the handler's thread.
                        if (countdown == 0) {
                            stopTimer();
                            resendView.setText(ResourceIdResolver.resolveId(activity, R.string.zzsdk_resend_code));
                            resendView.setEnabled(true);
                            countdown = 60;
                        }
                    }
                });
            }
        };
        timer = new Timer();
        // Delay 0 and period 1000 ms give one tick per second, starting immediately.
        timer.schedule(task, 0, 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            // purge drops cancelled tasks from the queue, and cancel stops future runs; clearing
            // the field makes ticks already posted return early.
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    // Accessors used by AuthCodeResultTask
    public static void restartTimer(AccountCenterSMSDialog dialog) {
        dialog.startTimer();
    }

    public static TextView getResendView(AccountCenterSMSDialog dialog) {
        return dialog.resendView;
    }

    public static void trackAuthCodeResult(AccountCenterSMSDialog dialog, String phone, int type, String mt) {
        // Sends analytics only for bind and platform-unbind flows; unBindPhone and findPwd results
        // are not reported there.
        dialog.reportAuthCodeResult(phone, type, mt);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no more ticks are posted to views of a destroyed dialog.
        stopTimer();
    }

    @Override
    public void parseArguments(Map<String, Object> params) {
        super.parseArguments(params);
        phone = (String) getArgument("phone");
        action = (String) getArgument("action");
        verifyToken = (String) getArgument("verifyToken");
        oldPhone = (String) getArgument("oldPhone");
        // The unbind platform is only read for the platform-unbind flow; every other flow leaves
        // unbindPlat null.
        if (action.equals("unbind_third_plat")) {
            unbindPlat = (LinkPlatformItemInfo) getArgument("keyUnbindPlat");
        }
        // A missing open_from_float argument counts as false, which changes how onUnbindSuccess
        // ends the session.
        openFromFloat = getArgumentOrDefault("open_from_float", Boolean.FALSE).booleanValue();

    }

    @Override
    public void show() {
        super.show();
        getWindow().setSoftInputMode(5);
    }

    /**
     * Maps the action to the analytics type sent with the entered code; actions not listed give
     * -1. For unbind_third_plat, the platform item id picks the value, for example item 16 gives
     * 13 and item 5 gives 15; a missing platform or an unlisted id gives -1.
     */
    private int getTypeCode(String action) {
        switch (action) {
            case "bindPhone"://绑定手机
            case "bindPhoneInUnbindFlow"://解绑流程中绑定手机
                return 10;
            case "bindNewPhone":
            case "verifyOldPhone":
                return 11;
            case "unBindPhone"://解绑手机
                return 12;
            case "findPwd":
                return 17;
            case "unbind_third_plat":
                if (unbindPlat == null) {
                    return -1;
                }
                switch (unbindPlat.getItemId()) {
                    case 10:
                        return 6;
                    case 11:
                        return 8;
                    case 13:
                        return 9;
                    case 17:
                        return 7;
                    case 16:
                        return 13;
                    case 6:
                        return 14;
                    case 5:
                        return 15;
                    case 9:
                        return 16;
                }
                return -1;
        }
        return -1;
    }

    /**
     * Filled from the oldPhone argument and used only after a successful bindNewPhone, to replace
     * the old stored number with the new one.
     */
    private String oldPhone;//用于修改登录用户中的绑定手机号

    /**
     * Requests a fresh SMS code on a pool thread, because the ConnectionUtil calls return the
     * result directly. The result goes through the listener made by ResultListenerFactory around
     * AuthCodeListener, which posts it to the main thread.
     */
    private void sendAuthCode(final String phone) {
        showProgress();
        final IBaseResultListener listener = ResultListenerFactory.createListener(new AuthCodeListener(this,phone));
        Runnable task = new Runnable() {
            @Override
            public void run() {
                BaseResult authCodeResult = null;
                switch (action) {
                    case "bindNewPhone":
                        TrackEvent.clickAuthCode(phone, 11);//点击获取验证码
                        // Changing to a new phone passes the verifyToken from the earlier
                        // old-phone check with send type 3; the other phone flows pass an empty
                        // token with types 1, 2 or 4.
                        authCodeResult = ConnectionUtil.getInstance(activity).sendPhoneCode(SessionManager.getInstance(activity).getToken(),
                                verifyToken, phone, 3);
                        break;
                    case "bindPhone":
                    case "bindPhoneInUnbindFlow":
                        TrackEvent.clickAuthCode(phone, 10);//点击获取验证码
                        authCodeResult = ConnectionUtil.getInstance(activity).sendPhoneCode(
                                SessionManager.getInstance(activity).getToken(),
                                "", phone, 1);
                        break;
                    case "verifyOldPhone":
                        TrackEvent.clickAuthCode(phone, 11);//点击获取验证码
                        authCodeResult = ConnectionUtil.getInstance(activity).sendPhoneCode(
                                SessionManager.getInstance(activity).getToken(),
                                "", phone, 2);
                        break;
                    case "unBindPhone":
                        authCodeResult = ConnectionUtil.getInstance(activity).sendPhoneCode(SessionManager.getInstance(activity).getToken(),
                                "", phone, 4);
                        break;
                    case "findPwd":
                        authCodeResult = ConnectionUtil.getInstance(activity).sendFindPwdCode(phone);
                        break;
                    case "unbind_third_plat":
                        reportClickAuthCode(phone);
                        // Platform unbinding asks for a code by platform type and session token
                        // only, without passing the phone.
                        authCodeResult = ConnectionUtil.getInstance(activity).sendUnbindThirdCode(unbindPlat.getPlatformTypeStr(), SessionManager.getInstance(activity).getToken());
                        break;
                }
                // A null result, or an action with no request here, skips the listener entirely.
                if (authCodeResult != null) {
                    listener.onResult(authCodeResult);
                }
            }
        };

        ThreadPoolManager.getInstance().execute(task);
    }

    /**
     * Reports the click only for platform item ids 10, 11, 13 and 17, mapped to types 6, 8, 9 and
     * 7; other platforms send nothing.
     */
    private void reportClickAuthCode(String phone) {
        if (unbindPlat == null) {
            return;
        }
        if (unbindPlat.getItemId() == 10) {
            TrackEvent.clickAuthCode(phone, 6);
        } else if (unbindPlat.getItemId() == 11) {
            TrackEvent.clickAuthCode(phone, 8);
        } else if (unbindPlat.getItemId() == 13) {
            TrackEvent.clickAuthCode(phone, 9);
        } else if (unbindPlat.getItemId() == 17) {
            TrackEvent.clickAuthCode(phone, 7);
        } else {
            return;
        }
    }

    /**
     * The two reports never both fire: the first covers the bind actions, and the second needs
     * unbindPlat, which is only set for unbind_third_plat. For example, item 13 with a failed send
     * reports type 9, result 0 and the error description.
     */
    private void reportAuthCodeResult(String phone, int type, String mt) {
        if (Objects.equals(action, "bindPhone") ||
                Objects.equals(action, "bindPhoneInUnbindFlow")) {//绑定手机 or 解绑流程中绑定手机
            TrackEvent.authCodeResult(phone, 10, type, mt);
        } else if (Objects.equals(action, "bindNewPhone")
                || Objects.equals(action, "verifyOldPhone")) {
            TrackEvent.authCodeResult(phone, 11, type, mt);
        }
        if (unbindPlat == null) {
            return;
        }
        if (unbindPlat.getItemId() == 10) {
            TrackEvent.authCodeResult(phone, 6, type, mt);
        } else if (unbindPlat.getItemId() == 11) {
            TrackEvent.authCodeResult(phone, 8, type, mt);
        } else if (unbindPlat.getItemId() == 13) {
            TrackEvent.authCodeResult(phone, 9, type, mt);
        } else if (unbindPlat.getItemId() == 17) {
            TrackEvent.authCodeResult(phone, 7, type, mt);
        } else {
            return;
        }
    }

    /**
     * Only item ids 11, 10 and 13 have a named event; other platforms send none.
     */
    private static void reportLiftEvent(int type) {
        if (type == 11) {
            TrackEvent.T("cn_hylink_lift");
        } else if (type == 10) {
            TrackEvent.T("cn_taplink_lift");
        } else if (type == 13) {
            TrackEvent.T("cn_wglink_lift");
        }
    }

    /**
     * Static so it can be called without this dialog. It confirms the unbind, records the event
     * and removes the local saved user named in the response. Then it picks one of two endings: if
     * another platform was unbound, it refreshes the link dialog and returns to the account
     * center. If the account's own login method was unbound, it changes the login status and
     * closes every dialog.
     */
    public static void onUnbindSuccess(Activity activity, int itemId, boolean openFromFloat, BaseResult response) {
        ToastUtils.showToast(activity, activity.getString(ResourceLookup.getStringId(activity, "zzsdk_account_unbind_phone_success")));
        reportLiftEvent(itemId);
        AccountInfo accountInfo = SessionManager.getInstance(activity).accountInfo;
        try {
            // A missing or unparsable response body is only logged, and the navigation below still
            // runs.
            JSONObject jsonObject = new JSONObject(response.getOriginalResponseData());
            if (jsonObject.has("username")) {
                Logger.d("del local user ret：" + AccountStore.getInstance(activity)
                        .deleteUser(jsonObject.optString("username")));
            }
        } catch (Throwable th) {
            Logger.d("del local user except ." + th);
        }
        if (accountInfo.bindType != itemId) {
            //非当前账号绑定的平台
            //更新绑定平台状态dialog ui，界面停留在账号中心。
            FloatWindow dialogInstance = DialogLauncher.findDialog(activity,
                    AccountCenterLinkDialog.class);
            if (dialogInstance != null) {
                ((AccountCenterLinkDialog)dialogInstance).updateBindStatus(itemId, 0);
            }
            // 关联平台页面直接关闭，返回账号中心
            DialogLauncher.backToDialog(activity, AccountCenterNewDialog.class);
        } else {
            //当前账号的登录方式被解绑
            LoginFlowManager accountManager = LoginFlowManager.getInstance();
            if (openFromFloat) {
                // Opened from the floating window, the session gets status 2 and the SDK stays
                // marked as initialised; opened another way, it gets status 3 and the global
                // result listener is told with an empty string.
                accountManager.setLoginStatus(2);
                Constants.isInitSuccess = true;
            } else {
                accountManager.setLoginStatus(3);
                IResultListener listener = Constants.resultListener;
                if (listener != null) {
                    listener.onRet("");
                }
            }
            DialogLauncher.closeAll(activity);
        }
    }

    /**
     * Binds a phone during the unbind flow. It saves the phone and the returned bind info, but
     * unlike verifyPhone it does not navigate away.
     */
    private void verifyPhoneInUnbindFlow(final String phone, String smsCode) {
        showLoading(R.string.zzsdk_wait);
        HttpApi.getInstance().verifyPhoneInUnbindFlow(activity, SessionManager.getInstance(activity).getToken(), phone, smsCode, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult response) {
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Logger.d("解绑流程 绑定手机号结果:" + ((response != null) ? response.getOriginalResponseData() : null));
                        if (response != null && response.isSuccess()) {
                            SessionManager.getInstance(activity).setBoundPhone(phone);
                            saveUserInfo(activity, response);
                        } else {
                            ToastUtils.showToast(activity, (response != null) ? response.getErrDesc() : ((CharSequence) ErrorCode2.BIND_FAILED.resolveTip(activity)));
                        }
                    }
                });
            }
        });
    }

    /**
     * Merges the reply's bind fields into the stored bind info, starting from an empty one if none
     * is stored. Empty phone values and -1 types keep the old values; for example, a reply with
     * phone "" and bindType 2 keeps the old phone and stores type 2. Any exception, including a
     * reply that is not a BindAccountResult, stops before saving and is ignored.
     */
    private void saveUserInfo(Context context, BaseResult response) {
        try {
            final BindAccountResult bindAccountResult = ((BindAccountResult) response);
            BindInfoResult bindInfoResult = SessionManager.getInstance(context).getBindInfo();
            if (bindInfoResult == null)
                bindInfoResult = new BindInfoResult();
            if (!TextUtils.isEmpty(bindAccountResult.phone))
                bindInfoResult.phone = bindAccountResult.phone;
            if (bindAccountResult.accountType != -1)
                bindInfoResult.accountType = bindAccountResult.accountType;
            if (bindAccountResult.bindType != -1)
                bindInfoResult.bindType = bindAccountResult.bindType;
            // An unbind token is handed on only if the link dialog is currently open; otherwise it
            // is not kept here.
            if (!TextUtils.isEmpty(bindAccountResult.unbindToken)) {
                FloatWindow dialogInstance = DialogLauncher.findDialog(activity, AccountCenterLinkDialog.class);
                if (dialogInstance != null) {
                    ((AccountCenterLinkDialog)dialogInstance).onUnbindTokenReceived(bindAccountResult.unbindToken);
                }
            }
            SessionManager.getInstance(context).saveBindInfo(bindInfoResult);
        } catch (Throwable th) {

        }
    }

    /**
     * Checks the code sent to the current bound phone with type 1. On success, it opens the
     * bind-phone dialog in phoneChange mode, carrying the old phone and the returned verify token
     * for the next step.
     */
    private void verifyAccountPhoneCode(final String phone, String smsCode) {
        showLoading(R.string.zzsdk_wait);
        HttpApi.getInstance().verifyAccountCenterPhoneCode(activity,
                SessionManager.getInstance(activity).getToken(), phone, smsCode, 1, new IBaseResultListener() {
                    @Override
                    public void onResult(final BaseResult response) {
                        Utils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    hideLoading();
                                    if (response != null && response.isSuccess()) {
                                        DialogLauncher.ParamMap<String, Object> launchParams = params().with("key_show_close", false)
                                                .with("key_show_back", true)
                                                .with("oldPhone", phone);
                                        DialogLauncher.showDialog(activity, AccountCenterBindPhoneDialog.class,
                                                launchParams.with("verifyToken", ((VerifyTokenResult) response).verifyToken)
                                                        .with("action", "phoneChange")
                                        );
                                    } else {
                                        Utils.showToast((response != null) ? response.getErrDesc()
                                                : getResString(ResourceIdResolver.resolveId(activity, R.string.zzsdk_verify_fail)));
                                    }
                                } catch (Exception ignored) {}
                            }
                        });
                    }
                });
    }

    /**
     * Runs on the main thread. tokenResult and response are the same object seen as two types, so
     * the error text comes from the reply itself.
     */
    private void handleCheckPhoneResult(final TokenResult tokenResult,final String phone,final BaseResult response){
        hideLoading();
        if (tokenResult!=null && tokenResult.isSuccess()){
            ToastUtils.showToast(activity,getResString(R.string.zzsdk_check_phone_succeed));
            // Password reset continues in AccountSetPwdDialog, which gets the phone and the token
            // that proves the code was checked.
            DialogLauncher.showDialog(activity,
                    AccountSetPwdDialog.class,
                    params().with("key_show_close",false)
                            .with("key_show_back",true)
                            .with("phone",phone)
                            .with("verifyToken",tokenResult.getToken())
            );
        } else {
            Utils.showToast((response!=null)?response.getErrDesc() : getResString(ResourceIdResolver.resolveId(activity, R.string.zzsdk_verify_fail)));
        }
    }

    private void onAuthCodeResult(final String phone,final BaseResult response){
        // The cast runs on the thread that delivers the reply, before anything is posted to the
        // main thread.
        final TokenResult tokenResult = ((TokenResult) response);
        //在主线程中更新ui
        Utils.runOnMainThread(() -> handleCheckPhoneResult(tokenResult,phone,response));
    }

    /**
     * Used only by the findPwd flow: the phone and code are exchanged for a token that allows
     * setting a new password.
     */
    private void requestAuthCode(final String phone, String smsCode) {
        showLoading(R.string.zzsdk_wait);
        HttpApi.getInstance().authCode(activity, phone, smsCode, response -> onAuthCodeResult(phone,response));
    }

    /**
     * Shared by bindPhone, bindNewPhone and unBindPhone, with opType 1, 2 or 3 chosen by the
     * caller. Every success saves the bind info and returns to the account center; each failure
     * shows an action-specific message.
     */
    private void verifyPhone(final String phone, String smsCode, int opType) {
        showLoading(R.string.zzsdk_wait);
        HttpApi.getInstance().verifyPhone(activity, SessionManager.getInstance(activity).getToken(), phone, smsCode, opType, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult response) {
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (response != null && response.isSuccess()) {
                            switch (action) {
                                case "bindPhone":
                                    showToast(R.string.zzsdk_bind_phone_succeed_tip);
                                    SessionManager.getInstance(activity).setBoundPhone(phone);
                                    break;
                                case "bindNewPhone":
                                    SessionManager.getInstance(activity).setBoundPhone(phone);
                                    showToast(R.string.zzsdk_account_change_phone_success);
                                    // The new number is first set as the bound phone, then
                                    // replaces oldPhone in the stored record.
                                    SessionManager.getInstance(activity).replaceBoundPhone(oldPhone,phone);
                                    break;
                                case "unBindPhone":
                                    // Clearing the cached SDK config after unbinding makes later
                                    // reads of it see null.
                                    Constants.sdkConfig = null;
                                    showToast(R.string.zzsdk_account_unbind_phone_success);
                                    break;
                            }


                            saveUserInfo(activity, response);
                            DialogLauncher.backToDialog(activity, AccountCenterNewDialog.class);
                        } else {
                            if (action.equals("bindPhone")) {
                                ToastUtils.showToast(activity, (response != null) ? response.getErrDesc() : ((CharSequence) ErrorCode2.BIND_FAILED.resolveTip(activity)));
                            } else if (action.equals("bindNewPhone")) {
                                String errTip = (response == null) ?
                                        getResString(ResourceIdResolver.getInstance(activity).mapId(R.string.zzsdk_change_phone_fail)) : response.getErrDesc();
                                Utils.showToast(errTip);
                            } else if (action.equals("unBindPhone")) {
                                String errTip = (response == null) ?
                                        getResString(ResourceIdResolver.getInstance(activity).mapId(R.string.zzsdk_verify_fail)) : response.getErrDesc();
                                Utils.showToast(errTip);
                            }
                        }
                    }
                });
            }
        });
    }
}
