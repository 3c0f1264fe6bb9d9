/*
 * Shows a loading indicator: a vertical layout that holds one horizontal row of four dot images. A
 * background thread started during construction sends the index of the next dot every 500 ms to a
 * Handler. The Handler lights that dot and dims the other three. Hiding or detaching the view sets
 * the stopped flag, which ends the loop. Nothing clears stopped again, so showing the view later
 * does not restart the animation.
 */
package com.ralsatec.official.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Loading extends LinearLayout {
    private Context context;
    private ImageView[] dots;
    /**
     * Marked volatile because the UI thread writes it and the animation thread reads it.
     */
    private volatile boolean stopped = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so the
     * drawable swaps run on that thread rather than on the animation thread.
     */
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The index cycles 0–3 and matches a position in dots, so exactly one dot gets the lit
            // image.
            int index = msg.what;
            int i = 0;
            int len = dots.length;
            while (i < len) {
                ImageView imageView = dots[i];
                String str;
                if (i == index) {
                    str = "zz_res/dian_03.png";
                } else {
                    str = "zz_res/dian_05.png";
                }
                imageView.setImageDrawable(DrawableUtils.loadDrawable(context, str));
                i = i + 1;
            } // end while
        }  // end handleMessage
    };
    public Loading(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.context = paramContext;
        initViews();
    }
    private int dpToPx(int dp) {
        return CcDimen.dpToPixels(dp);
    }
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only INVISIBLE and GONE stop the loop; setting VISIBLE again leaves stopped as it is.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            this.stopped = true;
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stopped = true;
        // Drops queued highlight messages so none update the dots after the view leaves the
        // window.
        animHandler.removeCallbacksAndMessages(null);
    }
    private void initViews() {
        setOrientation(VERTICAL);

        ImageView dot0 = new ImageView(context);
        ImageView dot1 = new ImageView(context);
        ImageView dot2 = new ImageView(context);
        ImageView dot3 = new ImageView(context);

        this.dots = new ImageView[]{dot0, dot1, dot2, dot3};

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(HORIZONTAL);
        for (ImageView dot : this.dots) {
            dot.setImageDrawable(DrawableUtils.loadDrawable(context, "zz_res/dian_05.png"));
            dot.setPadding(dpToPx(3), dpToPx(3), dpToPx(3), dpToPx(3));
            layout.addView(dot);
        }
        addView(layout);

        // Highlights the next dot every 500 ms until the view is hidden or detached.
        new Thread()
        {
            @Override
            public void run() {
                int index = 0;
                // The loop also reads visibility directly, so a hidden view ends it even if
                // setVisibility was not called through this class.
                while(!stopped && (Loading.this.getVisibility() == VISIBLE)) {
                    animHandler.sendEmptyMessage(index);
                    // Wraps after the last dot, giving the sequence 0,1,2,3,0,…
                    if (index == 3) {
                        index = 0;
                    } else {
                        index++;
                    } // end if
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    } // end try
                } // end while
            }
        }.start();

    }
}
