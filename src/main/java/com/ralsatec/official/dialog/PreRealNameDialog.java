/*
 * Prompts for real-name verification in one of two flows chosen by the realnameType argument: 0
 * for login, 1 for payment. applyArguments stores the flow, the pay layout and payIcValidate, and
 * initViews adapts the tip text, the button label and the remaining-time row to them. onResume
 * refreshes the remaining minutes from the server into Constants.loginState and the label. One
 * button opens NewRealNameDialog. The other skips verification, which in login either continues
 * login or shows the announcement, and in payment closes the pay layout. The dialog size is
 * derived from the screen size and density and cached statically.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.UserInfoResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.layout.PageLayout;
import com.ralsatec.official.layout.pay.PayLayout;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.Utils;

import java.util.Map;

/**
 * 预实名弹窗
 */
public class PreRealNameDialog extends BaseViewDialog {
    /**
     * The cached sizes are static, so they are computed once and shared by every instance of this
     * dialog for the life of the process. Later rotations or display changes do not update them.
     */
    private static int cachedWidth = 0;
    private static int cachedHeight = 0;
    private TextView tipsView;
    private TextView surplusTimeView;
    private LinearLayout surplusTimeLayout;
    private FancyButton nextTimeButton;
    private FancyButton goButton;
    private PayLayout payLayout;
    /**
     * 1 selects the payment flow and 0, the default when no argument is given, selects the login
     * flow. With any other value both buttons do nothing.
     */
    private int realNameType;
    private int payIcValidate;


    public PreRealNameDialog(Activity activity) {
        this(activity, ResourceIdResolver.resolveId(activity, R.style.ZZThemeCustomDialog));
    }

    public PreRealNameDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    @Override
    public int getHeight() {
        if (cachedHeight > 0) {
            return cachedHeight;
        }

        // Densities above 720 dpi shrink the size. At 960 dpi the scale is 0.75, so with a lowest
        // screen side of 1080 px the height is 1080 * 0.75 * 0.8 = 648 px. At 480 dpi the scale of
        // 1.5 is capped to 1, giving 864 px. The result is then capped by 210 dp.
        final float scale = (float) 720 / displayMetrics.densityDpi;

        final float multiplier = scale > 1 ? 1 : scale;

        // getting the lowest resolution
        final int lowestResolution = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // set height to scale height or 210dp
        cachedHeight = Math.min((int) (lowestResolution * multiplier * 0.80), dpToPx(210));

        // if height exceeds the lowest resolution, return lowest resolution
        if (cachedHeight > lowestResolution) {
            cachedHeight = lowestResolution;
        }

        return cachedHeight;
    }

