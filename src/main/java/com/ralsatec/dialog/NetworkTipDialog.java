/*
 * Presents a network-use notice that the user accepts or refuses, with the back and close buttons
 * hidden and back presses ignored. initDialog fills two text views by joining string arrays line
 * by line and wires the two buttons. Refusing finishes the host activity and ends the process.
 * Agreeing records consent with SdkContext, closes the dialog stack and then calls the listener
 * taken from the arguments. show sizes the window by orientation from getLayoutWidth and
 * getLayoutHeight, which cache their results in static fields.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.listener.IResultListener;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.widget.FancyButton;

import java.util.Map;

public class NetworkTipDialog extends BaseDialog2
{
    private static final String LOG_TAG = "framelib.net";
    private IResultListener resultListener;
    private static final float REFERENCE_DP_LARGE = 720.0f;
    private static final float REFERENCE_DP_WIDTH = 360.0f;
    private static final float REFERENCE_DP_HEIGHT = 280.0f;
    /**
     * Static, so the size is computed once per process and reused by later instances even if the
     * display metrics change; zero means not yet computed.
     */
    private static int cachedWidth;
    private static int cachedHeight;

    public NetworkTipDialog(Activity activity)
    {
        super(activity, ResourceUtils.getStyleId(activity, "HuThemeCustomDialog"));
    }

    /**
     * Empty override, so the back key neither closes the dialog nor reaches the superclass
     * handling.
     */
    @Override
    public void onBackPressed()
    {
    }

    @Override
    public int getLayoutId()
    {
        return ResourceUtils.getLayoutId(hostActivity, "hu_dialog_network_tip");
    }

    @Override
    public void initDialog()
    {
        setTitle(ResourceUtils.getString(hostActivity, "hu_text_network_tip_title"));
        showBackButton(false);
        showCloseButton(false);
        bindContent();
    }

    private void bindContent()
    {
        final TextView contentTwo = (TextView) findViewById(ResourceUtils.getIdResId(hostActivity, "hu_text_content_two"));
        contentTwo.setText(joinLines(ResourceUtils.getStringArray2(hostActivity, "hu_text_network_tip_content_two")));
        final TextView contentFour = (TextView) findViewById(ResourceUtils.getIdResId(hostActivity, "hu_text_content_four"));
        contentFour.setText(joinLines(ResourceUtils.getStringArray2(hostActivity, "hu_text_network_tip_content_four")));
        FancyButton refuseButton = (FancyButton) findViewById(ResourceUtils.getIdResId(hostActivity, "hu_btn_refuse"));
        refuseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d("framelib.net", "refuse button click.");
                hostActivity.finish();
                // Ends the whole process right after finishing the activity, so nothing after this
                // line runs.
                System.exit(0);
            }
        });
        FancyButton agreeButton = (FancyButton) findViewById(ResourceUtils.getIdResId(hostActivity, "hu_btn_agree"));
        agreeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d("framelib.net", "agree button click.");
                SdkContext.getInstance().onNetworkTipAgreed(hostActivity);
                // The listener is called only after the dialog stack is closed, and always with an
                // empty string.
                DialogStackManager.closeAllAndFinish(hostActivity, false);
                if (resultListener != null)
                {
                    resultListener.onRet("");
                }
            }
        });
    }

    /**
     * Puts a newline between entries and none at the end: {"a","b"} gives "a\nb", and an empty
     * array gives an empty string.
     */
    private String joinLines(String[] lines)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lines.length; i++)
        {
            builder.append(lines[i]);
            if (i < lines.length - 1)
            {
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    @Override
    public void show()
    {
        super.show();
        int orientation = hostActivity.getResources().getConfiguration().orientation;
        // 2 is Configuration.ORIENTATION_LANDSCAPE and 1 is ORIENTATION_PORTRAIT. Landscape uses a
        // fixed 576 by 311 dp, portrait uses 95% of the computed width and 115% of the computed
        // height, and any other value keeps the size show() left.
        if (orientation == 2)
        {
            getWindow().setLayout(
                    dp2px(576.0f),
                    dp2px(311.0f)
            );
        }
        else if (orientation == 1)
        {
            getWindow().setLayout(
                    (int) (getLayoutWidth() * 0.95),
                    (int) (getLayoutHeight() * 1.15)
            );
        }
        // Repaints the host activity's own window background with the protocol colour, not only
        // this dialog.
        hostActivity.getWindow().setBackgroundDrawable(new ColorDrawable(hostActivity.getColor(ResourceUtils.getColorId(hostActivity, "hu_protocol_full_bg_color"))));
    }

    @Override
    public int getLayoutWidth()
    {
        if (cachedWidth > 0)
        {
            return cachedWidth;
        }
        // The scale is 720 divided by densityDpi, capped at 1: at 480 dpi it is 1.5 and clamps to
        // 1, and at 960 dpi it is 0.75. With a 1080 px short side at scale 1, the first term is
        // 972 px, and the result is the smaller of that and 360 dp converted to pixels.
        float scale = 720.0f / displayMetrics.densityDpi;
        if (scale > 1.0f)
        {
            scale = 1.0f;
        }
        int minScreenSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        cachedWidth = Math.min((int) (minScreenSize * scale * 0.9), dp2px(REFERENCE_DP_WIDTH));
        if (cachedWidth > minScreenSize)
        {
            cachedWidth = minScreenSize;
        }
        return cachedWidth;
    }

    @Override
    public int getLayoutHeight()
    {
        if (cachedHeight > 0)
        {
            return cachedHeight;
        }
        float scale = 720.0f / displayMetrics.densityDpi;
        if (scale > 1.0f)
        {
            scale = 1.0f;
        }
        int minScreenSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Same steps as the width, with 0.8 of the short side and a 280 dp ceiling.
        cachedHeight = Math.min((int) (minScreenSize * scale * 0.8), dp2px(REFERENCE_DP_HEIGHT));
        if (cachedHeight > minScreenSize)
        {
            cachedHeight = minScreenSize;
        }
        return cachedHeight;
    }

    @Override
    public void readArguments(Map<String, Object> arguments)
    {
        super.readArguments(arguments);
        // Stored for the agree button, which checks it for null before calling it.
        resultListener = (IResultListener) getArgument("result_listener");
    }

}
