/*
 * A full-screen dialog that takes a phone number and requests an SMS code for one of three flows,
 * chosen by the action param. "phoneChange" changes the bound phone, "findPwd" recovers a
 * password, and any other action binds a phone. applyParams fills action, oldPhone and
 * verifyToken; onInitView, onNextClick and onBackPressed all call action.equals, so action must be
 * non-null before they run. Typing drives updateNextButton through a TextWatcher. The next button
 * dispatches to one request method, whose HTTP callback moves to the main thread, hides the
 * loading view, and either opens AccountCenterSMSDialog with the phone and a follow-up action or
 * shows the error.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.EditTextWithDel;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ResourceLookup;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.Map;

/*
 * 描述： 绑定手机号以及手机号修改
 */
public class AccountCenterBindPhoneDialog extends BaseFullscreenDialog {

    private EditTextWithDel phoneInput;
    private TextView contentText;
    private TextView titleText;
    private FancyButton nextButton;

    /**
     * Number the user must not re-enter in the "phoneChange" flow; it is also sent on to the SMS
     * dialog.
     */
    private String oldPhone;
    /**
     * Flow selector read from params. "findPwd" and "phoneChange" are matched exactly, and every
     * other value takes the bind path.
     */
    private String action;
    /**
     * Sent with the type-3 code request in the change flow and passed on unchanged to the SMS
     * dialog.
     */
    private String verifyToken;

    /**
     * Static bridge that lets the anonymous TextWatcher below re-run the enable check on this
     * dialog.
     */
    public static void refreshNextButton(final AccountCenterBindPhoneDialog dialog) {
        dialog.updateNextButton();
    }

    public AccountCenterBindPhoneDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_account_center_bind_phone;
    }

    @Override
    public String toString() {
        return null;
    }

    @Override
    public void onInitView() {
        // Any exception in this block is caught and dropped, so every step after the failing one
        // is skipped; for example, the text watcher is never attached.
        try {
            // 初始化：清空输入，按钮不可点击
            phoneInput = (EditTextWithDel) findViewById(R.id.editTextPhone);
            phoneInput.setText("");
            contentText = (TextView) findViewById(R.id.content);
            titleText = (TextView) findViewById(R.id.title);

            // 下一步按钮初始为不可点击
            nextButton = (FancyButton) findViewById(R.id.btnNext);
            nextButton.setOnClickListener(this);
            nextButton.c(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_login_button_unclick_color)));
            nextButton.f(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_disable_txt_color)));
            // Stays disabled until updateNextButton sees at least 11 characters.
            nextButton.setEnabled(false);
            nextButton.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_login_button_unclick_color)));

            // "findPwd" hides the explanatory text and retitles the dialog, and "phoneChange"
            // replaces title and text. Other actions keep the layout's own strings.
            if (action.equals("findPwd")) {
                contentText.setVisibility(View.GONE);
                titleText.setText(getString(R.string.zzsdk_found_pwd));
                phoneInput.setHint("请输入您需找回密码的手机号");

            } else if (action.equals("phoneChange")) {
                titleText.setText("更换绑定手机");
                contentText.setText("请输入新的手机号码\n验证后可通过该手机号登录、验证身份");

            }

            // 输入变化时刷新按钮状态
            TextWatcher phoneWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every edit re-runs the length check, so the button state always matches the
                    // current input.
                    refreshNextButton(AccountCenterBindPhoneDialog.this);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            phoneInput.addTextChangedListener(phoneWatcher);
        } catch (Exception e) {
        }

    }

    /**
     * Checks only the length, not the characters. "1380013800" (10 chars) keeps the button
     * disabled with the unclick colours, and any 11th character enables it with the normal
     * colours; an empty field also fails the length test.
     */
    private void updateNextButton() {
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            nextButton.setEnabled(false);
            nextButton.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity,R.color.zzsdk_dialog_login_button_unclick_color)));
            nextButton.f(activity.getResources().getColor(ResourceIdResolver.resolveId(activity,R.color.zzsdk_dialog_button_disable_txt_color)));
        } else {
            nextButton.setEnabled(true);
            nextButton.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity,R.color.zzsdk_dialog_button_normal_color)));
            nextButton.f(activity.getResources().getColor(ResourceIdResolver.resolveId(activity,R.color.zzsdk_dialog_button_txt_color)));
        }
    }

    /**
     * Focuses the input, then opens the soft keyboard 100 ms later through a Handler bound to the
     * calling thread's looper.
     */
    @Override
    public void onViewEnd() {
        super.onViewEnd();
        phoneInput.requestFocus();
        new Handler().postDelayed(this::showKeyboard, 100);
    }

    private void showKeyboard() {
        Utils.showSoftInputMethod(activity, phoneInput);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (getClickedId(v) == R.id.btnNext) {
            onNextClick();
        }
    }
    /**
     * Back returns to the login dialog in the password-recovery flow and to the account center in
     * every other flow.
     */
    @Override
    public void onBackPressed() {
        if(action.equals("findPwd")){
            DialogLauncher.backTo(activity, AccountLoginNewDialog.class);
        }else{
            DialogLauncher.backTo(activity, AccountCenterNewDialog.class);
        }
    }

    /**
     * A null from getInputText ends the click without any request. In "phoneChange", entering the
     * same number as oldPhone only shows a toast.
     */
    private void onNextClick() {
        String phone = ToastUtils.getInputText(phoneInput);
        if (phone == null) {
            return;
        }

        if (action.equals("phoneChange")) {
            if (phone.equals(oldPhone)) {
                Utils.showToast(getString(R.string.zzsdk_phone_same));
                return;
            }else {
                requestChangePhoneCode(oldPhone, phone);
            }
        } else if (action.equals("findPwd")) {
            requestFindPwdCode(phone);

        } else {
            requestBindCode(phone);
        }
    }

    /**
     * Requests a password-recovery code for the phone. On success it opens the SMS dialog with
     * back shown, close hidden and action "findPwd"; on failure showError receives the result,
     * which may be null.
     */
    private void requestFindPwdCode(String phone) {
        showLoading();
        HttpApi.getInstance().findPwdGetCode(activity, phone, new IBaseResultListener() {
            @Override
            public void onResult(BaseResult result) {
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if(result != null && result.isSuccess()){
                            Utils.showToast(ResourceLookup.getString(activity, "zzsdk_get_code_succeed"));
                            DialogLauncher.DialogParams<String, Object> dialogParams = newDialogParams();
                            dialogParams.put("key_show_close", Boolean.FALSE)
                                    .put("key_show_back", Boolean.TRUE)
                                    .put("phone",phone)
                                    .put("action", "findPwd");
                            DialogLauncher.show(activity, AccountCenterSMSDialog.class, dialogParams);
                        }else{
                            ToastUtils.showError(activity,result,null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Bind path: it sends the session token, an empty verify token and type 1. A click is tracked,
     * with code 10, only when action is exactly "bindPhone".
     */
    private void requestBindCode(String phone) {
        String token = SessionManager.getInstance(activity).getToken();
        showLoading();
        if(TextUtils.equals(action,"bindPhone")) {
            TrackEvent.clickAuthCode(phone,10);
        }
        HttpApi.getInstance().getAccountCode(activity, token, "", phone, 1,
                result -> onBindCodeResult(phone,result));
    }

    /**
     * The HTTP callback may arrive off the UI thread, so result handling is posted to the main
     * thread before any view is touched.
     */
    private void onBindCodeResult(String phone, BaseResult result){
        Utils.runOnMainThread(()-> handleBindCodeResult(result,phone));
    }
    /**
     * On success the SMS dialog receives "bindPhoneInUnbindFlow" only if that was this dialog's
     * action. Any other bind-path action is forwarded as "bindPhone".
     */
    private void handleBindCodeResult(BaseResult result, String phone) {
        hideLoading();
        if(result != null && result.isSuccess()){
            Utils.showToast(ResourceLookup.getString(activity, "zzsdk_get_code_succeed"));
            DialogLauncher.DialogParams<String, Object> dialogParams = newDialogParams();
            dialogParams.put("key_show_close", Boolean.FALSE)
                    .put("key_show_back", Boolean.TRUE)
                    .put("phone",phone);

            if(TextUtils.equals(action,"bindPhoneInUnbindFlow")){
                dialogParams.put("action","bindPhoneInUnbindFlow");
            }else {
                dialogParams.put("action","bindPhone");
            }

            trackAuthCodeResult(phone,1,"");
            DialogLauncher.show(activity, AccountCenterSMSDialog.class, dialogParams);
        }else{
            // A null result is tracked with a fixed server-error text instead of a server
            // description.
            trackAuthCodeResult(phone,0, result == null ? "服务器异常": result.getErrDesc());
            ToastUtils.showError(activity,result,null);
        }
    }

    /**
     * Records the code result only for the "bindPhone" action, so "bindPhoneInUnbindFlow" requests
     * leave no tracking events.
     */
    private void trackAuthCodeResult(String phone, int result,String desc) {
        if(TextUtils.equals(action,"bindPhone")) {
            TrackEvent.authCodeResult(phone,10,result,desc);
        }
    }

    /**
     * Change path: it sends the session token, the stored verifyToken and type 3, and always
     * tracks the click with code 11.
     */
    private void requestChangePhoneCode(String oldPhone, String phone) {
        showLoading();
        String token = SessionManager.getInstance(activity).getToken();
        TrackEvent.clickAuthCode(phone,11);
        HttpApi.getInstance().getAccountCode(activity, token, verifyToken, phone, 3,
                result -> onChangePhoneCodeResult(phone, oldPhone,result));
    }

    private void onChangePhoneCodeResult(String phone, String oldPhone, BaseResult result){
        Utils.runOnMainThread(()-> handleChangePhoneResult(result,phone,oldPhone));
    }

    /**
     * On success it forwards the new phone, oldPhone and verifyToken under action "bindNewPhone",
     * so the SMS dialog can complete the swap.
     */
    private void handleChangePhoneResult(BaseResult result, String phone, String oldPhone) {
        hideLoading();
        if(result != null && result.isSuccess()){
            Utils.showToast(ResourceLookup.getString(activity, "zzsdk_get_code_succeed"));
            TrackEvent.authCodeResult(phone,11,1,"");
            DialogLauncher.DialogParams<String, Object> dialogParams = newDialogParams();
            dialogParams.put("key_show_close", Boolean.FALSE)
                    .put("key_show_back", Boolean.TRUE)
                    .put("phone",phone)
                    .put("oldPhone", oldPhone)
                    .put("verifyToken",verifyToken)
                    .put("action", "bindNewPhone");
            DialogLauncher.show(activity, AccountCenterSMSDialog.class, dialogParams);
        }else{
            // A null result is tracked with a network-error text, which differs from the bind
            // path's text.
            TrackEvent.authCodeResult(phone,11,0, result == null ? "网络异常": result.getErrDesc());
            ToastUtils.showError(activity,result,null);
        }
    }

    /**
     * Copies the three launch params into fields before the view code reads them.
     */
    @Override
    public void applyParams(Map<String, Object> params) {
        super.applyParams(params);
        action = (String) getParam("action");
        oldPhone = (String) getParam("oldPhone");
        verifyToken = (String) getParam("verifyToken");
    }

}
