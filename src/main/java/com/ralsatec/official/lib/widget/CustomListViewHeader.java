/*
 * Builds a list header in code. An outer vertical layout holds a content layout whose height is
 * set from outside. At its bottom sits a fixed 60 dp container that shows an arrow or a spinner
 * beside a hint and an optional last-time row. setVisibleHeight grows or shrinks the visible part,
 * starting from zero, while setState moves among normal (0), ready (1) and loading (2), changing
 * the hint and swapping or turning the arrow. Both rotations are built once in initView and
 * reused.
 */
package com.ralsatec.official.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatec.official.util.CcDimen;
import com.ralsatec.official.util.ErrorCodes;

public class CustomListViewHeader extends LinearLayout {

    // 显示当前状态
    protected TextView hintText;
    // 显示最后刷新的时间
    protected TextView timeText;
    // 显示时间的那部分
    protected LinearLayout timeLayout;
    // 显示箭头
    protected ImageView arrowImage;
    // 进度条
    protected ProgressBar progressBar;
    // 头部固定高度的容器
    protected RelativeLayout container;
    // 可变高度的头部内容
    protected LinearLayout contentLayout;

    private Animation rotateUp;
    private Animation rotateDown;

    // 0: 普通, 1: 松开刷新, 2: 加载中
    private int state = 0;

    public CustomListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public CustomListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    // 设置状态
    public void setState(int state) {
        // Repeating the current state does nothing, so animations are not restarted by calls with
        // the same value.
        if (state == this.state) {
            return;
        }

        // Loading hides the arrow and shows the spinner in the same spot; every other state shows
        // the arrow.
        if (state == 2) {
            // Clearing drops the turned pose kept by fillAfter, so the arrow is upright when it
            // shows again.
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case 0:
                // Coming back from ready turns the arrow back with rotateDown; coming from loading
                // only resets it.
                if (this.state == 1) {
                    arrowImage.startAnimation(rotateDown);
                }
                if (this.state == 2) {
                    arrowImage.clearAnimation();
                }
                hintText.setText(ErrorCodes.MessageKey.XLISTVIEW_HEADER_HINT_NORMAL.getText());
                break;
            case 1:
                // Any earlier animation is dropped before rotateUp, so the flip starts from 0
                // degrees.
                if (this.state != 1) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUp);
                    hintText.setText(ErrorCodes.MessageKey.XLISTVIEW_HEADER_HINT_READY.getText());
                }
                break;
            case 2:
                hintText.setText(ErrorCodes.MessageKey.XLISTVIEW_HEADER_HINT_LOADING.getText());
                break;
            default:
        }

        // Stored last, because the cases above compare against the previous state.
        this.state = state;
    }

    // 设置容器的高度
    public void setVisibleHeight(int height) {
        // Negative heights clamp to 0, fully hiding the content, e.g. -15 becomes 0.
        if (height < 0) {
            height = 0;
        }
        // The cast holds because initView adds contentLayout to this header with LinearLayout
        // params.
        LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
        lp.height = height;
        contentLayout.setLayoutParams(lp);
    }

    // 获取容器的高度
    public int getContentHeight() {
        // Returns the laid-out height, so it reflects a new setVisibleHeight only after the next
        // layout pass.
        return contentLayout.getHeight();
    }

    // 初始化
    private void initView(Context context) {

        setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity keeps the content pinned to the lower edge as its height changes.
        setGravity(Gravity.BOTTOM);
        // A height of 0 starts the header collapsed until setVisibleHeight is called.
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0);

        contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.BOTTOM);
        addView(contentLayout, lp);

        container = new RelativeLayout(context);
        // The container's own height stays fixed at 60 dp, whatever height contentLayout is given.
        contentLayout.addView(container, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, CcDimen.dpToPixels(60.0F)));

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setId(123); // 任意值，要有，在下面布局箭头有用到
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(textLayout, relativeParams);

        hintText = new TextView(context);
        hintText.setText(ErrorCodes.MessageKey.XLISTVIEW_HEADER_HINT_NORMAL.getText());
        hintText.setTextColor(Color.GRAY);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayout.addView(hintText, hintParams);

        timeLayout = new LinearLayout(context);
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The last-time row starts hidden.
        timeLayout.setVisibility(View.GONE);
        timeParams.topMargin = CcDimen.dpToPixels(3.0F);
        textLayout.addView(timeLayout, timeParams);

        TextView leftText = new TextView(context);
        leftText.setTextColor(Color.GRAY);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        leftText.setText(ErrorCodes.MessageKey.XLISTVIEW_HEADER_LAST_TIME.getText());
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeLayout.addView(leftText, leftParams);

        timeText = new TextView(context);
        timeText.setTextColor(Color.GRAY);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        LinearLayout.LayoutParams timeTextParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeLayout.addView(timeText, timeTextParams);

        arrowImage = new ImageView(context);
        arrowImage.setImageDrawable(ErrorCodes.DrawableResource.XLISTVIEW_ARROW.getDrawable(context));
        RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowLayoutParams.leftMargin = CcDimen.dpToPixels(50.0F);
        arrowLayoutParams.rightMargin = CcDimen.dpToPixels(20.0F);
        arrowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Arrow and spinner share the same rules, so they sit in one spot left of the text block
        // and swap by visibility.
        arrowLayoutParams.addRule(RelativeLayout.LEFT_OF, textLayout.getId());
        container.addView(arrowImage, arrowLayoutParams);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
        // Starts GONE; setState later toggles it between VISIBLE and INVISIBLE.
        progressBar.setVisibility(View.GONE);
        RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressBarLayoutParams.leftMargin = CcDimen.dpToPixels(50.0F);
        progressBarLayoutParams.rightMargin = CcDimen.dpToPixels(20.0F);
        progressBarLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        progressBarLayoutParams.addRule(RelativeLayout.LEFT_OF, textLayout.getId());
        container.addView(progressBar, progressBarLayoutParams);

        // Both rotations pivot on the arrow's center and last 180 ms. fillAfter keeps the final
        // angle, so the arrow stays flipped while in the ready state.
        rotateUp = new RotateAnimation(0, -180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateUp.setDuration(180);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateDown.setDuration(180);
        rotateDown.setFillAfter(true);
    }
}
