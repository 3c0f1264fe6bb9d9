/*
 * Builds, in code, a footer that holds a centered hint line with a small spinner to its left, both
 * inside one container. setState switches the hint text and the spinner among three cases. The
 * container's bottom margin can be read and set from outside. Hint texts come from shared message
 * keys.
 */
package com.ralsatec.official.lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatec.official.util.CcDimen;
import com.ralsatec.official.util.ErrorCodes;

public class CustomListViewFooter extends LinearLayout {

    private View progressBar;
    private TextView hintText;
    private RelativeLayout container;

    // 获取容器
    public RelativeLayout getContainer() {
        return container;
    }

    public CustomListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public CustomListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public int getBottomMargin() {
        // The cast holds because initView adds the container with LinearLayout params.
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        return lp.bottomMargin;
    }

    public void setBottomMargin(int height) {
        // Negative heights are ignored and the previous margin stays; 0 is allowed.
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.bottomMargin = height;
        // Setting the params again makes the view lay out with the new margin.
        container.setLayoutParams(lp);
    }

    // 设置动作和文字变化
    public void setState(int state) {
        // The hint starts GONE in initView and appears only once a state is set.
        hintText.setVisibility(VISIBLE);
        // 1 shows the ready hint, 2 the loading hint with the spinner, and any other value the
        // normal hint.
        if (state == 1) {
            progressBar.setVisibility(GONE);
            hintText.setText(ErrorCodes.MessageKey.XLISTVIEW_FOOTER_HINT_READY.getText());
        } else if (state == 2) {
            progressBar.setVisibility(VISIBLE);
            hintText.setText(ErrorCodes.MessageKey.XLISTVIEW_FOOTER_HINT_LOADING.getText());
        } else {
            progressBar.setVisibility(GONE);
            hintText.setText(ErrorCodes.MessageKey.XLISTVIEW_FOOTER_HINT_NORMAL.getText());
        }
    }

    @SuppressLint("ResourceType")
    private void initView(Context context) {
        container = new RelativeLayout(context);
        // One 12 dp value serves as the hint's vertical padding and as the gap between spinner and
        // hint.
        final int padding = CcDimen.dpToPixels(12.0F);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        hintText = new TextView(context);
        hintText.setVisibility(GONE);
        hintText.setPadding(0, padding, 0,padding);
        // The id must be set before the spinner's LEFT_OF rule reads it below.
        hintText.setId(android.R.id.text1);
        hintText.setLines(1);
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextAppearance(context, android.R.attr.textAppearanceMedium);
        hintText.setTextColor(Color.GRAY);
        container.addView(hintText, lp);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallTitle);
        progressBar.setVisibility(GONE);
        RelativeLayout.LayoutParams progreeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        progreeParams.rightMargin = padding;
        progreeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        progreeParams.addRule(RelativeLayout.LEFT_OF, hintText.getId());
        container.addView(progressBar, progreeParams);

        // Width fills the footer and height wraps the hint, so the footer is about one text line
        // plus padding tall.
        addView(container, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
