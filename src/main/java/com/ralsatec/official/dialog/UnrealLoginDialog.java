/*
 * Presents the login choices of an SDK dialog and starts the chosen login. The phone config key
 * picks one of two layouts, either a phone-number entry with a row of channel buttons or a grid of
 * methods. Either way, a click reaches one of the login* or open* helpers. Third-party channels go
 * through ThirdController, which reports back through the OnLoginListener callbacks. A success
 * there is exchanged with HttpApi.doLoginThird, and a successful server login opens CustomWebAct
 * with request code 1002. The loginPending flag, the shared dismissLoadingTask and the main
 * handler work together so that the loading spinner is hidden when the user returns without a
 * callback.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.activity.CustomWebAct;
import com.ralsatec.official.analyze.DataAnalyzeUtils;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.data.LoginMethod;
import com.ralsatec.official.compat.CompatHelper;
import com.ralsatec.official.dialog.adapter.LoginMethodAdapter;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.CustomHorizontalScrollView;
import com.ralsatec.official.lib.widget.EditTextWithDel;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.ThirdController;
import com.ralsatec.official.third.domain.LoginResult;
import com.ralsatec.official.third.interfaces.OnLoginListener;
import com.ralsatec.official.util.ConnectionUtil;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.FlagHolder;
import com.ralsatec.official.util.LoginManager;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own OnLoginListener, so every ThirdController.loginThird call started here reports
 * its result to onLoginSucceed, onLoginFailed or onLoginCancel below.
 */
@Deprecated
public class UnrealLoginDialog extends BaseViewDialog implements OnLoginListener {

    /**
     * Channel flags are all set once in initViews and read by both layout paths. A channel is on
     * only when its ThirdChannel says it is supported (where checked) and its config value equals
     * "1".
     */
    private boolean qqEnabled;
    private boolean wechatEnabled;
    private boolean touristEnabled;
    private boolean phoneEnabled;
    private boolean platformEnabled;
    private boolean taptapEnabled;
    private boolean hykbEnabled;
    private boolean qqQrEnabled;
    private boolean wechatQrEnabled;
    private boolean douyinEnabled;
    /**
     * Obtained in initViews and passed to each HttpApi login request.
     */
    private LoginManager accountManager;

    /**
     * Set to true just before handing control to a third-party login. onResume consumes it, and
     * the three listener callbacks clear it.
     */
    private boolean loginPending = false;
    /**
     * Kept as a single instance so that removeCallbacks in the listener callbacks can cancel the
     * exact task that onResume posted.
     */
    private Runnable dismissLoadingTask = new Runnable() {
        @Override
        public void run() {
            hideLoading();
        }
    };

    /**
     * Assigned only by setupLoginLayout, so both stay null when the grid layout is used.
     */
    private EditTextWithDel phoneInput;
    private FancyButton nextButton;

    /**
     * Resolves the dialog theme through ResourceIdResolver before delegating to the two-argument
     * constructor.
     */
    public UnrealLoginDialog(Activity activity){
        this(activity, ResourceIdResolver.resolveId(activity, R.style.ZZThemeCustomDialog));
    }


    public UnrealLoginDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    /**
     * Returns a fixed short tag instead of the default class-and-hash form.
     */
    @Override
    public String toString() {
        return "ULD";
    }


    //登录渠道布局
    @Override
    public int getLayoutId() {
        // Reads the same key with the same default "1" as phoneEnabled in initViews, so the
        // inflated layout matches the setup path chosen there as long as the config does not
        // change in between.
        String phoneLoginState = Utils.getThirdLoginConf("phone", "enabled", "1");
        if (phoneLoginState.equals("1"))
            return R.layout.zzsdk_dialog_login_with_phone;
        else
            return R.layout.zzsdk_dialog_login_without_phone;
    }

