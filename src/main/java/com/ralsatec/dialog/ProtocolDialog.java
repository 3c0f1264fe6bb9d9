/*
 * Shows a privacy-agreement dialog whose text lists agreement links built from a protocol config,
 * and records whether the user agrees. readArguments pulls the caller's parameters, the config and
 * a product/cid query string into fields, which setupContent and the button handlers then read.
 * setupContent builds an HTML sentence of 《name》 links and turns each link into a ProtocolLinkSpan
 * that opens ProtocolWebDialog. Agreeing saves the config version and either opens
 * PermissionDialog or notifies the SDK and the splash listener; refusing asks whether to exit the
 * process. Dialog size is computed once and cached in static fields shared by every instance.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LocaleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.listener.ISplashStopListener;
import com.ralsatec.utils.ConfigManager;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.TaskRunner;
import com.ralsatec.widget.FancyButton;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolDialog extends BaseDialog2 {

    /**
     * Only ProtocolLinkSpan logs under this tag; the button handlers log under "frameLib".
     */
    private static final String LOG_TAG = "frameLib.Protocol";

    /**
     * referenceDensity is compared with densityDpi to get a shrink factor, while the dp maxima cap
     * the size through dp2px.
     */
    private static final float referenceDensity = 720, maxWidthDp = 360, maxHeightDp = 280;
    /**
     * Zero means not yet computed; once set, these are reused by every later instance and nothing
     * shown resets them.
     */
    private static int cachedWidth, cachedHeight;
    private Activity activity;
    /**
     * permSwitch decides whether agreeing leads on to PermissionDialog; onlyShow turns the dialog
     * into a read-only view with a single confirm button.
     */
    private boolean permSwitch, onlyShow;
    private ISplashStopListener stopListener;//回调接口

    public ProtocolDialog(Activity context) {
        // The theme is looked up by resource name at run time.
        this(context, ResourceUtils.getStyleId(context, "HuThemeCustomDialog"));
    }

    public ProtocolDialog(Activity context, int theme) {
        super(context, theme);
    }

    /**
     * 初始化两个按钮
     */
    private void initButtons() {
        // statementView is assigned here, so setupContent calls initButtons before it writes the
        // agreement text.
        statementView = findViewById(ResourceUtils.getIdResId(hostActivity, "hu_agreement_statement"));
        FancyButton refuseButton = findViewById(ResourceUtils.getIdResId(hostActivity, "hu_btn_refuse"));

        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusal is recorded and the agreed flag cleared before the confirmation appears,
                // so the flag stays false even if the user then chooses to keep reading.
                DataAnalyzeUtils.protocolResult(hostActivity, "0");
                TaskRunner.setAgreed(hostActivity, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(ResourceUtils.getString(hostActivity, "hu_text_tips"))
                        .setMessage(ResourceUtils.getString(hostActivity, "hu_text_refuse_exit_game"))
                        .setCancelable(true)
                        .setPositiveButton(ResourceUtils.getString(hostActivity, "hu_text_continue_read"), null)
                        .setNeutralButton(ResourceUtils.getString(hostActivity, "hu_text_exit"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Finishing the activity and then exiting ends the whole process,
                                // not just this screen.
                                activity.finish();
                                System.exit(0);
                            }
                        });
                builder.show();
            }
        });
        if (onlyShow) {
            // Only hidden; the click listener stays attached.
            refuseButton.setVisibility(View.GONE);
        }

        final FancyButton agreeButton = findViewById(ResourceUtils.getIdResId(hostActivity, "hu_btn_agree"));
        agreeButton.setText(onlyShow ? ResourceUtils.getString(hostActivity, "hu_text_sure") :
                ResourceUtils.getString(hostActivity, "hu_text_agree"));
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("frameLib", "agree button click.");
                // In read-only mode agreeing just closes the dialog, with no analytics event and
                // no saved version.
                if (onlyShow) {
                    DialogStackManager.dismissTop(hostActivity);
                    return;
                }
                DataAnalyzeUtils.protocolResult(hostActivity, "1");

                JSONObject protocolInfo = TaskRunner.getProtocolConfig(activity);
                if (protocolInfo != null) {
                    // A config without "version" saves an empty string.
                    TaskRunner.saveVersion(activity, protocolInfo.optString("version", ""));
                }
                // This dialog is dismissed before the next dialog is shown or the listener is
                // called.
                DialogStackManager.dismissTop(hostActivity);

                if (permSwitch) {
                    // With permSwitch on, the splash listener is handed to PermissionDialog rather
                    // than called here.
                    DialogStackManager.showDialog(activity, PermissionDialog.class,
                            DialogStackManager.newParams()
                                    .with("key_show_back", false)
                                    .with("key_show_close", false)
                                    .with("pdg_activity", activity)
                                    .with("spls_listener", stopListener));
                } else {
                    RalsaTec.getInstance().callExtendApi(hostActivity, 16);
                    SdkContext.getInstance().onPrivacyAgreed(hostActivity);
                    if (stopListener != null) {
                        stopListener.onStrop();
                    }
                }
            }
        });

        Log.d("frameLib", "当前渠道名称:" + SdkContext.getInstance().getChannelName());
        // On this channel both buttons become focusable for key navigation, and each focus change
        // fills the focused button and outlines the other.
        if (SdkContext.getInstance().getChannelName().equals("dangbei")) {
            agreeButton.setFocusableInTouchMode(true);
            refuseButton.setFocusableInTouchMode(true);
            agreeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Log.d("frameLib", "agree button focus change :" + hasFocus);
                    applyButtonStyle(agreeButton, hasFocus);
                    applyButtonStyle(refuseButton, !hasFocus);
                }
            });
            refuseButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Log.d("frameLib", "refuse button focus change :" + hasFocus);
                    applyButtonStyle(refuseButton, hasFocus);
                    applyButtonStyle(agreeButton, !hasFocus);
                }
            });
        }

    }

    /**
     * Empty on purpose, so the back key cannot close the dialog; only the buttons can.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public int getLayoutId() {

        return ResourceUtils.getLayoutId(hostActivity, "hu_dialog_privacy");
    }

    @Override
    public void readArguments(Map<String, Object> params) {
        super.readArguments(params);
        activity = (Activity) getArgument("pdg_activity");
        // perm_switch has no default, so the caller must pass a Boolean; a missing value unboxes
        // null and throws.
        permSwitch = (Boolean) getArgument("perm_switch");
        onlyShow = (Boolean) getArgumentOrDefault("only_show", false);
        stopListener = (ISplashStopListener) getArgument("spls_listener");
        // The config is read from hostActivity here, while the agree handler reads it again from
        // activity.
        protocolInfo = TaskRunner.getProtocolConfig(hostActivity);
        // The cid falls back to the base cid when it is 0; for example productId 5, cid 0 and base
        // cid 9 give "?productId=5&cid=9". setupContent drops user, privacy and child links whose
        // URL equals exactly this string.
        queryParams = "?productId=" + ConfigManager.getInstance().getProductId() + "&cid=" +
                (ConfigManager.getInstance().getCid() != 0 ? ConfigManager.getInstance().getCid() : ConfigManager.getInstance().getBaseCid());
    }

    @Override
    public void show() {
        super.show();

        // Paired with the "u_deal_end" event sent from onDismiss.
        DataAnalyzeUtils.protocolPop(hostActivity, "u_deal_start");
        int screenOrientation = hostActivity.getResources().getConfiguration().orientation;
        // Landscape widens the base size by 1.4, portrait narrows the width to 0.95 and raises the
        // height by 1.15; other orientations keep the size set by the base class. For example, a
        // base width of 600 gives 840 in landscape.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setLayout((int) (this.getLayoutWidth() * 1.4), (int) (this.getLayoutHeight() * 1.0));
        } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setLayout((int) (this.getLayoutWidth() * .95), (int) (this.getLayoutHeight() * 1.15));
        }

        // The host activity's own window background is changed, not the dialog's.
        hostActivity.getWindow().setBackgroundDrawable(new ColorDrawable(hostActivity.getColor(ResourceUtils.getColorId(hostActivity, "hu_protocol_full_bg_color"))));
    }

    @Override
    public int getLayoutWidth() {
        if (cachedWidth > 0) return cachedWidth;
        // The shorter screen side is used, so the cached width is the same in either orientation.
        int screenW = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int maxWPx = dp2px(maxWidthDp);
        float scale = referenceDensity / displayMetrics.densityDpi;
        // Example: a 1080x2400 screen at 480 dpi gives scale 1.5, clamped to 1, so 1080 * 0.9 =
        // 972, kept unless dp2px(360) is smaller.
        cachedWidth = Math.min((int) (screenW * (scale > 1 ? 1 : scale) * 0.9), maxWPx);
        if (cachedWidth > screenW) {
            cachedWidth = screenW;
        }
        return cachedWidth;
    }

    @Override
    public int getLayoutHeight() {
        if (cachedHeight > 0) return cachedHeight;
        int screenH = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int maxHPx = dp2px(maxHeightDp);
        float scale = referenceDensity / displayMetrics.densityDpi;
        // Same scheme as the width with a 0.8 factor and a 280 dp cap; a 1080 px shorter side at
        // 480 dpi gives 864.
        cachedHeight = Math.min((int) (screenH * (scale > 1 ? 1 : scale) * 0.8), maxHPx);
        if (cachedHeight > screenH) {
            cachedHeight = screenH;
        }

        return cachedHeight;
    }

    @Override
    public void setupContent() {
        this.setTitle(ResourceUtils.getString(hostActivity, "hu_text_user_privacy"));
        setBackVisible(false);
        setCloseVisible(false);
        initButtons();

        // optString returns "" for a missing key, so any absent entry leaves its field empty and
        // its link is skipped below.
        if (protocolInfo != null) {
            priAgrName = protocolInfo.optString("priAgrName");
            priAgrUrl = protocolInfo.optString("priAgrUrl");
            userAgrName = protocolInfo.optString("userAgrName");
            userAgrUrl = protocolInfo.optString("userAgrUrl");
            childAgrName = protocolInfo.optString("childAgrName");
            childAgrUrl = protocolInfo.optString("childAgrUrl");
            sdkAgrName = protocolInfo.optString("sdkAgrName");
            sdkAgrUrl = protocolInfo.optString("sdkAgrUrl");
        }

        StringBuilder sb = new StringBuilder();
        sb.append(ResourceUtils.getString(hostActivity, "hu_text_protocol_head"));
        // The user link has no leading separator, while the later links are prefixed with "、"; a
        // link needs a non-empty name and URL.
        if (!TextUtils.isEmpty(userAgrName) && !TextUtils.isEmpty(userAgrUrl) && !userAgrUrl.equals(queryParams)) {
            sb.append("<font><a href=").append(userAgrUrl).append(">《").append(userAgrName).append(
                    "》</a></font>");
        }
        if (!TextUtils.isEmpty(priAgrName) && !TextUtils.isEmpty(priAgrUrl) && !priAgrUrl.equals(queryParams)) {
            sb.append("、<font><a href=").append(priAgrUrl).append(">《").append(priAgrName).append(
                    "》</a></font>");
        }
        if (!TextUtils.isEmpty(childAgrName) && !TextUtils.isEmpty(childAgrUrl) && !childAgrUrl.equals(queryParams)) {
            sb.append("、<font><a href=").append(childAgrUrl).append(">《").append(childAgrName).append(
                    "》</a></font>");
        }
        // Unlike the three links above, the SDK link is not compared with queryParams.
        if (!TextUtils.isEmpty(sdkAgrName) && !TextUtils.isEmpty(sdkAgrUrl)) {
            sb.append("、<font><a href=").append(sdkAgrUrl).append(">《").append(sdkAgrName).append(
                    "》</a></font>");
        }
        sb.append(ResourceUtils.getString(hostActivity, "hu_text_protocol_tail"));
        // buildProtocolText always returns a SpannableStringBuilder, so the cast holds.
        SpannableStringBuilder ssb = (SpannableStringBuilder) buildProtocolText(sb.toString());

        statementView.setText(ssb);
        statementView.setAutoLinkMask(Linkify.WEB_URLS);
        // LinkMovementMethod is what delivers taps to the ProtocolLinkSpan instances; without it
        // the links would not respond.
        statementView.setMovementMethod(LinkMovementMethod.getInstance());
        statementView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }

    /**
     * 设置按钮样式
     * @param button 按钮
     * @param boolFocus 是否聚焦
     */
    private void applyButtonStyle(FancyButton button, boolean boolFocus) {
        // Focused buttons are filled with the border color and get white text; unfocused buttons
        // get a transparent background and text in the border color.
        int textColor;
        if (boolFocus) {
            button.setBorderColor(hostActivity.getColor(ResourceUtils.getColorId(hostActivity, "hu_protocol_border_color")));
            button.setBackgroundColor(hostActivity.getColor(ResourceUtils.getColorId(hostActivity, "hu_protocol_border_color")));
            button.setFocusBackgroundColor(hostActivity.getColor(ResourceUtils.getColorId(hostActivity, "hu_protocol_border_color")));
            textColor = Color.WHITE;
        } else {
            button.setBorderColor(hostActivity.getColor(ResourceUtils.getColorId(hostActivity, "hu_protocol_border_color")));
            button.setBackgroundColor(0);
            button.setFocusBackgroundColor(0);
            textColor = hostActivity.getColor(ResourceUtils.getColorId(hostActivity, "hu_protocol_border_color"));
        }
        button.setTextColor(textColor);
    }

    /**
     * 构建协议文本
     * @param htmlContent html文本
     * @return CharSequence
     */
    private CharSequence buildProtocolText(String htmlContent) {
        CharSequence source;
        // API 24 and above take the mode flag; older versions only have the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            source = Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_LEGACY);
        } else {
            source = Html.fromHtml(htmlContent);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        // 设置基础文本颜色（对应 protocol_sub_txt_color）
        int mainColor = ResourceUtils.getColor2(hostActivity, "hu_protocol_sub_txt_color");
        // The base color covers the whole text; link ranges draw over it with the color set in
        // ProtocolLinkSpan.updateDrawState.
        builder.setSpan(new ForegroundColorSpan(mainColor), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 用自定义的可点击样式替换链接
        URLSpan[] urlSpans = builder.getSpans(0, source.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            ProtocolLinkSpan protocolSpan = new ProtocolLinkSpan(urlSpan.getURL());
            builder.setSpan(protocolSpan,
                    builder.getSpanStart(urlSpan),
                    builder.getSpanEnd(urlSpan),
                    builder.getSpanFlags(urlSpan));
            // A failure to add the locale span is ignored so the link replacement still completes.
            try {
                builder.setSpan(new LocaleSpan(Locale.getDefault()),
                        builder.getSpanStart(urlSpan),
                        builder.getSpanEnd(urlSpan),
                        builder.getSpanFlags(urlSpan));
            } catch (Exception ignored) {
            }
            builder.removeSpan(urlSpan);
        }
        return builder;
    }

    /**
     * This inner class reads the outer dialog's name and URL fields when clicked, so it sees the
     * values setupContent stored.
     */
    public class ProtocolLinkSpan extends ClickableSpan {
        private final String url;

        public ProtocolLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Log.d(LOG_TAG, "click..url." + url);
            // URLs are checked in the order user, privacy, child, SDK; if two agreements share a
            // URL the first match's name is shown, and an unmatched URL does nothing.
            if (url.equals(userAgrUrl)) {
                openProtocolPage(userAgrName, userAgrUrl);
            } else if (url.equals(priAgrUrl)) {
                openProtocolPage(priAgrName, priAgrUrl);
            } else if (url.equals(childAgrUrl)) {
                openProtocolPage(childAgrName, childAgrUrl);
            } else if (url.equals(sdkAgrUrl)) {
                openProtocolPage(sdkAgrName, sdkAgrUrl);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ResourceUtils.getColor2(hostActivity, "hu_protocol_super_text_color")); // 设置链接文字颜色
            // Links are told apart from the body text by color only, since the underline is
            // removed.
            ds.setUnderlineText(false); // 去掉下划线
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        DataAnalyzeUtils.protocolPop(hostActivity, "u_deal_end");
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    /**
     * Empty-string defaults let the isEmpty and equals checks run even when there is no config.
     */
    String priAgrName = "", priAgrUrl = "", userAgrName = "", userAgrUrl = "";
    String childAgrName = "", childAgrUrl = "", sdkAgrName = "", sdkAgrUrl = "";
    private JSONObject protocolInfo;

    private String queryParams;

    private TextView statementView;

    /**
     * 打开协议页面
     *
     * @param protocolTitle 协议标题
     * @param protocolUrl   协议URL
     */
    private void openProtocolPage(String protocolTitle, String protocolUrl) {
        // The web dialog opens with a back button and no close button, on top of this dialog.
        DialogStackManager.showDialog(activity, ProtocolWebDialog.class,
                DialogStackManager.newParams()
                        .with("key_show_back", true)
                        .with("key_show_close", false)
                        .with("protocol_title", protocolTitle)
                        .with("protocol_url", protocolUrl));
    }
}
