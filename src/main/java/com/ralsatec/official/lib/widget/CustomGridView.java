/*
 * Measures a GridView at the full height of all its rows, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
package com.ralsatec.official.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

// 高度完全展开、自身不滚动的 GridView
public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size within a MeasureSpec's size bits, and AT_MOST with this bound
        // lets every row count.
        int expandSpec=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
