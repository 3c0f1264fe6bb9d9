/*
 * A ListView that measures itself tall enough for all of its rows instead of scrolling inside a
 * fixed height.
 */
package com.ralsatec.official.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollListView extends ListView {


    public ScrollListView(Context context) {
        super(context);
    }


    public ScrollListView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }


    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits, and
        // AT_MOST lets the list grow up to that size to fit every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