    @Override
    public void initViews() {
        setTitle("账号授权");
        accountManager = LoginManager.getInstance(activity);
        ((ImageView) findViewById(R.id.imgIcon)).setVisibility(View.GONE);
        // Missing config counts as enabled for QQ, WeChat, TapTap, tourist and phone, because
        // their default is "1". For example, a supported QQ channel with no "enabled" entry gives
        // qqEnabled = true.
        qqEnabled = ThirdChannel.QQ.isSupport()
                && Utils.getThirdLoginConf(ThirdChannel.QQ.getTag(), "enabled", "1").equals("1");
        wechatEnabled = ThirdChannel.WE_CHAT.isSupport()
                && Utils.getThirdLoginConf(ThirdChannel.WE_CHAT.getTag(), "enabled", "1").equals("1");
        touristEnabled = Utils.getThirdLoginConf("tourist", "enabled", "1").equals("1");
        phoneEnabled = Utils.getThirdLoginConf("phone", "enabled", "1").equals("1");
        taptapEnabled = ThirdChannel.TAPTAP.isSupport()
                && Utils.getThirdLoginConf(ThirdChannel.TAPTAP.getTag(), "enabled", "1").equals("1");
        // The HYKB flag is looked up under the fixed key "kuaibao" rather than the channel tag,
        // and it defaults to off.
        hykbEnabled = ThirdChannel.HYKB.isSupport()
                && Utils.getThirdLoginConf("kuaibao", "enabled", "0").equals("1");
        // The platform account entry has no ThirdChannel support check and is off unless
        // "accSwitch" is explicitly "1".
        platformEnabled = Utils.getThirdLoginConf("accSwitch", "enabled", "0").equals("1");
        qqQrEnabled = ThirdChannel.QQ_QR.isSupport()
                && Utils.getThirdLoginConf(ThirdChannel.QQ_QR.getTag(), "enabled", "0").equals("1");
        wechatQrEnabled = ThirdChannel.WECHAT_QR.isSupport()
                && Utils.getThirdLoginConf(ThirdChannel.WECHAT_QR.getTag(), "enabled", "0").equals("1");
        douyinEnabled = ThirdChannel.DOUYIN.isSupport()
                && Utils.getThirdLoginConf(ThirdChannel.DOUYIN.getTag(), "enabled", "0").equals("1");

        // With the gold theme, the platform layout is hidden only when the phone layout is in use.
        if (Utils.getIsGoldTheme() && phoneEnabled) {
            findViewById(R.id.layoutPlatform).setVisibility(View.GONE);
        }

        // Exactly one setup path runs. The phone path wires view ids to onClick, and the grid path
        // dispatches by title.
        if (phoneEnabled) {
            setupLoginLayout();
        } else {
            setupGridLoginMethods();
        }
    }

    /**
     * Holds the same list object that the grid adapter receives, so a clicked position indexes the
     * method the user actually sees.
     */
    private List<LoginMethod> loginMethods;