    @Override
    public int getWidth() {
        if (cachedWidth > 0) {
            return cachedWidth;
        }

        // This uses the same scaling as getHeight, with 0.9 and a 326 dp cap. At 960 dpi with a
        // 1080 px lowest side the width is 1080 * 0.75 * 0.9 = 729 px.
        final float scale = (float) 720 / displayMetrics.densityDpi;

        final float multiplier = scale > 1 ? 1 : scale;

        // getting the lowest resolution
        final int lowestResolution = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // set width to scale width or 326dp
        cachedWidth = Math.min((int) (lowestResolution * multiplier * 0.9), dpToPx(326));

        // if width exceeds the lowest resolution, return lowest resolution
        if (cachedWidth > lowestResolution) {
            cachedWidth = lowestResolution;
        }

        return cachedWidth;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = getViewId(v);
        if (id == R.id.btn_real_name_next_time) {
            if (realNameType == 1) {
                // 判断payLayout
                if (payLayout != null && payLayout instanceof PageLayout) {
                    ((PageLayout) payLayout).close(true);
                }
            } else if (realNameType == 0) {
                // In the login flow, skipping verification shows the game announcement when the
                // config marks it enabled with status 1. When the config is null or the status is
                // anything else, login continues directly.
                if (Utils.getResultConf() != null && Utils.getResultConf().getAnnouncementConfig().status == 1) {
                    DialogLauncher.show(activity, LGameAnnouncementDialog.class, DialogLauncher.params().put("key_show_back", false).put("key_show_close", true));
                } else {
                    DialogLauncher.continueLogin(activity);
                }
            }
        } else if (id == R.id.btn_real_name_go) {
            if (realNameType == 1) {
                // The payment flow forwards payIcValidate, payLayout and realnameType 1 to
                // NewRealNameDialog and hides its back button. The login flow below passes none of
                // these and shows the back button.
                DialogLauncher.show(activity, NewRealNameDialog.class,
                        DialogLauncher.params().put("key_show_close", true).put("key_show_back", false).put("payIcValidate", payIcValidate).put("payLayout", payLayout).put("realnameType", 1), true);
            } else if (realNameType == 0) {
                DialogLauncher.show(activity, NewRealNameDialog.class, DialogLauncher.params().put("key_show_close", true).put("key_show_back", true));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume fetches the user details again with the session token. On success the
        // remaining minutes go into Constants.loginState, which initViews also reads, and into the
        // label once it exists. A null or failed result changes nothing.
        HttpApi.getInstance().getUserDetail(activity, SessionManager.getInstance(activity).getToken(), new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult result) {
                final UserInfoResult info = (UserInfoResult) result;
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        if (info != null && info.isSuccess()) {
                            Constants.loginState = info.surplusOnlineTime;
                            // 更新剩余游戏时长
                            if (PreRealNameDialog.this.surplusTimeView != null) {
                                PreRealNameDialog.this.surplusTimeView.setText(info.surplusOnlineTime + "分钟");
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_pre_real_name;
    }

    @Override
    public String toString() {
        return "PRND";
    }

    @Override
    public void applyArguments(Map<String, Object> arguments) {
        super.applyArguments(arguments);
        // The casts require realnameType and payIcValidate to be Integer and payLayout to be a
        // PayLayout or null; any other type throws ClassCastException. A missing payLayout sets
        // the field to null, while missing numbers keep the field's previous value.
        this.payLayout = (PayLayout) arguments.get("payLayout");
        Object realNameTypeInt = arguments.get("realnameType");
        Object payIcValidate = arguments.get("payIcValidate");
        if (realNameTypeInt != null) {
            realNameType = (int) realNameTypeInt;
        }
        if (payIcValidate != null) {
            this.payIcValidate = (int) payIcValidate;
        }
    }

    @Override
    public void initViews() {
        // 设置弹窗模式
        setBackCancelable(false);
        // With back key and outside touch both disabled, the dialog can only be left through one
        // of its two buttons.
        setOutsideTouchable(false);
        setTitleVisible(false);
        nextTimeButton = (FancyButton) findViewById(R.id.btn_real_name_next_time);
        nextTimeButton.setOnClickListener(this);
        // realNameType is read here, so it only changes the layout if applyArguments has set it
        // before initViews runs.
        if (realNameType == 1) {
            nextTimeButton.setText(getString(R.string.zzsdk_i_know));
        }
        goButton = (FancyButton) findViewById(R.id.btn_real_name_go);
        goButton.setOnClickListener(this);
        tipsView = (TextView) findViewById(R.id.pre_real_name_tips);
        surplusTimeView = (TextView) findViewById(R.id.pre_real_name_surplus_time);
        // Starts with the last known minutes from Constants.loginState; onResume replaces them
        // with a fresh value.
        surplusTimeView.setText(Constants.loginState + "分钟");
        surplusTimeLayout = (LinearLayout) findViewById(R.id.pre_real_name_surplus_ll);
        if (realNameType == 1) {
            tipsView.setText("亲爱的玩家，您好：\n" +
                    "根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》，您的账号为非正式账号，禁止游戏内充值，请尽快完成实名认证。");
            surplusTimeLayout.setVisibility(View.GONE);
        }
        // The remaining-time row is hidden in the payment flow and also whenever no minutes are
        // left, for example when loginState is 0 or negative.
        if (Constants.loginState <= 0) {
            surplusTimeLayout.setVisibility(View.GONE);
        }
    }

}
