/*
 * Shows a real-name reminder with a title, a scrollable message, an optional remaining-time line
 * and a confirm button, all with text taken from params. The back key is ignored; the confirm
 * button closes the dialog through DialogLauncher and then runs the listener passed in as
 * "fancy_button_listener". Dialog size is computed once and kept in static fields shared by every
 * instance.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IFancyButtonClickListener;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.Utils;

import java.util.Map;

public class RealNameTipDialog extends BaseViewDialog {

    /**
     * Because these are static, the first computed size is reused by all later instances, whatever
     * orientation was current when it was computed.
     */
    private static int cachedWidth;
    private static int cachedHeight;

    private TextView titleView;
    private TextView contentView;
    private TextView surplusView;
    private FancyButton confirmButton;

    private IFancyButtonClickListener confirmListener;
    private String titleText;
    private String contentText;
    private String surplusTime;

    public RealNameTipDialog(Activity activity) {
        this(activity, ResourceIdResolver.resolveId(activity, R.style.ZZThemeCustomDialog));
    }

    @Override
    public String toString() {
        return "RNTD";
    }

    public RealNameTipDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    @Override
    public int getDialogHeight() {
        if(cachedHeight > 0)
            return cachedHeight;

        // Computed on the first call and returned from the cache afterwards.
        cachedHeight = dp2px(221);

        return cachedHeight;
    }

    @Override
    public int getDialogWidth() {
        boolean landscape = false;
        if(Utils.isLandscapeOrientation(activity)){
            landscape = true;
        }

        if(landscape == true){
            if(cachedWidth > 0)
                return cachedWidth;

            cachedWidth = dp2px(437);
        }else{
            if(cachedWidth > 0)
                return cachedWidth;

            // Screens above 480 dpi shrink the width fraction, so 640 dpi gives 0.75; at or below
            // 480 dpi the factor stays 1.
            float scaleSize = 480f / (float)metrics.densityDpi;
            float percent = scaleSize > 1 ? 1.0f : scaleSize;

            // 90% of the shorter screen side scaled by density, at most 330dp, then clamped to the shorter side
            int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
            int maxWidthWhenPortrait = 860;
            int innerWidthSize = Math.min((int) (shortSide * percent * 0.9), dp2px(330));
            // Any result under 860 px is raised to 946 (860 × 1.1) and then clamped to the short
            // side. For a 720×1280 screen at 320 dpi: min(648, 330dp) is at most 648, which is
            // raised to 946 and then clamped to 720.
            if (innerWidthSize < maxWidthWhenPortrait) {
                innerWidthSize = (int) ((float) maxWidthWhenPortrait * 1.1f);
            }
            if (innerWidthSize > shortSide) {
                innerWidthSize = shortSide;
            }
            cachedWidth = innerWidthSize;

        }


        return cachedWidth;
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        confirmListener = (IFancyButtonClickListener) getParam("fancy_button_listener");
        contentText = (String) getParam("realNameTips");
        surplusTime = (String) getParam("surplus_time");
        titleText = (String) getParam("realNameTitle");
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.tip_title);
        // An empty or missing text leaves the layout's own text in place.
        if(!TextUtils.isEmpty(titleText)){
            titleView.setText(titleText);
        }

        contentView = (TextView) findViewById(R.id.tip_content);
        if(!TextUtils.isEmpty(contentText)){
            contentView.setText(contentText);
            // Lets a long message scroll inside the TextView.
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        surplusView = (TextView) findViewById(R.id.tip_surplus);
        if(!TextUtils.isEmpty(surplusTime)){
            // The remaining-time line is made visible only when a remaining-time text is supplied.
            surplusView.setVisibility(View.VISIBLE);
            surplusView.setText(surplusTime);
        }

        confirmButton = (FancyButton) findViewById(R.id.btnSure);

        confirmButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_real_name_tip;
    }

    @Override
    public boolean isCustomDialog() {
        return true;
    }

    /**
     * The empty body ignores the back key, so it doesn't dismiss the reminder.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = getViewId(v);
        if(id != R.id.btnSure)
            return;
        // The close request is issued before the listener runs; with a null listener, the dialog
        // just closes.
        DialogLauncher.close(activity);
        if (confirmListener != null) {
            confirmListener.onClick();
        }
    }
}
