package com.ralsatec.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * The SDK core's name for the one rounded button
 * ({@link com.ralsatec.official.lib.widget.fancybuttons.FancyButton}), with the setter names the
 * core's dialogs and layouts use.
 */
public class FancyButton extends com.ralsatec.official.lib.widget.fancybuttons.FancyButton {

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        e(radius);
    }

    public void setBorderWidth(int borderWidth) {
        b(borderWidth);
    }

    public void setBorderColor(int borderColor) {
        a(borderColor);
    }

    public void setFocusBackgroundColor(int color) {
        d(color);
    }

    /** Typeface style (Typeface.BOLD ...) and text size in sp. */
    public void setTextStyle(int typefaceStyle, int sizeSp) {
        setTypeface(Typeface.defaultFromStyle(typefaceStyle));
        a(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void applyStyle() {
        c();
    }

    public void setTextGravity(int gravity) {
        setGravity(gravity);
    }
}