    /**
     * The order of the add calls is the grid order. For example, if only wechatEnabled and
     * touristEnabled are true, the list is [WeChat entry, quick game entry], and position 1 maps
     * to loginQuick.
     */
    private List<LoginMethod> buildLoginMethods() {
        int textColor = Color.parseColor("#ffffff");
        loginMethods = new ArrayList<>();
        // The first six methods are built even when disabled and are simply not added. The last
        // three are built only when their flag is set.
        LoginMethod wechatMethod = new LoginMethod(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_ic_wechat_without_phone),
                "微信", Color.parseColor("#5BB967"),textColor);
        if (wechatEnabled) {
            loginMethods.add(wechatMethod);
        }
        LoginMethod qqMethod = new LoginMethod(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_ic_qq_without_phone),
                "QQ", Color.parseColor("#4BABEC"),textColor);
        if (qqEnabled) {
            loginMethods.add(qqMethod);
        }
        LoginMethod tapTapMethod = new LoginMethod(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_ic_taptap_without_phone),
                "TapTap", Color.parseColor("#10BDD0"),textColor);
        if (taptapEnabled) {
            loginMethods.add(tapTapMethod);
        }
        // The account icon id comes from CompatHelper rather than a fixed drawable.
        LoginMethod accountMethod = new LoginMethod(ResourceIdResolver.resolveId(activity, CompatHelper.get_zzsdk_ic_account_without_phone()),
                "英雄账号", Color.parseColor("#F07984"),textColor);
        if (platformEnabled) {
            loginMethods.add(accountMethod);
        }
        LoginMethod quickGameMethod = new LoginMethod(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_ic_quickgame_without_phone),
                "快速游戏", Color.parseColor("#EAA93E"),textColor);
        if (touristEnabled) {
            loginMethods.add(quickGameMethod);
        }
        LoginMethod hykbMethod = new LoginMethod(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_ic_hykb),
                "好游快爆", Color.parseColor("#3CB265"),textColor);
        if (hykbEnabled) {
            loginMethods.add(hykbMethod);
        }
        if(wechatQrEnabled) {
            LoginMethod wechatQrMethod = new LoginMethod(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_ic_wechat_qr_small),
                    "微信扫码", Color.parseColor("#5BB967"), textColor);
            loginMethods.add(wechatQrMethod);
        }
        if(qqQrEnabled) {
            LoginMethod qqQrMethod = new LoginMethod(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_ic_qq_qr_small),
                    "QQ扫码", Color.parseColor("#4BABEC"), textColor);
            loginMethods.add(qqQrMethod);
        }
        if(douyinEnabled) {
            LoginMethod douyinMethod = new LoginMethod(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_ic_dou_yin),
                    "抖音", Color.parseColor("#FF4D00"), textColor);
            loginMethods.add(douyinMethod);
        }
        return loginMethods;
    }

    private void setupGridLoginMethods() {
        GridView gridView = (GridView) findViewById(R.id.gv_login_method);

        // buildLoginMethods also assigns the loginMethods field that the click listener below
        // reads.
        LoginMethodAdapter gridAdapter = new LoginMethodAdapter(activity,buildLoginMethods());
        gridView.setAdapter(gridAdapter);
        // Dispatch matches on the title text, so each string here must equal the title given in
        // buildLoginMethods exactly. An unmatched title falls through and does nothing.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (loginMethods != null) {
                String title = loginMethods.get(position).getTitle();
                if (title.equals("微信")) {
                    loginWithWeChat();
                } else if (title.equals("QQ")) {
                    loginWithQq();
                } else if (title.equals("TapTap")) {
                    loginWithTapTap();
                } else if (title.equals("英雄账号")) {
                    openAccountLogin();
                } else if (title.equals("快速游戏")) {
                    loginQuick();
                } else if (title.equals("好游快爆")) {
                    loginWithHykb();
                } else if (title.equals("QQ扫码")) {
                    loginWithQqQr();
                } else if (title.equals("微信扫码")) {
                    openWeChatQrLogin();
                }else if (title.equals("抖音")){
                    loginWithDouyin();
                }
            }
        });
    }

    /**
     * Counts the visible children of ll_login_method and decides whether the scroll bar is shown.
     */
    private int visibleMethodCount;

    private void setupLoginLayout() {
        // In this layout, the account entry is reached through llytPlatformLogin instead of
        // btnAccount.
        findViewById(R.id.btnAccount).setVisibility(View.GONE);
        View firstRowLayout = (LinearLayout) findViewById(R.id.ll_account_login);
        // Copies the current params into a LinearLayout.LayoutParams so that only the top margin
        // changes to 15 pixels, the unit setMargins uses.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(firstRowLayout.getLayoutParams());
        param.setMargins(0, 15, 0, 0);
        firstRowLayout.setLayoutParams(param);

        nextButton = (FancyButton) findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);
        nextButton.c(Color.parseColor("#9FA2A5"));
        nextButton.f(activity.getResources().getColor(ResourceIdResolver
                .resolveId(activity, R.color.zzsdk_main_button_not_enable_text_color)));
        phoneInput = (EditTextWithDel) findViewById(R.id.editTextPhone);
        // Sets the starting state from any text already present. Fewer than 11 characters leaves
        // the next button disabled and grey, which is the same threshold onTextChanged applies.
        String qstring = phoneInput.getText().toString();
        int qlength = qstring.length();
        if (qlength < 11) {
            nextButton.setEnabled(false);
            nextButton.setBackgroundColor(Color.parseColor("#9FA2A5"));
            nextButton.f(activity.getResources().getColor(ResourceIdResolver
                    .resolveId(activity, R.color.zzsdk_main_button_not_enable_text_color)));
        }
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // For example, typing the tenth character keeps the button disabled. The eleventh
                // enables it and switches it to the main visual colour, and deleting back to ten
                // reverts it.
                int qlength = charSequence.length();
                if (qlength >= 11) {
                    // Reaches the button through the static accessor at the end of the class
                    // rather than the field directly.
                    getNextButton(UnrealLoginDialog.this).setEnabled(true);
                    getNextButton(UnrealLoginDialog.this).setBackgroundColor(activity.getResources()
                            .getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_main_visual_color)));
                    getNextButton(UnrealLoginDialog.this).f(activity.getResources()
                            .getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_main_button_text_color_v2)));
                } else {
                    getNextButton(UnrealLoginDialog.this).setEnabled(false);
                    getNextButton(UnrealLoginDialog.this).setBackgroundColor(Color.parseColor("#9FA2A5"));
                    getNextButton(UnrealLoginDialog.this).f(activity.getResources().getColor(ResourceIdResolver
                            .resolveId(activity, R.color.zzsdk_main_button_not_enable_text_color)));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Each channel row follows its flag. The tourist row is hidden in this layout regardless
        // of touristEnabled.
        findViewById(R.id.layoutQQ).setVisibility(qqEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutWeChat).setVisibility(wechatEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutTourist).setVisibility(View.GONE);
        findViewById(R.id.layoutTaptap).setVisibility(taptapEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutHykb).setVisibility(hykbEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutPlatform).setVisibility(platformEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutQQQr).setVisibility(qqQrEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutWeChatQr).setVisibility(wechatQrEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutDouYin).setVisibility(douyinEnabled ? View.VISIBLE : View.GONE);

        ImageView platformLogoView = (ImageView) findViewById(R.id.platform_logo);
        TextView platformNameView = (TextView) findViewById(R.id.platform_name);

        // When FlagHolder is disabled, the platform entry uses the CompatHelper logo and the
        // platform account string. Otherwise it uses the tourist logo and the common string.
        if (!FlagHolder.getEnabled()) {
            CompatHelper.set_zzsdk_logo_platform(platformLogoView);
            platformNameView.setText(ResourceIdResolver.resolveId(activity, R.string.zzsdk_platform_accout));
        } else {
            platformLogoView.setImageResource(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_logo_tourist));
            platformNameView.setText(ResourceIdResolver.resolveId(activity, R.string.zzsdk_platform_accout_common));
        }
        // Every button registered here routes through onClick, which tells them apart by view id.
        findViewById(R.id.btnWeChat).setOnClickListener(this);
        findViewById(R.id.btnQQ).setOnClickListener(this);
        findViewById(R.id.llytTapLogin).setOnClickListener(this);
        findViewById(R.id.llytQuickLogin).setOnClickListener(this);
        findViewById(R.id.llytPlatformLogin).setOnClickListener(this);
        findViewById(R.id.layoutHykb).setOnClickListener(this);
        findViewById(R.id.btnWeChatQr).setOnClickListener(this);
        findViewById(R.id.btnQQQr).setOnClickListener(this);
        findViewById(R.id.btnDouYin).setOnClickListener(this);

        LinearLayout llLoginMethod = (LinearLayout) findViewById(R.id.ll_login_method);
        // This must run after the visibility calls above so that the count reflects the enabled
        // flags.
        for (int index = 0 ; index < llLoginMethod.getChildCount() ; ++index) {
            View child = llLoginMethod.getChildAt(index);
            if (child.getVisibility() == View.VISIBLE) {
                ++visibleMethodCount;
            }
        }

        FrameLayout flScrollBar = (FrameLayout) findViewById(R.id.fl_scroll_bar);
        // The scroll indicator appears only when more than four methods are visible. For example,
        // five visible methods show it, and four hide it.
        if (visibleMethodCount > 4) {
            flScrollBar.setVisibility(View.VISIBLE);
        } else {
            flScrollBar.setVisibility(View.GONE);
        }

        ImageView imgScrollBar = (ImageView) findViewById(R.id.img_scroll_bar);
        ImageView backView = (ImageView) findViewById(R.id.backView);

        CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView) findViewById(R.id.horizontal_scroll_login_method);
        // Each scroll event moves the indicator thumb to match the horizontal scroll position.
        scrollView.setOnScrollListener((scrollX, scrollRange) -> {
            updateScrollBar(flScrollBar, imgScrollBar, backView, scrollX, scrollRange);
        });
    }

    /**
     * Positions the thumb proportionally within the track width. For example, with a track width
     * of 200, a thumb width of 50, scrollX of 30 and scrollRange of 60, leftMargin = (200 − 50) ×
     * 30 / 60 = 75. Multiplying before dividing keeps integer precision.
     */
    private static void updateScrollBar(FrameLayout fl, ImageView imgSb, ImageView backView, int scrollX, int scrollRange) {
        if (fl.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) imgSb.getLayoutParams();
            int totalWidth = ((FrameLayout.LayoutParams) backView.getLayoutParams()).width;
            param.leftMargin = (totalWidth - param.width) * scrollX / scrollRange; // param.width 是游标宽度
            imgSb.setLayoutParams(param);
        }
    }

    private void openAccountLogin() {
        // Opens the account login dialog with a fresh set of dialog params.
        DialogLauncher.launch(activity, UnrealAccountLoginDialog.class, newDialogParams());
    }


    /**
     * Calls the base class handler first, then dispatches by view id. btnAccount is still
     * accepted, even though setupLoginLayout hides it.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = getViewId(v);
        if (id == R.id.btnWeChat) {
            loginWithWeChat();
        } else if (id == R.id.btnQQ) {
            loginWithQq();
        } else if (id == R.id.llytQuickLogin) {
            loginQuick();
        } else if (id == R.id.llytPlatformLogin || id == R.id.btnAccount) {
            openAccountLogin();
        } else if (id == R.id.llytTapLogin) {
            loginWithTapTap();
        } else if (id == R.id.layoutHykb) {
            loginWithHykb();
        }else if (id == R.id.btnNext){
            // When ToastUtils.getInputText returns null, no code request is made.
            String phone = ToastUtils.getInputText(phoneInput);
            if (phone != null) {
                requestPhoneCode(phone);
            }
        }else if (id == R.id.btnWeChatQr){
            openWeChatQrLogin();
        }else if (id == R.id.btnQQQr){
            loginWithQqQr();
        }else if (id == R.id.btnDouYin){
            loginWithDouyin();
        }
    }

    /**
     * Follows the common third-party pattern: mark the login as pending, show a loading indicator,
     * then hand off to ThirdController with this dialog as the listener.
     */
    private void loginWithDouyin() {
        loginPending = true;
        showLoading(null,true);
        ThirdController.loginThird(activity, ThirdChannel.DOUYIN, this);
    }

    private void loginWithHykb() {
        // Only the HYKB path sets isRealNameRequired. All three listener callbacks reset it to
        // false.
        Constants.isRealNameRequired = true;
        ThirdChannel thirdChannel = ThirdChannel.HYKB;
        //统计点击事件
        TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", thirdChannel.getTag(), "0"));
        //统计点击事件上送
        ConnectionUtil connectionUtil = ConnectionUtil.getInstance(activity);
        connectionUtil.recordClick("Login_main", "kuaibao_click", 1);

        // The click is recorded before the hand-off, so it is counted even if the login later
        // fails.
        loginPending = true;
        showLoading(null,true);
        ThirdController.loginThird(activity, thirdChannel, this);
    }

    private void loginWithQqQr() {
        // QQ QR login runs through ThirdController like the other channels, unlike WeChat QR,
        // which opens its own dialog.
        loginPending = true;
        showLoading(null,true);
        ThirdController.loginThird(activity, ThirdChannel.QQ_QR, this);

    }

    private void loginWithWeChat() {
        //统计点击事件上送
        ConnectionUtil connectionUtil = ConnectionUtil.getInstance(activity);
        connectionUtil.recordClick("Login_main", "wechat_click", 1);

        // The pending flag is set before loginThird so that onResume can see it if the third-party
        // screen returns first.
        loginPending = true;
        showLoading(null,true);
        ThirdController.loginThird(activity, ThirdChannel.WE_CHAT, this);
    }

    private void openWeChatQrLogin(){
        // Sets no pending flag and shows no loading here. It passes this dialog under the key
        // "thirdLoginListener" to WechatQrLoginDialog.
        DialogLauncher.DialogParams<String,Object> params
                = newDialogParams().a("key_show_back", Boolean.TRUE).a("thirdLoginListener", this);
        DialogLauncher.launch(activity,WechatQrLoginDialog.class,params);
    }

    private void loginWithTapTap() {
        // Same pending, loading and hand-off sequence as the other ThirdController channels.
        loginPending = true;
        showLoading(null,true);
        ThirdController.loginThird(activity, ThirdChannel.TAPTAP, this);
    }

    private void loginWithQq() {
        //统计点击事件上送
        ConnectionUtil connectionUtil = ConnectionUtil.getInstance(activity);
        connectionUtil.recordClick("Login_main", "qq_click", 1);

        // Marks the login as pending only after the click has been recorded.
        loginPending = true;
        showLoading(null,true);
        ThirdController.loginThird(activity, ThirdChannel.QQ, this);
    }

    @Override
    public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
        // Clears the pending state and cancels any delayed hide from onResume before starting the
        // server-side exchange.
        Constants.isRealNameRequired = false;
        loginPending = false;
        mainHandler.removeCallbacks(dismissLoadingTask);
        hideLoading();
        completeThirdLogin(result);
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String error) {
        Constants.isRealNameRequired = false;
        loginPending = false;
        mainHandler.removeCallbacks(dismissLoadingTask);
        hideLoading();
        // Unlike cancel, a failure also shows the error text from the channel.
        showErrorMessage(error);
    }

    /**
     * A cancel hides the loading indicator without showing a message.
     */
    @Override
    public void onLoginCancel(ThirdChannel channel) {
        Constants.isRealNameRequired = false;
        loginPending = false;
        mainHandler.removeCallbacks(dismissLoadingTask);
        hideLoading();
    }

    private void requestQuickLogin() {
        // Calls HttpApi.quickLogin with a null first argument and "0" as the last. The result is
        // handled on the main thread by handleQuickLoginResult.
        showLoading(null,true);
        HttpApi.getInstance().quickLogin(null, accountManager, result ->
                runQuickLoginResultOnMain(result), "0");
    }

    /**
     * Grid and button clicks both enter quick login here.
     */
    private void loginQuick() {
        requestQuickLogin();
    }

    /**
     * Uses showLoadingDialog rather than showLoading. On success, the phone and the action
     * "phoneLogin" are passed to UnrealInputCodeDialog.
     */
    private void requestPhoneCode(final String phone){
        showLoadingDialog();
        HttpApi.getInstance().getPhoneCode(activity, phone, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult result) {

                // The result is switched to the main thread before hideLoading and any dialog
                // launch, because both touch the UI.
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if(result!=null&&result.isSuccess()){
                            DialogLauncher.launch(activity,UnrealInputCodeDialog.class
                                    ,newDialogParams().a("phone",phone).a("action","phoneLogin"));
                        }else{
                            // Receives the result object even when it is null or unsuccessful, and
                            // leaves the message choice to ToastUtils.showError.
                            ToastUtils.showError(activity,result,null);
                        }
                    }
                });
            }
        });

    }

    /**
     * Moves the third-party login result onto the main thread through Utils.runOnMainThread before
     * handleLoginResult touches views or starts an activity.
     */
    private void runLoginResultOnMain(final BaseResult result) {
        Utils.runOnMainThread(() -> handleLoginResult(result));
    }

    /**
     * On success, opens CustomWebAct with the current session access token under request code
     * 1002, which onActivityResult matches later. On failure, it shows the shared login-fail
     * dialog.
     */
    private void handleLoginResult(BaseResult result) {
        hideLoading();
        if (result.isSuccess()) {
            Intent intent = new Intent(activity, CustomWebAct.class);
            intent.putExtra("access_token", SessionManager.getInstance(activity).getAccessToken());
            activity.startActivityForResult(intent, 1002);
        } else {
            Utils.showLoginFailDialog(activity, result, false, false, isSkippable(), null);
        }
    }

    /**
     * Starts the server exchange, then shows loading. handleLoginResult hides it when the response
     * arrives.
     */
    private void completeThirdLogin(LoginResult loginVO) {
        HttpApi.getInstance().doLoginThird(null, accountManager,loginVO,
                result -> runLoginResultOnMain(result));

        showLoading(null,true);
    }

    private void runQuickLoginResultOnMain(final BaseResult result) {
        Utils.runOnMainThread(() -> handleQuickLoginResult(result));
    }

    /**
     * Mirrors handleLoginResult for the quick login response, using the same request code 1002 and
     * the same failure dialog.
     */
    private void handleQuickLoginResult(BaseResult result) {
        hideLoading();
        if (result.isSuccess()) {
            Intent intent = new Intent(activity, CustomWebAct.class);
            intent.putExtra("access_token", SessionManager.getInstance(activity).getAccessToken());
            activity.startActivityForResult(intent, 1002);
        } else {
            Utils.showLoginFailDialog(activity, result, false, false, isSkippable(), null);
        }
    }


    @Override
    public void onResume() {
        // Lifecycle events are forwarded to ThirdController, since third-party SDKs depend on
        // them.
        super.onResume();
        ThirdController.onResume(activity);
        // Returning while a login is still pending clears the flag and schedules the spinner to be
        // hidden after 1000 ms. A listener callback arriving first cancels that task.
        if (loginPending) {
            loginPending = false;
            mainHandler.postDelayed(dismissLoadingTask, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to ThirdController.
        ThirdController.onPause(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards the destroy to ThirdController.
        ThirdController.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards the new intent to ThirdController.
        ThirdController.onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ThirdController sees every activity result before the 1002 check below.
        super.onActivityResult(requestCode, resultCode, data);
        ThirdController.onActivityResult(activity, requestCode, resultCode, data);
        // Only a successful return from CustomWebAct with "delete_result" true acts further. A
        // missing extra counts as false. In that case, this dialog is closed and
        // LoginHistoryNewDialog is opened with the listed flags.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK){
            if (data != null) {
                boolean result = data.getBooleanExtra("delete_result",false);
                if (result){
                    DialogLauncher.closeDialog(activity,false);
                    DialogLauncher.launch(activity, LoginHistoryNewDialog.class,
                            newDialogParams().a("key_show_close", Boolean.TRUE)
                            .a("key_do_not_callback", Boolean.FALSE)
                            .a("key_open_login", Boolean.FALSE)
                            .a("key_switch_dialog", Boolean.TRUE)
                            .a("key_show_back", Boolean.FALSE),true);
                }
            }

        }

    }

    /**
     * Static accessor used by the phone TextWatcher. It returns null until setupLoginLayout has
     * run.
     */
    public static FancyButton getNextButton(UnrealLoginDialog dialog){
        return dialog.nextButton;
    }


}
