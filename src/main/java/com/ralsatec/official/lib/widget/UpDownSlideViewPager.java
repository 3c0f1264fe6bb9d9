package com.ralsatec.official.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages slide up and down: touches are turned by 90 degrees before the pager
 * sees them, and each page is moved back by its horizontal offset and down by the same amount.
 */
public class UpDownSlideViewPager extends ViewPager {
    public UpDownSlideViewPager(Context context) {
        this(context, null);
    }

    public UpDownSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float w = getWidth(), h = getHeight();
        ev.setLocation((ev.getY() / h) * w, (ev.getX() / w) * h);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
