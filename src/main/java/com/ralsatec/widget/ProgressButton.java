/*
 * A TextView drawn as a button whose filled part grows from the left in proportion to progress
 * over maxProgress, with the text on top.
 */
package com.ralsatec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A button whose background fills from the left with the download progress. */
public class ProgressButton extends TextView {
    private int progress = 0;
    private int maxProgress = 100;
    private final Paint paint = new Paint();

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFB0C4F5);
        setTextColor(0xFF000000);
        paint.setColor(0xFF3F7CF6);
    }

    public void setProgress(int progress) {
        // Clamped into 0..maxProgress; with max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setMaxProgress(int maxProgress) {
        // Zero or negative falls back to 100, so onDraw never divides by zero.
        this.maxProgress = maxProgress <= 0 ? 100 : maxProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width 200 and progress 30 of 100 fill 0 to 60; the rect is drawn before super.onDraw so
        // the text stays above it.
        canvas.drawRect(0, 0, getWidth() * progress / (float) maxProgress, getHeight(), paint);
        super.onDraw(canvas);
    }
}
