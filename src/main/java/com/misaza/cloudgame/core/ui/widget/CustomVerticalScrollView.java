/*
 * ScrollView that hides both scrollbars when built and, after each scroll change, passes the new
 * vertical offset and the largest reachable offset to one optional listener. All constructors
 * chain to the three-argument one, which runs init.
 */
package com.misaza.cloudgame.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.eldetec.game.proguard.device.LogUtil;

/**
 * 自定义垂直滚动滚动控件
 */
public class CustomVerticalScrollView extends ScrollView {
    private OnScrollListener onScrollListener;

    public CustomVerticalScrollView(Context context) {
        this(context, null);
    }

    public CustomVerticalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //先禁用水平和垂直滚动条显示
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        LogUtil.debug("scrollY:" + scrollY + ";oldScrollY:" + oldScrollY);
        if (onScrollListener == null) {
            return;
        }
        if (getChildAt(0) == null) {
            return;
        }
        // The maximum is the first child's height minus this view's height: a 1800px child in a
        // 600px view gives 1200, the scrollY at the bottom, and a child shorter than the view
        // gives a negative value.
        onScrollListener.onScroll(scrollY, getChildAt(0).getHeight() - getHeight());
    }

    public interface OnScrollListener {
        void onScroll(int scrollY, int maxScrollY);
    }

    /**
     * Holds a single listener; a new call replaces the old one, and null stops reporting.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }
}
