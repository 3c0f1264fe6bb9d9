/*
 * A Button whose background is a state list of three rounded GradientDrawables. c() rebuilds that
 * list from the colour, border and radius fields whenever a setter changes one of them. The text,
 * text size and text colour setters go straight to the Button.
 */
package com.ralsatec.official.lib.widget.fancybuttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Flat rounded button whose fill, border, radius and text are set from code. The one-letter
 * setters are the names its callers use: a(text), a(borderColor), a(unit, textSize),
 * b(borderWidth), c() refresh, c(disabledColor), d(focusColor), e(radius), f(textColor).
 */
public class FancyButton extends Button {
    private int fillColor = Color.parseColor("#FF6A00");
    private int focusColor = Color.parseColor("#E05A00");
    private int disabledColor = Color.parseColor("#B7B7B7");
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth;
    /**
     * Corner radius and border width are raw pixels, passed unchanged to GradientDrawable.
     */
    private int radius = 8;

    public FancyButton(Context context) {
        super(context);
        init();
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setAllCaps(false);
        setTextColor(Color.WHITE);
        c();
    }

    private GradientDrawable shape(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        // A width of zero or less draws no border, whatever the border colour.
        if (borderWidth > 0) d.setStroke(borderWidth, borderColor);
        return d;
    }

    /** Rebuilds the background from the current colours. */
    public void c() {
        StateListDrawable s = new StateListDrawable();
        // A state list uses the first entry whose states match, so the disabled and pressed
        // entries must come before the empty set, which matches every state.
        s.addState(new int[]{-android.R.attr.state_enabled}, shape(disabledColor));
        s.addState(new int[]{android.R.attr.state_pressed}, shape(focusColor));
        s.addState(new int[]{}, shape(fillColor));
        setBackground(s);
    }

    public void a(CharSequence text) { setText(text); }
    public void a(int color) { borderColor = color; c(); }
    public void a(int unit, int size) { setTextSize(unit, size); }
    public void b(int width) { borderWidth = width; c(); }
    public void c(int color) { disabledColor = color; c(); }
    public void d(int color) { focusColor = color; c(); }
    public void e(int r) { radius = r; c(); }
    public void f(int color) { setTextColor(color); }

    public void setFillColor(int color) { fillColor = color; c(); }

    @Override
    public void setBackgroundColor(int color) { setFillColor(color); }

}
