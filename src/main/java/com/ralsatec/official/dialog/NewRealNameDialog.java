/*
 * Runs a full-screen real-name verification dialog that collects a name and ID card number, and
 * also a phone number and SMS code when the config needs a phone and the session has none.
 * setParams reads launch params and a snapshot of session state, initView wires the buttons and
 * hides the phone rows, and onClick sends confirm, get-code and switch-account taps to their
 * handlers. submitRealName checks the fields in order and posts them through HttpApi. The reply is
 * handled on the main thread by code-specific tip dialogs or by onRealNameSuccess, which ends in
 * handleResult choosing between closing this dialog, closing all dialogs or opening the
 * announcement dialog. Static flags on Constants and ShakeManager are raised while the dialog is
 * up and lowered on the exit paths.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.RalsaTecManager;
import com.ralsatec.official.activity.SdkActivityMarker;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.entity.result.AccountStatusResult;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.error.ErrorCode2;
import com.ralsatec.official.floatwindow.TouristSurplusTimeFloat;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.interfaces.Callback2;
import com.ralsatec.official.layout.pay.PayLayout;
import com.ralsatec.official.layout.PageLayout;
import com.ralsatec.official.lib.widget.EditTextWithDel;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.ConnectionUtil;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.OnlineDurationUtil;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ShakeManager;
import com.ralsatec.official.util.ThrottleUtils;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Callback2<Boolean>, but onResult2 is empty, so Boolean callbacks delivered to this
 * dialog are ignored.
 */
public class NewRealNameDialog extends BaseFullscreenDialog implements Callback2<Boolean> {

    private EditTextWithDel nameEditText;
    private EditTextWithDel cardNumEditText;

    /**
     * The phone and code rows and the split line are shown or hidden together in initView.
     */
    private EditTextWithDel phoneEditText;
    private LinearLayout phoneLayout;
    private EditTextWithDel codeEditText;
    private LinearLayout codeLayout;
    private View splitLineView;

    private FancyButton confirmButton;
    private FancyButton getCodeButton;
    private FancyButton switchButton;

    private TextView tipTextView;

    private ScrollView scrollView;

    private LinearLayout personalInfoLayout;
    private PayLayout payLayout;
    /**
     * Taken from the "realnameType" param and left at 0 when the param is missing; 0 and 1 pick
     * different close and success paths for userType 3.
     */
    private int realnameType;
    /**
     * Taken from the "payIcValidate" param and left at 0 when absent; any non-zero value sends
     * close and success through the pay branches, and 2 makes close report a cancel to the
     * PageLayout.
     */
    private int payIcValidate;

    /**
     * Static, so the first computed size is reused by every later instance and after rotation; -1
     * means not yet computed.
     */
    private static int cachedWidth = -1;
    /**
     * Filled and returned by getLandscapeWidth, so it holds the landscape width despite its name.
     */
    private static int cachedHeight = -1;

    /**
     * Captured at submit time; phoneNumber and smsCode stay null unless the phone branch of
     * submitRealName has run, and they are sent to setRealName as they are.
     */
    private String realName;
    private String idCardNumber;
    private String phoneNumber;
    private String smsCode;

    /**
     * Non-null only while an SMS resend countdown is running; countdownSeconds goes back to 60
     * each time it reaches 0.
     */
    private Timer countdownTimer = null;
    private int countdownSeconds = 60;
    /**
     * Bound to the thread that builds the dialog; used to delay the failure toast after a rejected
     * submit.
     */
    private Handler handler = new Handler();

    /**
     * Read once from SessionManager in setParams and not refreshed afterwards, so later session
     * changes do not change the close or success routing.
     */
    private int idStatus;
    private int userType;
    private int idCheckStatus;
    private int idCheckType;
    /**
     * When true, close always shows the quit reminder instead of dismissing the dialog.
     */
    private boolean forbidBack = false;
    private boolean isFromRemainingDialog = false;//是否是从剩余时间弹窗点击实名认证

