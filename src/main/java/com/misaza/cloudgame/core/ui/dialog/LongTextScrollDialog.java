/*
 * Shows a title and a long scrollable text with a custom scroll indicator and a close button.
 * setExtras reads "title" and "text", and initViews sets them and wires the close button. The
 * scroll view's callbacks move the indicator's thumb. After the first layout, the measured text
 * height decides whether the indicator is shown, and the thumb moves only while the indicator is
 * visible.
 */
package com.misaza.cloudgame.core.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.ui.base.BaseDialog;
import com.misaza.cloudgame.core.ui.widget.CustomVerticalScrollView;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.device.LogUtil;

import java.util.Map;

public class LongTextScrollDialog extends BaseDialog {

    public String titleText;
    public String contentText;
    public TextView titleView;
    public TextView contentView2;
    public CustomVerticalScrollView scrollRoot;
    public FrameLayout scrollBarContainer;
    public ImageView scrollBackground;
    public ImageView scrollBar;

    public LongTextScrollDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        super.setExtras(extras);
        titleText = (String) getExtra("title");
        contentText = (String) getExtra("text");
    }

    @Override
    public void initViews() {
        findViewById(R.id.btn_scroll_close).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                handleClose();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView2 = (TextView) findViewById(R.id.tv_scroll_text);
        scrollRoot = (CustomVerticalScrollView) findViewById(R.id.sl_text_root);
        scrollBarContainer = (FrameLayout) findViewById(R.id.fl_scroll_bar);
        scrollBackground = (ImageView) findViewById(R.id.iv_scroll_bg);
        scrollBar = (ImageView) findViewById(R.id.iv_bar);
        scrollRoot.setOnScrollListener(new CustomVerticalScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y, int maxScrolls) {
                // A hidden indicator ignores scroll events, so short text never moves the thumb.
                if (scrollBarContainer.getVisibility() == View.VISIBLE) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) scrollBar.getLayoutParams();
                    FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) scrollBackground.getLayoutParams();
                    if (maxScrolls != 0) {
                        LogUtil.debug("lp.height:" + lp.height + ";lp1.height:" + lp1.height);
                        // Scales the thumb offset linearly from the scroll position to the free
                        // track length. For example, a 400 px track, a 100 px thumb and y 150 of
                        // max 600 give (300*150)/600 = 75; integer division rounds down.
                        lp.topMargin = ((lp1.height - lp.height) * y) / maxScrolls;
                    } else {
                        // With no scroll range the thumb stays at the top, which also avoids
                        // dividing by zero.
                        lp.topMargin = 0;
                    }
                    LogUtil.debug("topMargin->" + lp.topMargin);
                    scrollBar.setLayoutParams(lp);
                }
            }
        });

        titleView.setText(titleText);
        contentView2.setText(contentText);

        // The height is only known after layout, so the check waits for the first global layout
        // pass.
        contentView2.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int height = contentView2.getHeight();
                        // Removes the listener at once so the visibility decision runs a single
                        // time rather than on every later layout.
                        contentView2.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        LogUtil.debug("实际高度: " + height);
                        // Text no taller than px_420 hides the indicator, and anything taller
                        // shows it.
                        if (height <= ownerActivity.getResources().getDimensionPixelSize(R.dimen.px_420)) {
                            scrollBarContainer.setVisibility(View.GONE);
                        } else {
                            scrollBarContainer.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_cloud_scroll_text;
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams lParams) {
        // Applies the base params first, then overrides width and height with fixed dimensions.
        super.applyLayoutParams(lParams);
        lParams.width = ownerActivity.getResources().getDimensionPixelSize(R.dimen.px_1215);
        lParams.height = ownerActivity.getResources().getDimensionPixelSize(R.dimen.px_707);
    }
}
