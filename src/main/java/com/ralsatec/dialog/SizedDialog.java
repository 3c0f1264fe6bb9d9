/*
 * Base dialog that hides the soft keyboard and sets the fullscreen window flag when constructed,
 * and sizes its window from the display metrics on show. Unless isFullScreen returns true, the
 * window is 1.1 times getLayoutWidth by 1.15 times getLayoutHeight; otherwise it matches its
 * parent. Both sizes are computed once and kept in static fields shared by all instances.
 */
package com.ralsatec.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class SizedDialog extends ThemedDialog {

    private static final float DEFAULT_WIDTH = 330f;
    private static final float DEFAULT_HEIGHT = 330f;
    private static final float DEFAULT_DENSITYDPI = 480f;

    /**
     * Static caches: the first computed value is reused by every instance of this class and of
     * subclasses that keep these getters.
     */
    private static int HEIGHT;
    private static int WIDTH;

    protected final DisplayMetrics displayMetrics;

    protected Context mContext;

    public SizedDialog(Context context) {
        super(context);

        this.mContext = context;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        init();
    }

    private void init() {
        final Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Truncates toward zero: at density 3, 330 dp gives 990 pixels.
     */
    public int dp2px(float value) {
        return (int) (displayMetrics.density * value);
    }


    /**
     * Example: densityDpi 480 gives scale 1. On a 1080x2340 screen the candidate 1080 * 0.8 = 864
     * is below dp2px(330) = 990 at density 3, passes the 860 floor and stays under 1080. On small
     * screens the 860 floor can raise it, but never past the shorter screen side.
     */
    public int getLayoutHeight() {
        if (HEIGHT > 0) {
            return HEIGHT;
        }

        float scale = DEFAULT_DENSITYDPI / displayMetrics.densityDpi;
        scale = scale > 1 ? 1 : scale;

        final int pixelWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        HEIGHT = Math.min((int) (pixelWidth * scale * 0.8), dp2px(DEFAULT_HEIGHT));
        if (HEIGHT < 660 + 200) {
            HEIGHT = 660 + 200;
        }

        if (HEIGHT > pixelWidth) {
            HEIGHT = pixelWidth;
        }

        return HEIGHT;
    }

    /**
     * Same scheme with 0.9, but a result under 860 becomes 946 (860 * 1.1); on the example screen
     * it is 972.
     */
    public int getLayoutWidth() {
        if (WIDTH > 0) {
            return WIDTH;
        }

        float scale = DEFAULT_DENSITYDPI / displayMetrics.densityDpi;
        scale = scale > 1 ? 1 : scale;

        final int pixelWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        WIDTH = Math.min((int) (pixelWidth * scale * 0.9), dp2px(DEFAULT_WIDTH));
        if (WIDTH < 660 + 200) {
            WIDTH = (int) ((660 + 200) * 1.1f);
        }

        if (WIDTH > pixelWidth) {
            WIDTH = pixelWidth;
        }

        return WIDTH;
    }

    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void show() {
        super.show();

        final Window window = getWindow();
        if (!isFullScreen()) {
            // For the 972 by 864 example this sets 1069 by 993 pixels.
            window.setLayout((int) (getLayoutWidth() * 1.1), (int) (getLayoutHeight() * 1.15));
        } else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }


    public SizedDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        init();
    }

    public SizedDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        init();
    }
}
