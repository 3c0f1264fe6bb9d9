/*
 * Horizontal scroll view with its scrollbar hidden that passes each scroll change to one optional
 * listener, as the current offset and the largest offset it can reach.
 */
package com.ralsatec.official.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {

    private OnScrollListener listener;

    /**
     * 重写此方法，在ScrollChanged的时候，同时通知到类中设置的OnScrollListener：
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, or no child yet, there is nothing to report or measure.
        if (listener == null) {
            return;
        }
        if (this.getChildAt(0) == null) {
            return;
        }
        // Max is the child's width minus the viewport's, e.g. a 1200 px child in a 400 px view
        // gives 800, so current runs from 0 to 800.
        listener.onScroll(l, getChildAt(0).getWidth() - getWidth());
    }

    // 滚动监听回调函数
    public interface OnScrollListener {
        void onScroll(int current, int max);
    }

    /**
     * 设置OnScrollListener
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.listener = onScrollListener;
    }

    public CustomHorizontalScrollView(Context context) {
        this(context, null);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs for every constructor, since the two shorter ones chain into this one.
        hideScrollBar();
    }

    /**
     * 隐藏滚动条
     */
    private void hideScrollBar() {
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * 获取滚动范围
     */
    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }
}
