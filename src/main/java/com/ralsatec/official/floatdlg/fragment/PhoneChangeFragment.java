/*
 * Floating-window page that moves the account to a new phone number: the user enters the new
 * number, requests an SMS code, types the code and submits. onClick handles every button. Code
 * requests go through HttpApi and come back on the main thread, where success starts a 90-tick
 * countdown: a Timer produces the ticks and posts them to a Handler. Once a countdown has been
 * stopped, the get-code button offers a voice code through AudioCodeDialog, which answers through
 * onResult2. A successful change stores the new number in SessionManager, closes the activity and
 * reopens the login view.
 */
package com.ralsatec.official.floatdlg.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsatec.official.R;
import com.ralsatec.official.RalsaTecManager;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.interfaces.Callback2;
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
import com.ralsatec.official.util.OnlineDurationUtil;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ShakeManager;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * It listens for clicks on all of its views and is the Callback2 that is passed to AudioCodeDialog
 * to receive the user's confirmation.
 */
public class PhoneChangeFragment extends BaseFloatFragment implements View.OnClickListener, Callback2<Boolean> {
    private ImageView closeButton;
    private LinearLayout blankLayout;
    protected ImageView backButton;
    protected  EditTextWithDel phoneInput;
    protected  ImageView clearButton;
    protected  EditTextWithDel passwordInput;
    protected  FancyButton getCodeButton;
    private View phoneLayout;
    private View codeLayout;
    private Context context;

    /**
     * Becomes true once stopTimer halts a running timer, whether at the end of a countdown, on a
     * restart or in onDestroy; from then on the get-code button opens the voice-code dialog
     * instead of sending another SMS.
     */
    private boolean countdownFinished =false;
    /**
     * Created on the thread that builds the fragment; Timer ticks are posted through it so view
     * updates do not run on the Timer thread.
     */
    private Handler handler = new Handler();
    private Timer countdownTimer = null;
    /**
     * Seconds left, shown on the button; each tick subtracts one, and it is reset to 90 when it
     * reaches 0.
     */
    private int countdown = 90;

