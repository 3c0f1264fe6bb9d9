/*
 * Clickable text span that paints itself in one of two colors, chosen by a pressed flag that
 * LinkTouchMovementMethod sets during a touch, and that never underlines.
 */
package com.eldetec.game.proguard.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class ColorClickableSpan extends ClickableSpan {
    public int normalColor, pressedColor;
    public boolean pressed;

    public ColorClickableSpan(int normalColor, int pressedColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass styling runs first, so the color and underline set below replace the ones
        // it sets.
        super.updateDrawState(ds);
        ds.setColor(pressed ? pressedColor : normalColor);
        ds.setUnderlineText(false);
    }
}
