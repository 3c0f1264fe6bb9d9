package com.ralsatec.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The SDK's rounded button: a label on a rounded, bordered background with its own colour while
 * pressed or focused. Setters store the style; applyStyle() (also run by each setter) draws it.
 */
public class FancyButton extends TextView {
    private int radius = 0;
    private int borderWidth = 0;
    private int borderColor = 0;
    private int backgroundColor = 0xFF3F7CF6;
    private int focusBackgroundColor = 0xFF2A5BC0;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        if (getText() == null || getText().length() == 0) {
            setText("OK");
        }
        setTextColor(0xFFFFFFFF);
        applyStyle();
    }

    public void setText(String text) {
        super.setText(text);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        applyStyle();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        applyStyle();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        applyStyle();
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        applyStyle();
    }

    public void setFocusBackgroundColor(int color) {
        this.focusBackgroundColor = color;
        applyStyle();
    }

    /** Typeface style (Typeface.BOLD ...) and text size in sp. */
    public void setTextStyle(int typefaceStyle, int sizeSp) {
        setTypeface(Typeface.defaultFromStyle(typefaceStyle));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    /** The name RealNameTipPopup calls setTextStyle by. */
    public void a(int typefaceStyle, int sizeSp) {
        setTextStyle(typefaceStyle, sizeSp);
    }

    public void setTextGravity(int gravity) {
        setGravity(gravity);
    }

    public void applyStyle() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, shape(focusBackgroundColor));
        states.addState(new int[]{android.R.attr.state_focused}, shape(focusBackgroundColor));
        states.addState(new int[]{}, shape(backgroundColor));
        setBackground(states);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        if (borderWidth > 0) {
            drawable.setStroke(borderWidth, borderColor);
        }
        return drawable;
    }
}