    public NewRealNameDialog(Activity context) {
        // Resolves the full-screen dialog style through ResourceIdResolver before passing it to
        // the two-argument constructor.
        this(context, ResourceIdResolver.resolveId(context, R.style.ZZThemeFullScreenDialog));
    }

    public NewRealNameDialog(Activity context, int theme) {
        super(context, theme);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_anti_addiction;
    }

    /**
     * Each int param must hold an Integer when present, or the unboxing cast throws
     * ClassCastException.
     */
    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        // May be null; every later use of payLayout checks it against PageLayout first.
        payLayout = (PayLayout) params.get("payLayout");

        Object obj = params.get("realnameType");
        if (obj != null) {
            realnameType = (int) obj;
        }

        obj = params.get("payIcValidate");
        if (obj != null) {
            payIcValidate = (int) obj;
        }

        // Snapshots the four session values that onClickClose and handleResult branch on.
        SessionManager sessionManager = SessionManager.getInstance(activity);
        idStatus = sessionManager.getIdStatus();
        userType = sessionManager.getUserType();
        idCheckStatus = sessionManager.getIdCheckStatus();
        idCheckType = sessionManager.getIdCheckType();
        // Cleared again in onDestroy.
        Constants.isRealNameShowing = true;
        forbidBack = getBooleanParam("forbid_back", false);
        isFromRemainingDialog = getBooleanParam("is_from_remaining_dialog", false);
        // Pauses ShakeManager under the same conditions in which onClickClose either shows the
        // quit reminder or clears the pause before leaving; handleResult and onClickBack also
        // clear it.
        if (forbidBack || idStatus == 2 || (userType == 3 && realnameType == 0 && idCheckStatus == 3)) {
            ShakeManager.isPaused = true;
        }
    }

    @Override
    public void initView() {
        // Paired with the end event sent from onDismissed.
        TrackEvent.T("c_realname_start");
        setShowBack(false);
        setShowClose(isShowClose());
        SessionManager sessionManager = SessionManager.getInstance(activity);

        nameEditText = findViewById(R.id.editTextName);
        cardNumEditText = findViewById(R.id.editTextCardNum);
        phoneEditText = findViewById(R.id.editTextPhone);
        codeEditText = findViewById(R.id.editTextCode);

        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        switchButton = findViewById(R.id.btnSwitch);
        switchButton.setOnClickListener(this);

        getCodeButton = findViewById(R.id.btnGetCode);
        getCodeButton.setOnClickListener(this);

        scrollView = findViewById(R.id.anti_addiction_scroll);
        personalInfoLayout = findViewById(R.id.ll_personal_information);
        phoneLayout = findViewById(R.id.layout_phone);
        codeLayout = findViewById(R.id.layout_code);
        splitLineView = findViewById(R.id.view_split_line);

        // The phone rows are hidden when the config's needPhone is 0 or the session already has a
        // phone. For example, needPhone 1 with an empty session phone shows them, and a null
        // config with no session phone also shows them.
        if((Utils.getResultConf() != null && Utils.getResultConf().getNeedPhone() == 0)
                || (sessionManager.getPhone() != null && sessionManager.getPhone().length() > 0)){//用户手机号为空，才需要输入
            phoneLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
            splitLineView.setVisibility(View.GONE);
            // With the phone rows gone, the card number is the last field, so its keyboard action
            // becomes Done.
            cardNumEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.VISIBLE);
            splitLineView.setVisibility(View.VISIBLE);
        }

        String tip = getString(R.string.zzsdk_tip);
        tipTextView = findViewById(R.id.realname_tip);
        Utils.setRealNameSpanText(activity, tip, tipTextView);


        LinearLayout layoutRoot = findViewById(R.id.ui_layout_root);
        // Only portrait narrows the root layout; in landscape the layout keeps its own width.
        if (!Utils.isLandscapeOrientation(activity)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutRoot.getLayoutParams();
            params.width = getPortraitWidth();
            layoutRoot.setLayoutParams(params);
        }
    }

    /**
     * Scales the shorter screen side by min(1, 720 / densityDpi) and 0.8, then caps it at 650dp.
     * For example, densityDpi 960 gives a factor of 0.75, and a shorter side of 1440 gives 1440 ×
     * 0.75 × 0.8 = 864 px unless dp2px(650) is smaller.
     */
    @Override
    public int getLandscapeWidth() {
        if (cachedHeight > 0) {
            return cachedHeight;
        }
        float density = 720f / metrics.densityDpi;
        density = (density > 1) ? 1 : density;
        int minSize = Math.min(metrics.widthPixels, metrics.heightPixels);
        cachedHeight = Math.min((int) (minSize * density * 0.8), dp2px(650.0f));
        if (cachedHeight > minSize) {
            cachedHeight = minSize;
        }
        return cachedHeight;
    }

    /**
     * Same rule as the landscape width with 0.9 and a 400dp cap. For example, densityDpi 480
     * clamps the factor to 1, so a 1080 px shorter side gives 972 px, or dp2px(400) if that is
     * smaller.
     */
    @Override
    public int getPortraitWidth() {
        if (cachedWidth > 0) {
            return cachedWidth;
        }
        float density = 720f / metrics.densityDpi;
        density = (density > 1) ? 1 : density;
        int minSize = Math.min(metrics.widthPixels, metrics.heightPixels);
        cachedWidth = Math.min((int) (minSize * density * 0.9), dp2px(400));
        if (cachedWidth > minSize) {
            cachedWidth = minSize;
        }
        return cachedWidth;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the branches below match by the id from
        // getViewId.
        super.onClick(v);
        int viewId = getViewId(v);
        if (viewId == R.id.btn_confirm) {
            // The realName throttle key drops repeated confirm taps that arrive inside the
            // throttle window, so one tap cannot start two submissions.
            if (!ThrottleUtils.isThrottled(ThrottleUtils.ThrottleKey.realName)) {
                ConnectionUtil.getInstance(activity).recordOperate("Verify_platform", "Verify_verify", 1);
                submitRealName();
            } else {
                Logger.d("RealName...is..in...invalid..time");
            }
        } else if (viewId == R.id.btnGetCode) {
            ConnectionUtil.getInstance(activity).recordOperate("Verify_platform", "Verify_code", 1);
            // Continues only when checkInput returns non-null for the phone field; requestCode
            // then checks the name and the phone again.
            if (ToastUtils.checkInput(phoneEditText) != null) {
                // Falls back to the access token when the session token is empty, the same as in
                // submitRealName.
                String token = SessionManager.getInstance(activity).getToken();
                if (TextUtils.isEmpty(token)) {
                    token = SessionManager.getInstance(activity).getAccessToken();
                }
                requestCode(phoneEditText.getText().toString().trim(), nameEditText.getText().toString().trim(), token);
            }
        } else if (viewId == R.id.btnSwitch) {
            if (!ThrottleUtils.isThrottled(ThrottleUtils.ThrottleKey.antiSwitchClick)) {
                Logger.d("btnSwitch..change..account...forbidBack:" + forbidBack);
                Logger.d("btnSwitch..change..account...mContext:" + activity.getClass());
                Logger.d("btnSwitch..change..account...getMainActivity:" + com.ralsatec.official.util.Utils.getMainActivity().getClass());

                // Passes false, so the login history dialog shows back instead of close.
                switchAccount(false);
            } else {
                Logger.d("LoginNext...is..in...invalid..time");
            }
        }
    }

    /**
     * The checks run in a fixed order: forbidBack first, then the userType 3 cases, then
     * payIcValidate, then idStatus 2, then the default close. For example, with userType 3,
     * realnameType 0, idCheckStatus 3, loginState 1, not opened from the remaining-time dialog,
     * and announcement type 1, the announcement dialog opens.
     */
    @Override
    public void onClickClose() {
        ConnectionUtil.getInstance(activity).recordOperate("Verify_platform", "Verify_cancel", 1);
        Logger.d("onClickClose...forbidBack:" + forbidBack + "  userType："+userType+"  idStat"+idStatus+"  REALNAME_SURPLUS:" + Constants.loginState);
        if (forbidBack) {
            showQuitReminder();
            return;
        }
        // A userType 3 user with realnameType 0 whose idCheckStatus is not 3 falls through to the
        // later checks.
        if (userType == 3) {
            if (realnameType == 0) {
                if (idCheckStatus == 3) {
                    if (Constants.loginState == 0 || forbidBack) {
                        showQuitReminder();
                    } else {
                        ShakeManager.isPaused = false;
                        if(isFromRemainingDialog){
                            DialogLauncher.closeCurrent(activity);
                        }else {
                            if (Utils.getResultConf() != null && Utils.getResultConf().getAnnouncementConf().type == 1) {
                                DialogLauncher.show(activity, LGameAnnouncementDialog.class, DialogLauncher.newParams().put("key_show_back", false).put("key_show_close", true));
                            } else {
                                DialogLauncher.closeAll(activity);
                            }
                        }
                    }
                    return;
                }
            } else if (realnameType == 1) {
                // Only tells the pay page that verification was cancelled and returns; this dialog
                // is not closed here.
                if (idCheckType == 3) {
                    if (payLayout != null && payLayout instanceof PageLayout) {
                        ((PageLayout) payLayout).onRealNameCancel(true);
                    }
                    return;
                }
            }
        }

        // Value 2 reports the cancel to the PageLayout, and any other non-zero value closes just
        // this dialog.
        if (payIcValidate != 0) {
            if (payIcValidate == 2) {
                if (payLayout != null && payLayout instanceof PageLayout) {
                    ((PageLayout) payLayout).onRealNameCancel(true);
                }
            } else {
                DialogLauncher.closeCurrent(activity);
            }
        } else if (idStatus == 2) {
            // When loginState is 0 the user must confirm leaving; otherwise the pause is cleared
            // and the dialog leaves the same way as the default branch.
            if (Constants.loginState == 0 || forbidBack) {
                showQuitReminder();
            } else {
                ShakeManager.isPaused = false;
                if(isFromRemainingDialog){
                    DialogLauncher.closeCurrent(activity);
                }else {
                    if (Utils.getResultConf() != null && Utils.getResultConf().getAnnouncementConf().type == 1) {
                        DialogLauncher.show(activity, LGameAnnouncementDialog.class, DialogLauncher.newParams().put("key_show_back", false).put("key_show_close", true));
                    } else {
                        DialogLauncher.closeAll(activity);
                    }
                }
            }
        } else {
            if(isFromRemainingDialog){
                DialogLauncher.closeCurrent(activity);
            }else {
                if (Utils.getResultConf() != null && Utils.getResultConf().getAnnouncementConf().type == 1) {
                    DialogLauncher.show(activity, LGameAnnouncementDialog.class, DialogLauncher.newParams().put("key_show_back", false).put("key_show_close", true));
                } else {
                    DialogLauncher.closeAll(activity);
                }
            }
        }
    }

    @Override
    public void onClickBack() {
        // Clears the pause after going back, so shaking resumes once the dialog is gone.
        DialogLauncher.goBack(activity);
        ShakeManager.isPaused = false;
    }

    /**
     * Left empty so the hardware back key does nothing; the dialog can only be left through its
     * buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public String toString() {
        return "NRND";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the resend countdown so its task stops posting label updates to a dialog that is
        // gone.
        stopCountdown();
        Constants.isRealNameShowing = false;
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        TrackEvent.T("c_realname_end");
    }

    /**
     * Calls stopCountdown first so that two timers never tick at once. The task decrements the
     * counter on the Timer thread and posts the label update to the view. The first tick runs at
     * once and shows 59; the sixtieth tick reaches 0, stops the timer, restores the label, enables
     * the button and resets the counter to 60.
     */
    private void startCountdown() {
        stopCountdown();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        getCodeButton.setText(activity.getString(ResourceIdResolver.resolveId(activity, R.string.zzsdk_get_code_time_), countdownSeconds + ""));
                        if (countdownSeconds == 0) {
                            stopCountdown();
                            getCodeButton.setText(getString(R.string.zzsdk_get_code));
                            getCodeButton.setEnabled(true);
                            countdownSeconds = 60;
                        }
                    }
                });
            }
        };
        countdownTimer = new Timer();
        countdownTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so the field is nulled and startCountdown
     * builds a new one.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.purge();
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * 提交实名认证
     */
    private void submitRealName() {
        // Checks run in the order name, ID card, then phone and code. Each failure scrolls to the
        // field, focuses it, shows the checker's message, logs the reason and returns without any
        // request.
        TrackEvent.T("c_input_namemsg_start");
        realName = nameEditText.getText().toString().trim();
        Pair<Boolean, String> result = SessionManager.checkName(realName);
        if (!result.first) {
            // The scroll lands 50 px above the info block for the name and 50 px below its top for
            // the card number.
            scrollView.smoothScrollTo(0, personalInfoLayout.getTop() - 50);
            nameEditText.requestFocus();
            showToast(result.second+"");
            TrackEvent.T("c_input_namemsg_end", "is_success", "0",
                    "reason", "username input error", "type", Utils.getResultConf() == null || Utils.getResultConf().getNeedPhone() != 1? "idcard":"idcard_and_phone");

            return;
        }
        idCardNumber = cardNumEditText.getText().toString().trim();
        result = SessionManager.checkIdCard(idCardNumber);
        if (!result.first) {
            scrollView.smoothScrollTo(0, personalInfoLayout.getTop() + 50);
            cardNumEditText.requestFocus();
            showToast(result.second);
            TrackEvent.T("c_input_namemsg_end", "is_success", "0",
                    "reason", "idcard input error", "type", Utils.getResultConf() == null || Utils.getResultConf().getNeedPhone() != 1? "idcard":"idcard_and_phone");

            return;
        }

        // This matches the condition that shows the phone rows, except that a null config skips
        // the check here.
        if (Utils.getResultConf() != null && Utils.getResultConf().getNeedPhone() == 1
                && (SessionManager.getInstance(activity).getPhone() == null || SessionManager.getInstance(activity).getPhone().length() == 0)) {
            phoneNumber = phoneEditText.getText().toString().trim();
            result = SessionManager.checkPhone(phoneNumber);
            if (!result.first) {
                scrollView.smoothScrollTo(0, phoneLayout.getTop());
                phoneEditText.requestFocus();
                showToast(result.second);
                TrackEvent.T("c_input_namemsg_end", "is_success", "0",
                        "reason", "phone input error", "type", Utils.getResultConf().getNeedPhone() != 1? "idcard":"idcard_and_phone");

                return;
            }

            smsCode = codeEditText.getText().toString().trim();
            if (smsCode == null || smsCode.length() == 0) {
                scrollView.smoothScrollTo(0, codeLayout.getTop());
                codeEditText.requestFocus();
                showToast(ErrorCode2.VERIFIED_CODE_NULL.resolveTip(activity));
                TrackEvent.T("c_input_namemsg_end", "is_success", "0",
                        "reason", "sms code input error", "type", Utils.getResultConf().getNeedPhone() != 1? "idcard":"idcard_and_phone");

                return;
            }
        }

        TrackEvent.T("c_input_namemsg_end", "is_success", "1",
                "reason", "success", "type", Utils.getResultConf() == null || Utils.getResultConf().getNeedPhone() != 1? "idcard":"idcard_and_phone");

        showLoadingText(getString(R.string.zzsdk_wait));
        String token = SessionManager.getInstance(activity).getToken();
        if (TextUtils.isEmpty(token)) {
            token = SessionManager.getInstance(activity).getAccessToken();
        }
        HttpApi.getInstance().setRealName(activity, token, realName, idCardNumber, phoneNumber, smsCode, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult result) {
                // The listener may be called off the main thread, so all UI work is moved there.
                Utils.runOnMainThread(() -> dispatchResult(result));
            }

          private void dispatchResult(BaseResult result){
              if (result.isSuccess()) {  //认证成功
                  // Here "type" comes from whether an SMS code was entered, not from the config.
                  TrackEvent.T("c_realname_result", "is_success", "1", "type", TextUtils.isEmpty(smsCode) ? "idcard" : "idcard_and_phone", "reason", "success", "status", String.valueOf(result.mErrorCode));
                  TouristSurplusTimeFloat.getInstance().hide();
                  // On success, mErrorCode picks the follow-up. 100 and 101 open the government
                  // tip, 102 offers switching account or quitting, 103 and 104 give a notice that
                  // switches account, and any other code goes to onRealNameSuccess.
                  switch (result.mErrorCode) {
                      case 101://政府提示
                      case 100: //政府提示
                          // Passes false for 100 and true for 101; showGovDialog uses this only to
                          // decide the cancel button label.
                          showGovDialog(result.mErrorCode == 100  ? false: true, result);
                          break;
                      case 102:
                          ProtocolTipDialog dialog = new ProtocolTipDialog(activity).setTitleText("温馨提示").setContent(result.getErrDesc());
                          dialog.setCancelButton("切换账号", new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  dialog.dismiss();
                                  // Online-duration counting and reporting stop before the account
                                  // switch.
                                  OnlineDurationUtil.getInstance().setCountdownEnabled(false);
                                  OnlineDurationUtil.getInstance().stopReportTimer();
                                  switchAccount(true);
                              }
                          });
                          dialog.setSureButton("长大再见", new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  dialog.dismiss();
                                  // After a 300 ms delay the activity is finished and
                                  // System.exit(0) ends the whole process.
                                  new Handler().postDelayed(() -> exitApp(), 300);
                              }
                              private void exitApp() {
                                  activity.finish();
                                  System.exit(0);
                              }
                          }).show();
                          break;
                      case 103:
                      case 104:
                          ProtocolTipDialog dialog2 = new ProtocolTipDialog(activity).setTitleText("温馨提示").setContent(result.getErrDesc());
                          dialog2.setSureButton("我知道了，这就休息去～", new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  dialog.dismiss();
                                  OnlineDurationUtil.getInstance().setCountdownEnabled(false);
                                  OnlineDurationUtil.getInstance().stopReportTimer();
                                  switchAccount(true);
                              }
                          }).show();
                          break;
                      default:
                          onRealNameSuccess(result);
                          break;
                  }
              } else {
                  // The failure toast, tracking and hiding of the loader wait 300 ms; the dialog
                  // stays open for another try.
                  handler.postDelayed(new Runnable() {
                      @Override
                      public void run() {
                          showToast(result.getErrDesc());
                          TrackEvent.T("c_realname_result", "is_success", "0", "type", TextUtils.isEmpty(smsCode) ? "idcard" : "idcard_and_phone", "reason", result.getErrDesc());
                          hideLoading();
                      }
                  }, 300);
              }
          }
        });
    }

    /**
     * Clears the pause, then routes in the same order as onClickClose. For example, with
     * payIcValidate 0, realnameType 0, forbidBack false, not opened from the remaining-time
     * dialog, and announcement type 1, the announcement opens; realnameType 1 or forbidBack closes
     * all dialogs instead. The result must be an AccountStatusResult wherever it is cast.
     */
    private void handleResult(BaseResult result) {
        ShakeManager.isPaused = false;
        if (userType == 3) {
            if (realnameType == 0 && idCheckStatus == 3) {
                if (forbidBack){
                    DialogLauncher.closeAll(activity);
                } else {
                    if(isFromRemainingDialog){
                        DialogLauncher.closeCurrent(activity);
                    }else {
                        if (Utils.getResultConf() != null && Utils.getResultConf().getAnnouncementConf().type == 1) {
                            DialogLauncher.show(activity, LGameAnnouncementDialog.class, DialogLauncher.newParams().put("key_show_back", false).put("key_show_close", true));
                        } else {
                            DialogLauncher.closeAll(activity);
                        }
                    }
                }
                return;
            }
            if (realnameType == 1 && idCheckType == 3) {
                if (Utils.getResultConf() != null && Utils.getResultConf().getNeedAdultCheck() != 0) {
                    ((AccountStatusResult) result).getIsAdult();
                }
                DialogLauncher.closeCurrent(activity);
                return;
            }
        }
        // In the pay branch the dialog closes only itself when realnameType is 1, forbidBack is
        // set, it was opened from the remaining-time dialog, the config is null or the
        // announcement type is not 1; otherwise the announcement opens.
        if (payIcValidate != 0) {
            if (Utils.getResultConf() == null || Utils.getResultConf().getNeedAdultCheck() == 0) {
                if (realnameType == 1 || forbidBack || isFromRemainingDialog || Utils.getResultConf() == null || Utils.getResultConf().getAnnouncementConf().type != 1) {
                    DialogLauncher.closeCurrent(activity);
                } else {
                    DialogLauncher.show(activity, LGameAnnouncementDialog.class, DialogLauncher.newParams().put("key_show_back", false).put("key_show_close", true));
                }
            } else {
                boolean isAdult = ((AccountStatusResult) result).getIsAdult() == 0;
                if (isAdult) {
                    if (realnameType == 1 || forbidBack || isFromRemainingDialog || Utils.getResultConf() == null || Utils.getResultConf().getAnnouncementConf().type != 1) {
                        DialogLauncher.closeCurrent(activity);
                    } else {
                        DialogLauncher.show(activity, LGameAnnouncementDialog.class, DialogLauncher.newParams().put("key_show_back", false).put("key_show_close", true));
                    }
                } else {
                    if (realnameType == 1 || forbidBack || isFromRemainingDialog || Utils.getResultConf() == null || Utils.getResultConf().getAnnouncementConf().type != 1) {
                        DialogLauncher.closeCurrent(activity);
                    } else {
                        DialogLauncher.show(activity, LGameAnnouncementDialog.class, DialogLauncher.newParams().put("key_show_back", false).put("key_show_close", true));
                    }
                }
            }
        } else {
            if (realnameType != 1 && !forbidBack) {
                if(isFromRemainingDialog){
                    DialogLauncher.closeCurrent(activity);
                }else {
                    if (Utils.getResultConf() != null && Utils.getResultConf().getAnnouncementConf().type == 1) {
                        DialogLauncher.show(activity, LGameAnnouncementDialog.class, DialogLauncher.newParams().put("key_show_back", false).put("key_show_close", true));
                    } else {
                        DialogLauncher.closeAll(activity);
                    }
                }
            } else {
                DialogLauncher.closeAll(activity);
            }
        }
    }

    /**
     * setParams assigns forbidBack from the "forbid_back" param, so a value set here before
     * setParams runs is overwritten.
     */
    public void setForbidBack(boolean forbidBack) {
        this.forbidBack = forbidBack;
    }

    /**
     * Adulthood here is getIsAdult() == 1; it sets ShakeManager.isVisible, and isShaking is set in
     * every case. The tip dialog appears only when showTips is 1 and isVisible is still false.
     * That tip dialog closes this dialog first, then offers a switch or, after 300 ms, the normal
     * handleResult routing.
     */
    private void onRealNameSuccess(BaseResult result) {
        int showTip = ((AccountStatusResult) result).getShowTips();
        boolean isAdult = ((AccountStatusResult) result).getIsAdult() == 1;
        if (isAdult) {
            ShakeManager.isVisible = true;
        }
        ShakeManager.isShaking = true;

        hideLoading();
        showToast(getString(R.string.zzsdk_auth_realname_succeed));

        if (showTip == 1 && !ShakeManager.isVisible) {
            String tip = ((AccountStatusResult) result).getTips();
            // A missing tip is shown as empty content rather than null.
            if(TextUtils.isEmpty(tip)){
                tip = "";
            }
            DialogLauncher.closeCurrent(activity);
            new ProtocolTipDialog(activity).setTitleText("温馨提示").setContent(tip).setCancelButton("切换账号", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switchAccount(true);
                }
            }).setSureButton("继续游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    new Handler().postDelayed(() -> resume(result), 300);
                }
                private void resume(BaseResult result) {
                    handleResult(result);
                }
            }).show();
        } else {
            handleResult(result);
        }
    }

    /**
     * The reminder's cancel button closes every dialog; its sure button only dismisses the
     * reminder, leaving verification open.
     */
    private void showQuitReminder() {
        new ProtocolTipDialog(activity).setTitleText(getString(R.string.zzsdk_kindly_reminder)).setContent(getString(R.string.zzsdk_kindly_reminder_tip2)).setCancelButton(getString(R.string.zzsdk_login_real_name_not_agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DialogLauncher.closeAll(activity);
            }
        }).setSureButton(getString(R.string.zzsdk_login_real_name_agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Checks the name before the phone, so a bad name is reported even when the phone is also bad.
     * The button is disabled and the countdown starts only after a successful reply; failures,
     * including a null response, go to ToastUtils.showError.
     */
    private void requestCode(String phone, String name, String token) {
        Pair<Boolean, String> result = SessionManager.checkName(name);
        if (!result.first) {
            showToast(result.second+"");
            return;
        }
        result = SessionManager.checkPhone(phone);
        if (!result.first) {
            showToast(result.second);
            return;
        }

        showLoading();
        HttpApi.getInstance().getRealNameCode(activity, token, name, phone, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult response) {
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (response != null && response.isSuccess()) {
                            getCodeButton.setEnabled(false);
                            showToastRes(R.string.zzsdk_get_code_succeed);
                            startCountdown();
                        } else {
                            ToastUtils.showError(activity, response, null);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResult2(Boolean response) {

    }

    private void showGovDialog(boolean isCancelable, BaseResult result) {
        String sure = getString(R.string.zzsdk_i_know);
        // For code 100 the cancel label is empty; for 101 it reuses the acknowledge text.
        String cancel = !isCancelable ? "" : sure;

        new ProtocolTipDialog(activity).setTitleText(getString(R.string.zzsdk_kindly_reminder)).setContent(((AccountStatusResult) result).getTips())
                .setSureButton(getString(R.string.zzsdk_change_account), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OnlineDurationUtil.getInstance().setCountdownEnabled(false);
                        OnlineDurationUtil.getInstance().stopReportTimer();
                        Logger.d("showGovDialog..change..account...forbidBack:" + forbidBack);
                        dialog.dismiss();
                        Logger.d("showGovDialog..change..account...mContext:" + activity.getClass());
                        Logger.d("showGovDialog..change..account...getMainActivity:" + com.ralsatec.official.util.Utils.getMainActivity().getClass());
                        switchAccount(true);
                    }
                }).setCancelButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onRealNameSuccess(result);
            }
        }).show();
    }

    /**
     * Inside an SDK activity the login history dialog opens, and isCancelable shows its close
     * button and hides back. Elsewhere all dialogs close and the login view opens through
     * RalsaTecManager.
     */
    private void switchAccount(boolean isCancelable) {
        if (activity instanceof SdkActivityMarker) {
            // isCancelable is also passed as the launcher's final argument.
            DialogLauncher.show(activity, LoginHistoryNewDialog.class, params().put("key_show_close", isCancelable).put("key_do_not_callback", false).put("key_open_login", false).put("key_switch_dialog", true).put("key_show_back", isCancelable ? false : true), isCancelable);
        } else {
            DialogLauncher.closeAll(activity);
            // The login view is opened with the handler and request code held by ShakeManager.
            RalsaTecManager.getInstance(activity).showLoginView(ShakeManager.mainHandler, ShakeManager.requestCode, false, false);
        }
    }
}
