/*
 * Asks the user to accept the user agreement and privacy policy before continuing. applyArguments
 * reads a result listener and a from_next_button flag. initViews wires the refuse and agree
 * buttons and turns the bracketed policy title in the text into a blue link that opens the
 * protocol page through reflection. Either button dismisses the dialog and reports the flag plus
 * "agree" or "refuse" to the listener. The width and height are derived from the screen size and
 * density and cached statically.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.ReflectionUtil;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IResultListener;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.ResourceIdResolver;

import java.util.Map;

public class ProtocolConfirmDialog extends BaseViewDialog {

    /**
     * Set from the "protocol_listener" argument. When it is null, the buttons only dismiss the
     * dialog.
     */
    private IResultListener protocolListener;

    private static int cachedWidth = 0;
    private static int cachedHeight = 0;
    /**
     * Defaults to false and is sent back as the prefix of the result string, along with the user's
     * choice.
     */
    private boolean fromNextButton;

    public ProtocolConfirmDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void applyArguments(Map<String, Object> arguments) {
        super.applyArguments(arguments);

        // get listener from arguments
        this.protocolListener = getArgument("protocol_listener", null);
        this.fromNextButton = getArgument("from_next_button", false);
    }

    @Override
    public int getHeight() {
        if (cachedHeight > 0) {
            return cachedHeight;
        }

        // Uses a 480 dpi reference. At 640 dpi the scale is 0.75, so a 1080 px lowest side gives
        // 1080 * 0.75 * 0.8 = 648 px, which is then capped by 200 dp.
        final float scale = (float) 480 / displayMetrics.densityDpi;

        final float multiplier = scale > 1 ? 1 : scale;

        // getting the lowest resolution
        final int lowestResolution = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // set height to scale height or 200dp
        cachedHeight = Math.min((int) (lowestResolution * multiplier * 0.8), dpToPx(200));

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

        // The width uses 0.9 and a 300 dp cap. At 640 dpi with a 1080 px lowest side the width is
        // 1080 * 0.75 * 0.9 = 729 px.
        final float scale = (float) 480 / displayMetrics.densityDpi;

        final float multiplier = scale > 1 ? 1 : scale;

        // getting the lowest resolution
        final int lowestResolution = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // set width to scale width or 300dp
        cachedWidth = Math.min((int) (lowestResolution * multiplier * 0.9), dpToPx(300));

        // if width exceeds the lowest resolution, return lowest resolution
        if (cachedWidth > lowestResolution) {
            cachedWidth = lowestResolution;
        }

        return cachedWidth;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initViews() {
        final FancyButton refuseButton = (FancyButton) findViewById(R.id.btn_protocol_refuse);
        refuseButton.setOnClickListener(this);

        final FancyButton agreeButton = (FancyButton) findViewById(R.id.btn_protocol_agree);
        agreeButton.setOnClickListener(this);

        final TextView protocolTextView = (TextView) findViewById(R.id.txt_protocol_content);
        SpannableStringBuilder ssb = new SpannableStringBuilder("请您阅读并同意《用户协议和隐私政策》，若输入的手机号未注册，将为您直接创建账号");
        // Offsets 7 to 18 cover the bracketed title 《用户协议和隐私政策》: index 7 is 《 and index 17 is 》,
        // and the end index is exclusive. The colour span below uses the same range.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    // Opens the protocol page through reflection on com.ralsatec.RalsaTec with a
                    // null Bundle. Any failure is ignored and the link does nothing.
                    Object sdk = ReflectionUtil.invokeStaticMethod("com.ralsatec.RalsaTec", "getInstance", null);
                    ReflectionUtil.invokeDeclaredMethod(sdk, "openProtocolDialog", new Object[]{activity, null},
                            new Class[]{Activity.class, Bundle.class});
                    // The flag is set only after the protocol page opens without an exception.
                    // onClick clears it again.
                    Constants.isFloatShown = true;
                } catch (Exception ex) {
                    // ignore
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default link underline, leaving only the blue colour span to mark
                // the link.
                ds.setUnderlineText(false);
            }
        }, 7, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_login_no_pwd_protocol_blue))),
                7, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolTextView.setText(ssb);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps. The transparent
        // highlight hides the pressed-link background.
        protocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTextView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = getViewId(v);
        // Every click clears the flag and dismisses the dialog before the listener is called, even
        // for a view id that matches neither button.
        Constants.isFloatShown = false;
        dismissDialog();

        if (id == R.id.btn_protocol_refuse) {
            if (protocolListener == null) {
                return;
            }

            // The result is fromNextButton joined to the choice, for example "true:refuse" or
            // "false:agree".
            protocolListener.onRet(fromNextButton + ":refuse");
        } else if (id == R.id.btn_protocol_agree) {
            if (protocolListener == null) {
                return;
            }

            protocolListener.onRet(fromNextButton + ":agree");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_protocol_confirm_dialog;
    }

    @Override
    public String toString() {
        return "PCD";
    }

    @Override
    public View getCustomView() {
        return null;
    }
}
