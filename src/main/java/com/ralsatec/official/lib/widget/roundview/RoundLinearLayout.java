package com.ralsatec.official.lib.widget.roundview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout on a rounded background of one colour. Its controller switches the content
 * between shown (state 0) and hidden while a dialog loads (any other state).
 */
public class RoundLinearLayout extends LinearLayout {
    public class Controller {
        public void setState(int state) {
            setVisibility(state == 0 ? VISIBLE : INVISIBLE);
        }
    }

    private final Controller controller = new Controller();
    private final GradientDrawable background = new GradientDrawable();

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setColor(Color.TRANSPARENT);
        setBackground(background);
    }

    public Controller getController() {
        return controller;
    }

    public void setBgColor(int color) {
        background.setColor(color);
    }

    public void setCornerRadius(int radius) {
        background.setCornerRadius(radius);
    }
}
