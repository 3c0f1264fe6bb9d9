/*
 * Verifies a code sent to the account's current phone number and, on success, swaps in
 * PhoneChangeFragment for that number. bindViews calls loadUserInfo first, which sets the phone
 * and token fields that the requests read afterwards. A successful code request starts a 90-second
 * countdown: a Timer posts each tick to a Handler. Once a countdown has been stopped, timerStopped
 * stays true, and later code taps open AudioCodeDialog instead. A true result from that dialog
 * comes back through onResult2 and requests a voice code.
 */
package com.ralsatec.official.floatdlg.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.interfaces.Callback2;
import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.dialog.AudioCodeDialog;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.dialog.PeopleAppealDialog;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.error.ErrorCode2;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.EditTextWithDel;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.ExceptionLogger;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class ChangePhoneOldFragment extends BaseFloatFragment implements View.OnClickListener, Callback2<Boolean> {

    private AccountInfo userInfo;
    private EditTextWithDel phoneEdit;
    protected EditTextWithDel codeEdit;
    protected FancyButton getCodeButton;
    private ImageView closeImage;
    private LinearLayout blankLayout;
    protected ImageView backImage;
    private Context context;
    private String phone;
    /**
     * Seconds left on the resend countdown. Each tick decrements it before display, and it is set
     * back to 90 only when a run reaches 0.
     */
    private int countdown = 90;
    /**
     * Non-null only while a countdown runs; posted ticks check it so that ticks queued before
     * stopTimer are dropped.
     */
    private Timer timer = null;
    private Handler handler = new Handler();
    /**
     * Set by stopTimer whenever it cancels a running timer and never cleared, so it moves the
     * get-code button from the phone-code request to the voice-code dialog.
     */
    private boolean timerStopped = false;
    private View viewCode;
    /**
     * Session token from loadUserInfo, sent with the phone-code and verify requests but not with
     * the voice-code request.
     */
    public String token;

    @Override
    public String getPageTag() {
        return "FUP";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        Logger.d("FM...onCreateView");
        View view = inflater.inflate(ResourceIdResolver.resolveId(context, R.layout.zzsdk_floatview_change_phone_old), container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View v) {
        // Only a missing resource is caught here; any other failure while binding propagates out
        // of onCreateView.
        try {
            loadUserInfo();
            v.findViewById(ResourceIdResolver.resolveId(context, R.id.btnNext)).setOnClickListener(this);
            viewCode = v.findViewById(ResourceIdResolver.resolveId(context, R.id.view_code));
            phoneEdit = v.findViewById(ResourceIdResolver.resolveId(context, R.id.editTextPhone));
            phoneEdit.setHideClearIcon(true);
            // The field only carries a hint; its typed text is never read, and every request uses
            // the stored phone field.
            phoneEdit.setHint(Utils.replacePhone(phone));
            phoneEdit.setHintTextColor(getResources().getColor(ResourceIdResolver.resolveId(context, R.color.zzsdk_floatview_text_mine_color)));

            codeEdit = v.findViewById(ResourceIdResolver.resolveId(context, R.id.editTextPwd));
            codeEdit.setHideClearIcon(true);
            codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    ToastUtils.onEditFocusChange(context, null, hasFocus, null, null,viewCode);
                }
            });
            getCodeButton = v.findViewById(ResourceIdResolver.resolveId(context, R.id.btnGetCode));
            getCodeButton.setOnClickListener(this);
            v.findViewById(ResourceIdResolver.resolveId(context, R.id.txtAlias)).setOnClickListener(this);

            closeImage = v.findViewById(ResourceIdResolver.resolveId(context, R.id.iv_close));
            closeImage.setOnClickListener(this);

            blankLayout = v.findViewById(ResourceIdResolver.resolveId(context, R.id.blank));
            blankLayout.setOnClickListener(this);

            backImage = v.findViewById(ResourceIdResolver.resolveId(context, R.id.iv_back));
            backImage.setOnClickListener(this);

        } catch (Resources.NotFoundException e) {
        }
    }

    /**
     * With bindState 1, a non-empty session phone is kept and the account's phone is the fallback;
     * otherwise the session phone is used even if it is empty. Exceptions are swallowed, so a null
     * accountInfo leaves token set but phone null.
     */
    public void loadUserInfo() {
        try {
            userInfo = SessionManager.getInstance(context).accountInfo;
            token = SessionManager.getInstance(context).getToken();
            if (userInfo.bindState == 1) {
                phone = SessionManager.getInstance(context).getPhone();
                if (TextUtils.isEmpty(phone)) {
                    phone = userInfo.phone;
                } else {
                    return;
                }
            } else {
                phone = SessionManager.getInstance(context).getPhone();
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onResult2(Boolean data) {
        // Receives the result of AudioCodeDialog, which was given this fragment as its callback;
        // only true sends the voice request, using the session's device code.
        if (data) {
            sendVoiceCode(phone, 5,SessionManager.getInstance(context).getDeviceCode());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ResourceIdResolver.resolveId(context, R.id.btnGetCode)) {
            // The local phone is the result of ToastUtils.checkPhone on the stored number; null
            // ends the click here, before TrackEvent.TC.
            String phone = ToastUtils.checkPhone(context, this.phone);
            if (phone == null) return;

            // The first tap after opening requests a phone code; after that countdown has reached
            // 0, timerStopped is true and the next tap shows AudioCodeDialog.
            if (!timerStopped) {
                sendPhoneCode(phone);
            } else {
                new AudioCodeDialog(context, ResourceIdResolver.resolveId(context, R.style.ZZThemeCustomDialog), this).show();
            }
        } else if (id == ResourceIdResolver.resolveId(context, R.id.btnNext)) {
            String phone = ToastUtils.checkPhone(context, this.phone);
            if (phone != null) {
                String code = codeEdit.getText().toString();
                // An empty code shows the null-code tip and returns before verification and before
                // the click is tracked.
                if (TextUtils.isEmpty(code)) {
                    Utils.showToast(ErrorCode2.VERIFIED_CODE_NULL.resolveTip(context));
                    return;
                }
                TrackEvent.enterVerifyCode(phone, code, 11, 1, "");
                verifyCode(phone, code);
            }

        } else if (id == ResourceIdResolver.resolveId(context, R.id.iv_back)) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (id == ResourceIdResolver.resolveId(context, R.id.iv_close) || id == ResourceIdResolver.resolveId(context, R.id.blank)) {
            // Close and the blank area both finish the host activity; the zero transition
            // suppresses the exit animation.
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        }  else if (id == ResourceIdResolver.resolveId(context, R.id.txtAlias)) {
            DialogLauncher.showDialog(getActivity(), PeopleAppealDialog.class, DialogLauncher.createArgs());
        }
        // Reached by every click that did not return early, including ids not handled above.
        TrackEvent.TC(v, this);
    }


    /**
     * The result is handled in a Runnable given to Utils.runOnMainThread, after the loading
     * indicator is hidden. Success starts the countdown and disables the button until the
     * countdown ends; a null or failed response goes to ToastUtils.showError. The same 5 is passed
     * to the voice and verify requests.
     */
    private void sendPhoneCode(String phone) {
        ToastUtils.showLoading(context, false);
        HttpApi.getInstance().getPhoneCode(context, token, phone, 5, new IBaseResultListener() {
            @Override
            public void onResult(BaseResult response) {
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ToastUtils.hideLoading();
                            if (response != null && response.isSuccess()) {
                                Utils.showToast(getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_get_code_succeed)));
                                startCountdown();
                                getCodeButton.setEnabled(false);
                            } else {
                                ToastUtils.showError(context, response, null);
                            }
                        } catch (Exception e) {
                        }

                    }
                });
            }
        });
    }

    /**
     * Same flow as sendPhoneCode but without the token. A null response throws at isSuccess inside
     * the try and is handed to ExceptionLogger.
     */
    private void sendVoiceCode(String phone, int regType, String deviceCode) {
        ToastUtils.showLoading(context, false);
        HttpApi.getInstance().getVoiceCode(context, phone, regType,deviceCode, new IBaseResultListener() {
            @Override
            public void onResult(BaseResult response) {
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ToastUtils.hideLoading();
                            if (response.isSuccess()) {
                                Utils.showToast(getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_call_you_later)));
                                getCodeButton.setEnabled(false);
                                startCountdown();
                            } else {
                                Utils.showToast(getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_get_voice_code_failed)));
                            }
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }

                    }
                });

            }
        });
    }

    /**
     * Success replaces tabview_fragment_container with PhoneChangeFragment for the same number and
     * adds the transaction to the back stack, so back returns here. Failure shows the server's
     * error description, or the generic verify-fail string when result is null.
     */
    private void verifyCode(final String phone, String code) {

        ToastUtils.showLoadingMessage(context, ResourceIdResolver.resolveId(context, R.string.zzsdk_wait), false);
        HttpApi.getInstance().verifyPhoneCode(context, token, phone, code, 5, new IBaseResultListener() {
            @Override
            public void onResult(BaseResult result) {
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ToastUtils.hideLoading();
                            if (result != null && result.isSuccess()) {
                                ((FragmentActivity) ChangePhoneOldFragment.this.context).getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.tabview_fragment_container, PhoneChangeFragment.newInstance(phone))
                                        .addToBackStack(null)
                                        .commit();
                            } else {
                                String prom = result != null ? result.getErrDesc() : getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_verify_fail));
                                Utils.showToast(prom);
                            }
                        } catch (Exception e) {
                        }

                    }
                });

            }
        });
    }

    /**
     * Any running timer is cancelled first, which also sets timerStopped; a new Timer then fires
     * at once and every second after that. countdown is not reset here, so a restart continues
     * from its current value.
     */
    private void startCountdown() {
        stopTimer();
        TimerTask task = new TimerTask() {
            public void run() {

                // Decremented on the handler's thread. The first tick at 0 ms shows 89, and 0
                // arrives on the 90th tick, about 89 s after start.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks posted before stopTimer ran still reach the handler; this check
                        // makes them neither decrement nor redraw.
                        if (timer == null) {
                            return;
                        }
                        countdown--;
                        try {
                            getCodeButton.setText(context.getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_get_code_time_), countdown + ""));
                            // At the end of a run stopTimer sets timerStopped, so the ternary
                            // below picks the not-get-code label, and the button is enabled again.
                            if (countdown == 0) {
                                stopTimer();
                                getCodeButton.setText(!timerStopped ? context.getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_get_code)) : context.getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_not_get_code)));
                                getCodeButton.setEnabled(true);
                                countdown = 90;
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        timer = new Timer();
        timer.schedule(task, 0, 1000);// 立即执行，之后每1000ms执行一次

    }

    /**
     * Does nothing when no timer runs; otherwise it cancels the timer, clears the reference the
     * ticks check, and latches timerStopped.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.purge();
            timer.cancel();// 退出计时器
            timer = null;
            timerStopped = true;
        }
    }
}