    /**
     * Current phone number, static so it is shared by every instance; the get-code check rejects
     * an identical new number, and changePhone2 sends it as the old number.
     */
    private static String phone;
    /**
     * Session token read in initViews and sent with the SMS-code and change-phone requests.
     */
    public String token;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIdResolver.getInstance(context).mapId(R.id.btnGetCode)) {
            // getValidPhone returns null for an unusable number; that case returns here, which
            // also skips the TrackEvent call at the end.
            String phone = ToastUtils.getValidPhone(phoneInput);
            if (phone == null) {
                return;
            }
            if (phone.equals(PhoneChangeFragment.phone)) {
            	Utils.showToast(getString(ResourceIdResolver.getInstance(context).mapId(R.string.zzsdk_phone_same)));
            	return;
            }
            // Before any countdown has ended an SMS code is sent; after that the user is offered a
            // voice code, which is confirmed through onResult2.
            if(!countdownFinished){
                sendPhoneCode(phone);
            } else {
                new AudioCodeDialog(context, ResourceIdResolver.resolveId(context, R.style.ZZThemeCustomDialog), this).show();
            }

        } else if (id == ResourceIdResolver.resolveId(context, R.id.btnNext)) {
            String phone = ToastUtils.getValidPhone(phoneInput);
            if (phone != null) {
                String password = passwordInput.getText().toString();
                // An empty code is refused locally with the VERIFIED_CODE_NULL tip, before any
                // request is sent.
                if(TextUtils.isEmpty(password)){
                    Utils.showToast(ErrorCode2.VERIFIED_CODE_NULL.resolveTip(context));
                    return;
                }
                changePhone2(phone, password);
            }
        } else if (id == ResourceIdResolver.resolveId(context, R.id.imgClear)) {
            phoneInput.setText("");
        }  else if (id == ResourceIdResolver.resolveId(context, R.id.iv_back)) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (id == ResourceIdResolver.resolveId(context, R.id.iv_close) || id == ResourceIdResolver.resolveId(context, R.id.blank)) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        } else if (id == ResourceIdResolver.resolveId(context, R.id.txtAlias)) {
            //联系客服
            DialogLauncher.showDialog(getActivity(), PeopleAppealDialog.class, DialogLauncher.createArgs());
        }
        // Reached only by clicks that did not return early above.
        TrackEvent.TC(v, this);
    }

    /**
     * The phone is not put in fragment arguments; it is written to the static field, so the latest
     * call applies to all instances.
     */
    public static PhoneChangeFragment newInstance(String phone) {
        PhoneChangeFragment phoneChangeFragment = new PhoneChangeFragment();
        PhoneChangeFragment.phone = phone;
        return phoneChangeFragment;
    }


    @Override
    public String getPageTag() {
        return "FCP";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        Logger.d("FM...onCreateView");
        View view = inflater.inflate(ResourceIdResolver.getInstance(context).mapId(R.layout.zzsdk_floatview_change_phone_new), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running countdown so the Timer stops when the fragment is destroyed.
        stopTimer();
    }

    /**
     * Receives the AudioCodeDialog result; only a true confirmation requests a voice call to the
     * number in the input, with code place 6 and the session's token number.
     */
    @Override
    public void onResult2(Boolean confirm) {
        if (confirm) {
            //获取音频验证码的逻辑
            sendVoiceCode(phoneInput.getText().toString(), 6, SessionManager.getInstance(context).getTokenNo());
        }
    }

    /**
     * Acts only when a timer exists, so calling it again does nothing, and countdownFinished is
     * set only after a timer has really run.
     */
    private void stopTimer() {
        if (countdownTimer != null) {
            countdownTimer.purge();
            countdownTimer.cancel();
            countdownTimer = null;
            countdownFinished  = true;
        }
    }

    private void startTimer() {
        // Stopping first keeps at most one Timer alive; if one was running, this also sets
        // countdownFinished.
        stopTimer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks already queued on the handler when stopTimer ran find a null timer
                        // and do nothing.
                        if (countdownTimer == null) {
                            return;
                        }
                        // The schedule starts at once, so the first tick shows 89; after 90 ticks,
                        // about 89 seconds later, countdown is 0.
                        countdown--;
                        try {
                            getCodeButton.setText(context.getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_get_code_time_), countdown + ""));
                            if (countdown == 0) {
                                // stopTimer has just set countdownFinished to true, so the next
                                // line picks the not-received text.
                                stopTimer();
                                getCodeButton.setText(countdownFinished ? context.getString(ResourceIdResolver.getInstance(context).mapId(R.string.zzsdk_not_get_code)) : context.getString(ResourceIdResolver.getInstance(context).mapId(R.string.zzsdk_get_code)));
                                getCodeButton.setEnabled(true);
                                // Reset so the next startTimer counts down from 90 again.
                                countdown = 90;
                            }
                        } catch (Exception ignore) {
                        }
                    }
                });
            }
        };
        countdownTimer = new Timer();
        // Ticks every 1000 ms with no initial delay.
        countdownTimer.schedule(timerTask, 0, 1000);
    }

    private void initViews(View view) {
        // A failure while binding views is caught here, and the views after the failing step stay
        // unbound.
        try {
            token = SessionManager.getInstance(context).getToken();
            closeButton = view.findViewById(ResourceIdResolver.getInstance(context).mapId(R.id.iv_close));
            closeButton.setOnClickListener(this);
            blankLayout = view.findViewById(ResourceIdResolver.getInstance(context).mapId(R.id.blank));
            blankLayout.setOnClickListener(this);
            backButton = view.findViewById(ResourceIdResolver.getInstance(context).mapId(R.id.iv_back));
            backButton.setOnClickListener(this);
            view.findViewById(ResourceIdResolver.getInstance(context).mapId(R.id.txtAlias)).setOnClickListener(this);
            view.findViewById(ResourceIdResolver.getInstance(context).mapId(R.id.btnNext)).setOnClickListener(this);
            codeLayout =view.findViewById(ResourceIdResolver.getInstance(context).mapId(R.id.view_code));
            phoneLayout = view.findViewById(ResourceIdResolver.getInstance(context).mapId(R.id.view_phone));
            clearButton = view.findViewById(ResourceIdResolver.getInstance(context).mapId(R.id.imgClear));
            clearButton.setOnClickListener(this);
            phoneInput = view.findViewById(ResourceIdResolver.getInstance(context).mapId(R.id.editTextPhone));
            //去除掉输入框默认被选择的清除按钮
            phoneInput.setHideClearIcon(true);
            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear icon shows only while the field has focus and holds text.
                    clearButton.setVisibility(phoneInput.hasFocus() && s.length() != 0 ? View.VISIBLE : View.GONE);
                }
            });
            phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    clearButton.setVisibility(hasFocus && phoneInput.getText().length() > 0 ? View.VISIBLE : View.GONE);
                    //设置输入框背景
                    ToastUtils.updateInputBackground(context, null, hasFocus, null, null, phoneLayout);

                }
            });
            passwordInput = view.findViewById(ResourceIdResolver.getInstance(context).mapId(R.id.editTextPwd));
            //去除掉输入框默认被选择的清除按钮
            passwordInput.setHideClearIcon(true);

            passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    //设置输入框背景
                    ToastUtils.updateInputBackground(context, null, hasFocus, null, null, codeLayout);
                }
            });
            getCodeButton = view.findViewById(ResourceIdResolver.getInstance(context).mapId(R.id.btnGetCode));
            getCodeButton.setOnClickListener(this);

            // Clearing the field fires afterTextChanged, which hides the clear icon because the
            // text is empty.
            phoneInput.setText("");
        } catch (Exception ignored) {
        }
    }


    /**
     *     获取短信验证码
     */
    private void sendPhoneCode(String phone) {
        ToastUtils.showLoading(context, false);
        // Requests an SMS code for the new number with code place 6; the listener switches to the
        // main thread before touching views.
        HttpApi.getInstance().getPhoneCode(context, token, phone, 6, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult response) {
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ToastUtils.hideLoading();
                            // On success the countdown starts and the button stays disabled until
                            // it reaches 0; otherwise ToastUtils reports the error.
                            if (response != null && response.isSuccess()) {
                                Utils.showToast(getString(ResourceIdResolver.getInstance(context).mapId(R.string.zzsdk_get_code_succeed)));
                                startTimer();
                                getCodeButton.setEnabled(false);
                            } else {
                                ToastUtils.showResultError(context, response, null);
                            }
                        } catch (Exception ignored) {
                        }

                    }
                });

            }
        });
    }


    /**
     *     获取语音验证码
     */
    private void sendVoiceCode(final String phone, int getCodePlace, String tokenNo) {
        ToastUtils.showLoading(context, false);
        // Same flow as sendPhoneCode, but the server places a voice call; success disables the
        // button and restarts the countdown.
        HttpApi.getInstance().getVoiceCode(context, phone, getCodePlace, tokenNo, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult response) {
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ToastUtils.hideLoading();
                            if (response.isSuccess()) {
                                Utils.showToast(getString(ResourceIdResolver.getInstance(context).mapId(R.string.zzsdk_call_you_later)));
                                getCodeButton.setEnabled(false);
                                startTimer();
                            } else {
                                Utils.showToast(getString(ResourceIdResolver.getInstance(context).mapId(R.string.zzsdk_get_voice_code_failed)));
                            }
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }

                    }
                });
            }
        });
    }

    private void changePhone2(final String newPhone, String phoneCode) {
        ToastUtils.showLoadingWithMessage(context, ResourceIdResolver.getInstance(context).mapId(R.string.zzsdk_wait), false);
        // Sends the session token, the static current number, the new number, the entered code and
        // place 6.
        HttpApi.getInstance().changePhone(context, token, phone, newPhone, phoneCode, 6, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult result) {
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ToastUtils.hideLoading();
                            if (result != null && result.isSuccess()) {
                                Utils.showToast(getString(ResourceIdResolver.getInstance(context).mapId(R.string.zzsdk_change_phone_success)));
                                // The new number is stored in SessionManager before the activity
                                // closes.
                                SessionManager.getInstance(context).setPhone(newPhone);
                                getActivity().finish();
                                getActivity().overridePendingTransition(0,0);

                                // After that, the online-duration countdown and its report timer
                                // are stopped, and the login view is shown on the main activity
                                // using ShakeManager's handler and request code.
                                OnlineDurationUtil.getInstance().setCountdownEnabled(false);
                                OnlineDurationUtil.getInstance().stopReportTimer();//停止提交游戏时长计时器
                                RalsaTecManager.getInstance(Utils.getMainActivity()).showLoginView(ShakeManager.mainHandler, ShakeManager.requestCode, false, false);

                            } else {
                                // A null result gets the generic failure text; otherwise the
                                // server's error description is shown.
                                Utils.showToast(result == null ? getString(ResourceIdResolver.getInstance(context).mapId(R.string.zzsdk_change_phone_fail)) : result.getErrDesc());
                            }
                        } catch (Exception ignored) {
                        }

                    }
                });
            }
        });
    }
}
