/*
 * Full-screen form for changing the real-name data of the signed-in account. It shows the account
 * icon and uid, takes a name and an ID-card number, and submits them with the access token through
 * HttpApi.setRealName. A confirm tap validates both fields and asks for extra confirmation when
 * the ID card gives an age under 18, then calls submitRealName. That method validates again, shows
 * progress and, on success, stores the new status in LoginManager and reopens RealNameInfoDialog
 * with the resulting status.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.entity.result.AccountStatusResult;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.AlertDialogBuilder;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.login.ChannelUiHelper;
import com.ralsatec.official.util.LoginManager;
import com.ralsatec.official.util.Utils;

public class FullScreenModifyRealNameDialog extends BaseViewDialog {
    private LoginManager userInfo;
    private EditText realNameEt;
    private EditText cardIdEt;
    private String realName;
    private String idCard;
    private String phone;
    private String verificationCode;


    public FullScreenModifyRealNameDialog(Activity context) {
        super(context);
    }

    @Override
    public int getDialogWidth() {
        // MATCH_PARENT for both sides makes the dialog fill the window.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = getViewId(v);

        if (id == R.id.confirm_btn) {

            // Reads and trims the field into realName inside the validation call; a failed check
            // focuses the field, shows the returned message and stops before the age check.
            Pair<Boolean, String> nameResult = LoginManager.checkNickname
                    (realName = realNameEt.getText().toString().trim());

            if (!nameResult.first) {
                realNameEt.requestFocus();
                showMessage("" + nameResult.second);
                return;
            }

            Pair<Boolean, String> idResult = LoginManager.checkNotEmpty
                    (idCard = cardIdEt.getText().toString().trim());

            if (!idResult.first) {
                cardIdEt.requestFocus();
                showMessage(idResult.second);
                return;
            }

            // Age comes from the trimmed ID-card text; an age of 18 or more goes straight to
            // submitRealName with no prompt.
            int age = Utils.getAgeFromIdCard(cardIdEt.getText().toString().trim());

            if (age < 18) {

                // Under 18 the submission waits for the user: confirm dismisses the prompt and
                // submits, while cancel only dismisses and leaves the form as it was.
                new AlertDialogBuilder(activity).setTitle(getString(R.string.zzsdk_kindly_reminder))
                        .setTitleSize(16.0F).styleTitle().setMessage("您提交的实名信息为未成年，更改为未成年信息后将纳入国家防沉迷系统，请确认您要更改为未成年。")
                        .setMessageSize(14.0F).setMessageColor(R.color.zzsdk_first_text_color).setMessagePadding(14)
                        .styleMessage().styleButtons().setPositiveButton(getString(R
                                        .string.zzsdk_confirm),
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    submitRealName();
                                })
                        .setNegativeButton(getString(R.string.zzsdk_cancle),
                                (dialog, which) -> dialog.dismiss()).show();
                // Returning here stops the minor case from submitting before the user answers the
                // prompt.
                return;
            }
            submitRealName();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_full_screen_modify_real_name;
    }

    @Override
    public String toString() {
        return "FSMRND";
    }

    @Override
    public void initViews() {
        setupWindow();
        setTitle(R.string.zzsdk_modify_real_name_info);

        setStatusBarColor(R.color.zzsdk_real_name_status_bg);

        userInfo = LoginManager.getInstance(activity);

        // In portrait only, 20 dp padding goes on every side of the account panel and on the left
        // and right of the root; landscape keeps the layout's own padding.
        if (!Utils.isLandscapeOrientation(activity)) {

            int padding = dpToPx(20);

            View accountInfoView = findViewById(R.id.account_info_layout);
            accountInfoView.setPadding(padding, padding, padding, padding);

            View rootView = findViewById(R.id.full_screen_modify_real_name_root);
            rootView.setPadding(padding, 0, padding, 0);
        }

        ImageView accountImg = findViewById(R.id.icon_user_type_img);

        ChannelUiHelper.getInstance().setAccountIcon(activity, accountImg, LoginManager
                .getInstance(activity).getLoginState());

        TextView accountTxt = findViewById(R.id.account_txt);

        String uid = LoginManager.getInstance(activity).getUid();

        // Accounts without a uid show the serialized login state in place of the empty uid.
        if (TextUtils.isEmpty(uid)) {
            uid = LoginManager.getInstance(activity).serializeLoginState();
        }
        accountTxt.setText(uid);

        realNameEt = findViewById(R.id.real_name_et);
        cardIdEt = findViewById(R.id.card_id_et);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
    }

    /**
     * 提交实名信息
     */
    private void submitRealName() {
        // Validation repeats here because the under-18 confirm button also reaches this method,
        // and the fields are read again at that moment.
        Pair<Boolean, String> nameResult = LoginManager.checkNickname
                (realName = realNameEt.getText().toString().trim());

        if (!nameResult.first) {
            realNameEt.requestFocus();
            showMessage("" + nameResult.second);
            return;
        }

        Pair<Boolean, String> idResult = LoginManager.checkNotEmpty
                (idCard = cardIdEt.getText().toString().trim());

        if (!idResult.first) {
            cardIdEt.requestFocus();
            showMessage(idResult.second);
            return;
        }

        // Progress stays up on success, where this dialog hands over to RealNameInfoDialog; only
        // the failure branch hides it.
        showProgress(getString(R.string.zzsdk_wait));

        String accessToken = userInfo.getAccessToken();

        HttpApi.getInstance().setRealName(activity, accessToken, realName, idCard, phone,
                verificationCode, new IBaseResultListener() {
                    @Override
                    public void onResult(BaseResult result) {
                        // All result handling is posted through Utils.runOnMainThread before it
                        // touches views or dialogs.
                        Utils.runOnMainThread(() -> {
                            if (result.isSuccess()) {
                                int status;
                                // A successful result is cast to AccountStatusResult to read its
                                // error code and adult flag.
                                AccountStatusResult accountStatusResult = (AccountStatusResult) result;
                                // Every successful change is recorded: an adult may change once.
                                LoginManager.getInstance(activity).setRealNameModified(true);

                                // Codes 100 and 101 on a success map to status 3 and are stored as
                                // the channel type. Otherwise the adult flag decides: isAdult 1
                                // stores 20 and passes 2, and isAdult 0 stores 10 and passes 1.
                                if (accountStatusResult.mErrorCode == 100 || accountStatusResult.mErrorCode == 101) {
                                    status = 3;
                                    LoginManager.getInstance(activity).setChannelType
                                            (accountStatusResult.mErrorCode);
                                } else {
                                    if (accountStatusResult.getIsAdult() != 0) { //成人
                                        LoginManager.getInstance(activity).setStatus(20);
                                        status = 2;
                                    } else { //未成年
                                        LoginManager.getInstance(activity).setStatus(10);
                                        status = 1;
                                    }
                                }
                                // Any open RealNameInfoDialog is closed first, so the one opened
                                // next carries the new KEY_REAL_NAME_STATUS value.
                                DialogLauncher.closeDialog(activity,
                                        RealNameInfoDialog.class);
                                DialogLauncher.openDialog(activity,
                                        RealNameInfoDialog.class,
                                        buildParams().with("KEY_REAL_NAME_STATUS",
                                                Integer.valueOf(status)), true);
                            } else {
                                // On failure the form stays open with its input, and the server's
                                // error description is shown.
                                hideLoading();
                                showMessage(result.getErrDesc());
                            }
                        });

                    }
                });
    }


}
