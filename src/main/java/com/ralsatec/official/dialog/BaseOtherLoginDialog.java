/*
 * Base class for fullscreen login dialogs that show third-party login channels as a row of icons
 * and act as the login listener for those channels. onInitView builds the icon row from
 * ChannelUiHelper, spaces the icons, wires a scroll indicator and sets up the protocol checkbox. A
 * click on an icon must pass the protocol check, and then loginByMethod either opens the account
 * or WeChat QR dialog or starts ThirdController.loginThird with this dialog as the listener.
 * loginPending, the delayed resetLoginStateRunnable and the cancel, fail and success callbacks
 * work together so the loading state is cleared whether or not the other app calls back. Lifecycle
 * events are passed on to ThirdController after the superclass handles them.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.DataAnalyzeUtils;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.data.ChannelBinding;
import com.ralsatec.official.lib.widget.CustomHorizontalScrollView;
import com.ralsatec.official.login.ChannelUiHelper;
import com.ralsatec.official.login.LoginFlowManager;
import com.ralsatec.official.reflect.OppoUtil;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.ThirdController;
import com.ralsatec.official.third.domain.LoginResult;
import com.ralsatec.official.third.interfaces.OnLoginListener;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ThrottleUtils;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseOtherLoginDialog extends BaseFullscreenDialog implements OnLoginListener {
    /**
     * Passed to ChannelUiHelper.getVisibleChannelItems to choose which channels appear; it is read
     * only in onInitView, so a subclass must set it before then.
     */
    protected boolean showAllMethods = true;
    /**
     * When true, onInitView builds no icon row and wires no scroll indicator, and only the
     * protocol views are set up.
     */
    protected boolean methodsHidden = false;

    /**
     * Read from the key_do_not_callback argument in setArguments, defaulting to false; when true,
     * onClose sets the login status to 3 before closing.
     */
    private boolean doNotCallback;
    private CheckBox protocolCheckBox;
    /**
     * Set in onInitView and handed to ToastUtils.handleLoginResult on success, so onInitView must
     * run before any login callback arrives.
     */
    private SessionManager dialogHelper;
    /**
     * True from the start of a third-party login until a callback arrives or onResume consumes it;
     * onResume uses it to schedule the delayed reset.
     */
    private boolean loginPending = false;
    /**
     * View that handleCurrentView replays after the user agrees in the protocol tip; when it is
     * null, nothing is replayed.
     */
    protected View currentView;

    public BaseOtherLoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isDialogCancelable() {
        return true;
    }

    @Override
    public void onClose() {
        if (doNotCallback) {
            LoginFlowManager.getInstance().setLoginStatus(3);
        }
        super.onClose();
    }

    @Override
    public void onViewEnd() {
        super.onViewEnd();
        TrackEvent.TD("c_l_view_end", getClass().getCanonicalName());
    }

    @Override
    public void onInitView() {
        TrackEvent.TD("c_l_view_start", getClass().getCanonicalName());
        dialogHelper = SessionManager.getInstance(activity);

        ImageView imgIcon = findViewById(R.id.imgIcon);
        ToastUtils.setupIcon(imgIcon);

        if (!methodsHidden) {
            LinearLayout ll_login_method = findViewById(R.id.ll_login_method);
            // Clearing first keeps repeated calls from stacking duplicate icons.
            ll_login_method.removeAllViews();
            List<ChannelBinding> visibleChannelItems = ChannelUiHelper.getInstance().getVisibleChannelItems(activity, showAllMethods);
            Iterator<ChannelBinding> iterator = visibleChannelItems.iterator();
            while (iterator.hasNext()) {
                ll_login_method.addView(createMethodView(iterator.next()));
            }

            int index = 0;
            int numberVisibleChild = 0;
            while (index < ll_login_method.getChildCount()) {
                if (ll_login_method.getChildAt(index).getVisibility() == View.VISIBLE) {
                    numberVisibleChild++;
                    // A child that is not a FrameLayout with LinearLayout params makes the cast
                    // throw; the error is swallowed and that child keeps its current margins.
                    try {
                        // The first visible entry has no left margin, the following ones are spaced out
                        if (numberVisibleChild == 1) {
                            FrameLayout frameLayout = (FrameLayout) ll_login_method.getChildAt(index);
                            LinearLayout.LayoutParams laps = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
                            laps.setMargins(0, 0, 0, 0);
                            frameLayout.setLayoutParams(laps);
                        } else {
                            FrameLayout frameLayout = (FrameLayout) ll_login_method.getChildAt(index);
                            LinearLayout.LayoutParams lappar = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
                            lappar.setMargins(dpToPx(27.0F), 0, 0, 0);
                            frameLayout.setLayoutParams(lappar);
                        }
                    } catch (Throwable ignored) {
                    }
                }
                index++;
            }
            FrameLayout fl_scroll_bar = findViewById(R.id.fl_scroll_bar);
            // Only six or more visible icons show the scroll indicator: 5 visible gives GONE and 6
            // gives VISIBLE.
            fl_scroll_bar.setVisibility(numberVisibleChild <= 5 ? View.GONE : View.VISIBLE);
            ImageView img_scroll_bar = findViewById(R.id.img_scroll_bar);
            ImageView backView = findViewById(R.id.backView);
            CustomHorizontalScrollView custom_horizontal_scroll_login_method = findViewById(R.id.horizontal_scroll_login_method);
            // The two values reported by the scroll view are passed straight to moveScrollBar as
            // scrollX and scrollRange.
            custom_horizontal_scroll_login_method.setOnScrollListener((x1, x2) -> moveScrollBar(fl_scroll_bar, img_scroll_bar, backView, x1, x2));
        }

        setupProtocolView();
    }

    private View createMethodView(ChannelBinding channelBinding) {
        FrameLayout frameLayout = new FrameLayout(activity);
        // Each entry is 42dp wide. Its tag carries the ChannelBinding, which dispatchLoginTag
        // reads when the entry is clicked.
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(42.0F), ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(activity);
        // getChannelId supplies the drawable resource shown as the icon.
        imageView.setImageResource(channelBinding.getChannelId());
        imageView.setLayoutParams(new FrameLayout.LayoutParams(dpToPx(42.0F), dpToPx(42.0F)));

        linearLayout.addView(imageView);
        frameLayout.addView(linearLayout);

        // Clicks go to this dialog's onClick, so each icon passes the protocol check before any
        // login starts.
        frameLayout.setOnClickListener(this);
        frameLayout.setTag(channelBinding);

        return frameLayout;
    }

    private static void moveScrollBar(FrameLayout frameLayout, ImageView barView, ImageView trackView, int scrollX, int scrollRange) {
        if (frameLayout.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) barView.getLayoutParams();
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) trackView.getLayoutParams();
            // The bar moves in proportion across the free track width, using integer division.
            // With a track 100 wide, a bar 40 wide, scrollX 30 and scrollRange 60, the margin is
            // (60*30)/60 = 30. A range of 0 pins the bar at 0.
            layoutParams.leftMargin = scrollRange != 0 ? ((layoutParams2.width - layoutParams.width) * scrollX) / scrollRange : 0;
            barView.setLayoutParams(layoutParams);
        }
    }

    private void setupProtocolView() {
        try {
            TextView protocolTextView = findViewById(R.id.zzsdk_tv_lg_protocol);
            protocolCheckBox = findViewById(R.id.zzsdk_ck_lg_protocol);
            final LinearLayout zzsdk_ll_lg_protocol = findViewById(R.id.zzsdk_ll_lg_protocol);
            // A tap anywhere in the protocol row is turned into a click on the checkbox, which
            // toggles it.
            zzsdk_ll_lg_protocol.setOnClickListener(view -> getProtocolCheckBox(BaseOtherLoginDialog.this).performClick());
            ToastUtils.setupProtocolText(activity, protocolTextView, "", "", false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing here; handleCurrentView calls it when the replayed view is btnGetCode, and
     * subclasses can override it.
     */
    public void onGetCodeClicked() {

    }

    private void openAccountLogin() {
        DialogLauncher.show(activity, AccountLoginNewDialog.class,
                newParams().put("key_only_account", false)
                        .put("key_show_back", true)
                        .put("key_show_close", false));
    }

    private void openWechatQrLogin() {
        DialogLauncher.show(activity, WechatQrLoginDialog.class,
                newParams().put("key_show_back", true)
                        .put("thirdLoginListener", this));
    }

    private void handleCurrentView() {
        if (currentView == null) {
            return;
        }
        // The login and get-code buttons go to their own handlers; any other view is treated as a
        // channel icon and dispatched by its tag.
        if (getViewId(currentView) == R.id.btnLogin) {
            onLoginButtonClicked();
        } else if (getViewId(currentView) == R.id.btnGetCode) {
            onGetCodeClicked();
        } else {
            dispatchLoginTag(currentView);
        }
    }

    public abstract void onLoginButtonClicked();

    public void loginByMethod(ChannelBinding channelBinding) {
        TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", channelBinding.getChannel().getTag(), "0"));
        // HYKB marks real-name verification as required and then continues to the generic
        // third-party login below. The WeChat QR and account channels open their own dialogs and
        // never set loginPending.
        if (channelBinding.getChannel() == ThirdChannel.HYKB) {
            Constants.isRealNameRequired = true;
        } else if (channelBinding.getChannel() == ThirdChannel.WECHAT_QR) {
            openWechatQrLogin();
            return;
        } else if (channelBinding.getChannel() == ThirdChannel.ACCOUNT) {
            openAccountLogin();
            return;
        }
        // Set before the other app opens so that onResume, on return, can tell a login is still
        // waiting for its callback.
        loginPending = true;
        showLoading(null, true);
        ThirdController.loginThird(activity, channelBinding.getChannel(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the third-party SDKs can receive their activity results.
        ThirdController.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (isBackEnabled()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Every click that reaches here first passes the protocol check; the view's tag is
        // dispatched only when the box is already checked.
        if (showProtocolTipIfUnchecked()) {
            return;
        }
        dispatchLoginTag(view);
    }

    public void dispatchLoginTag(View view) {
        Object tag = view.getTag();
        // Views whose tag is not a ChannelBinding, including those with a null tag, are ignored.
        if (tag instanceof ChannelBinding) {
            loginByMethod((ChannelBinding) tag);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThirdController.onDestroy(activity);
    }

    @Override
    public void onLoginCancel(ThirdChannel thirdChannel) {
        // Cancel and failure both clear the real-name flag and the pending state. They drop any
        // reset queued by onResume and reset at once, so the reset runs only once.
        Constants.isRealNameRequired = false;
        TrackEvent.loginThirdResult(activity, thirdChannel.getTag(), "0", "cancel");
        loginPending = false;
        handler.removeCallbacks(resetLoginStateRunnable);
        resetLoginState();
    }

    @Override
    public void onLoginFailed(ThirdChannel thirdChannel, String message) {
        Constants.isRealNameRequired = false;
        TrackEvent.loginThirdResult(activity, thirdChannel.getTag(), "0", message);
        loginPending = false;
        handler.removeCallbacks(resetLoginStateRunnable);
        resetLoginState();
        showError(message);
    }

    @Override
    public void onLoginSucceed(ThirdChannel thirdChannel, LoginResult loginResult) {
        // Repeated success callbacks that arrive within the throttle window are dropped, so the
        // result is handled only once.
        if (ThrottleUtils.isThrottled(ThrottleUtils.ThrottleKey.thirdLoginCallback)) {
            Logger.d("三方登录多次回调过滤...");
            return;
        }

        OppoUtil.changeOppoLoginSignal();
        Constants.isRealNameRequired = false;
        String value = "success";
        TrackEvent.loginThirdResult(activity, thirdChannel.getTag(), "1", value);
        loginPending = false;
        // Cancels the delayed reset from onResume, so the loading state stays while
        // ToastUtils.handleLoginResult carries the result forward.
        handler.removeCallbacks(resetLoginStateRunnable);
        // Whether real-name verification follows depends on the channel's integer value and is
        // passed on to handleLoginResult.
        boolean needRealName = ToastUtils.needRealName(thirdChannel.getValueInt());
        ToastUtils.handleLoginResult(activity, dialogHelper, loginResult, extraArgs, false, needRealName, false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThirdController.onNewIntent(activity, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        ThirdController.onPause(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        ThirdController.onResume(activity);
        // Back from a third-party login that has not called back yet: reset the state after a delay
        if (loginPending) {
            loginPending = false;
            handler.postDelayed(resetLoginStateRunnable, 1000L);
        }
    }

    private final Runnable resetLoginStateRunnable = new Runnable() {
        @Override
        public void run() {
            resetLoginState();
        }
    };

    public boolean showProtocolTipIfUnchecked() {
        // Returns true when the click is consumed by showing the agreement tip, and false when the
        // caller may go on.
        if (!protocolCheckBox.isChecked()) {
            ProtocolTipDialog protocolTipDialog = new ProtocolTipDialog(activity)
                    .setTitleText((CharSequence) getString(R.string.zzsdk_login_protocol_tip_title))
                    .setContent("")
                    .showDivider()
                    .adjustMargins()
                    .setCancelButton(getString(R.string.zzsdk_login_protocol_tip_not_agree), (dialog, which) -> dialog.dismiss())
                    .setSureButton(getString(R.string.zzsdk_login_protocol_tip_agree), (dialog, which) -> {
                        dialog.dismiss();
                        // Agreeing ticks the checkbox and then replays currentView on the main
                        // thread, so the interrupted action continues without a second tap.
                        Utils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getProtocolCheckBox(BaseOtherLoginDialog.this).setChecked(true);
                                triggerCurrentView(BaseOtherLoginDialog.this);
                            }
                        });
                    })
                    .loadProtocol(activity, false, "", "");
            if (protocolTipDialog.getWindow() != null) {
                // FLAG_ALT_FOCUSABLE_IM stops the tip window from interacting with the input
                // method.
                protocolTipDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            protocolTipDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Static accessors let the lambdas and anonymous classes above reach private state through an
     * explicit dialog reference.
     */
    public static CheckBox getProtocolCheckBox(BaseOtherLoginDialog dialog) {
        return dialog.protocolCheckBox;
    }

    public static void triggerCurrentView(BaseOtherLoginDialog dialog) {
        dialog.handleCurrentView();
    }

    @Override
    public void setArguments(final Map<String, Object> arguments) {
        super.setArguments(arguments);

        // Runs after the superclass stores the arguments, so getParam can read key_do_not_callback
        // from them.
        this.doNotCallback = this.getParam("key_do_not_callback", Boolean.FALSE).booleanValue();
    }
}
