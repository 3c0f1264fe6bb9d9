/*
 * Shows a fixed confirmation prompt when the user tries to leave an unfinished payment, with one
 * button to stay and one to leave. The PayLayout passed in at launch is the page that gets closed
 * when the user confirms leaving. Both buttons and the back key dismiss the dialog, and the two
 * buttons also report a tracking event with result "0" or "1". The size is fixed in dp and cached
 * in static fields.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.layout.PageLayout;
import com.ralsatec.official.layout.pay.PayLayout;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.util.ResourceIdResolver;

import java.util.Map;

public class PayTipDialog extends BaseViewDialog {

    private TextView contentText;
    private TextView titleText;
    private FancyButton sureButton;
    private FancyButton cancelButton;
    private View dividerView;
    private LinearLayout bottomButtonLayout;
    private PayLayout payLayout;
    private Context context;

    /**
     * Static, so the first computed size is shared by all instances and is reused afterwards.
     */
    private static int cachedWidth;
    private static int cachedHeight;

    public PayTipDialog(Activity activity) {
        super(activity, ResourceIdResolver.resolveId(activity, R.style.ZZThemeCustomDialog));
        context = activity;
    }

    @Override
    public boolean hasOverlay() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_login_custom_tip;
    }

    @Override
    public String toString() {
        return "PTD";
    }

    @Override
    public void initViews() {
        contentText = (TextView) findViewById(R.id.protocol_tip_content);
        titleText = (TextView) findViewById(R.id.protocol_tip_title);
        sureButton = (FancyButton) findViewById(R.id.btnSure);
        cancelButton = (FancyButton) findViewById(R.id.btnCancle);
        dividerView = (View) findViewById(R.id.empty_divider);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.bottom_btn_layout);

        titleText.setText("提示");
        contentText.setText("支付尚未完成，您真的确定离开吗？");
        sureButton.setText("继续支付");
        cancelButton.setText("确认离开");
        contentText.setGravity(Gravity.CENTER);
        dividerView.setVisibility(View.VISIBLE);

        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Runs after the views are looked up, because it only changes the views that are not null.
        adjustMargins();
    }

    //设置底部按钮和标题的间距
    public void adjustMargins() {
        if (bottomButtonLayout != null) {
            // The cast requires the bottom button layout's parent to be a LinearLayout.
            LinearLayout.LayoutParams bottomButtonLp = (LinearLayout.LayoutParams) bottomButtonLayout.getLayoutParams();
            bottomButtonLp.setMargins(0, 0, 0, dpToPx(30.0f));
            bottomButtonLayout.setLayoutParams(bottomButtonLp);
        }
        if (titleText != null) {
            // The same cast applies to the title, so it also needs a LinearLayout parent.
            LinearLayout.LayoutParams titleTextLp = (LinearLayout.LayoutParams) titleText.getLayoutParams();
            titleTextLp.setMargins(0, dpToPx(28.0f), 0, 0);
            titleText.setLayoutParams(titleTextLp);
        }
    }

    @Override
    public void applyParams(Map<String, Object> params) {
        super.applyParams(params);
        // Read straight from the map; when missing it stays null and the leave button only
        // dismisses.
        payLayout = (PayLayout) params.get("payLayout");
    }

    @Override
    public int getDialogWidth() {
        // Only a positive cached value counts as set; a zero result would be computed again on the
        // next call.
        if (cachedWidth > 0) {
            return cachedWidth;
        }
        return cachedWidth = dpToPx(221f);
    }

    @Override
    public int getDialogHeight() {
        if (cachedHeight > 0) {
            return cachedHeight;
        }

        return cachedHeight = dpToPx(437f);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = getViewId(v);
        if (id == R.id.btnSure) {
            //继续支付
            TrackEvent.T("c_p_back_window","result","0");
            // Staying only dismisses the prompt and leaves the payment page open.
            DialogLauncher.dismiss(context, this);

        } else if (id == R.id.btnCancle) {
            //确认离开 执行页面关闭
            TrackEvent.T("c_p_back_window","result","1");
            // The dialog is dismissed first, then the page is closed, but only when the PayLayout
            // is also a PageLayout.
            DialogLauncher.dismiss(context, this);
            if (payLayout != null && payLayout instanceof PageLayout) {
                ((PageLayout) payLayout).close(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        //弹出dialog时点击事件为 继续支付
        DialogLauncher.dismiss(context, this);
    }
}
