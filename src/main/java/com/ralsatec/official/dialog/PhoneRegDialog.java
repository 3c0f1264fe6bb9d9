/*
 * Sizes a dialog window from the screen's display metrics and the natural height of the phone
 * registration layout. Both constructors read the metrics and set window flags. show() then
 * applies getDialogWidth and getDialogHeight. Each of these takes a share of the shorter screen
 * side, caps it by a dp limit, raises it to a floor from getMinHeight and clamps it to that side.
 * All three results live in static fields, so the first computation is reused by every later
 * instance.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralsatec.official.R;
import com.ralsatec.official.util.ResourceIdResolver;

public class PhoneRegDialog extends ImmersiveDialog {
    /**
     * Zero means not computed yet; once set, any instance returns the cached value without reading
     * its own metrics.
     */
    private static int maxWidth;
    private static int maxHeight;
    private static int minHeight;
    protected Context context;
    protected final DisplayMetrics metrics;

    private int getMinHeight() {
        if (minHeight <= 0) {
            View v = View.inflate(context, ResourceIdResolver.resolveId(context, R.layout.zzsdk_dialog_phone_reg), null);
            // A measure spec of 0 is UNSPECIFIED with no size, so the layout reports its natural
            // height, to which 60dp is added.
            v.measure(0, 0);
            minHeight = v.getMeasuredHeight() + dpToPx(60);
        }
        return minHeight;
    }

    public PhoneRegDialog(Context context) {
        super(context);
        this.context = context;
        metrics = context.getResources().getDisplayMetrics();
        configureWindow();
    }

    private void configureWindow() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public int dpToPx(float dp) {
        return (int) (dp * metrics.density);
    }

    public int getDialogHeight() {
        if (maxHeight > 0) {
            return maxHeight;
        }
        // Worked example at densityDpi 480, density 3 and a 1080x2340 screen: the ratio 1.5 is
        // capped to 1.0, 1080 * 0.8 = 864 and 260dp = 780, so 780 is kept unless the floor from
        // getMinHeight is larger.
        float basePxRatio = 720.0f / metrics.densityDpi;
        if (basePxRatio > 1.0f) {
            basePxRatio = 1.0f;
        }
        int maxSize = Math.min(metrics.widthPixels, metrics.heightPixels);
        maxHeight = Math.min((int) (maxSize * basePxRatio * 0.8), dpToPx(260));

        int minHeight = getMinHeight();
        if (maxHeight < minHeight) {
            maxHeight = minHeight;
        }

        // 不能大于屏宽
        if (maxHeight > maxSize) {
            maxHeight = maxSize;
        }
        return maxHeight;
    }

    public int getDialogWidth() {
        if (maxWidth > 0) {
            return maxWidth;
        }
        float basePxRatio = 720.0f / metrics.densityDpi;
        if (basePxRatio > 1.0f) {
            basePxRatio = 1.0f;
        }

        int maxSize = Math.min(metrics.widthPixels, metrics.heightPixels);
        maxWidth = Math.min((int) (maxSize * basePxRatio * 0.9), dpToPx(326));

        // The floor is getMinHeight's value, and a width below it becomes 1.1 times that value. On
        // the same screen 1080 * 0.9 = 972 is under 326dp = 978, so 972 stays.
        int minWidth = getMinHeight();
        // 小于最小宽度时，放大到最小宽度的1.1倍。
        if (maxWidth < minWidth) {
            maxWidth = (int) (minWidth * 1.1f);
        }
        // 不能比屏幕宽。
        if (maxWidth > maxSize) {
            maxWidth = maxSize;
        }

        return maxWidth;
    }

    public boolean shouldDismissOnOutside() {
        return false;
    }

    public boolean shouldDismissOnBack() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isCancelable() {
        return false;
    }

    @Override
    public void show() {
        // Nothing is shown when the context is not an Activity or is finishing. setLayout runs
        // after super.show, and a subclass can override isFullScreen to get a match-parent window
        // instead.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            super.show();
            if (!isFullScreen()) {
                getWindow().setLayout(getDialogWidth(), getDialogHeight());
            } else {
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    public PhoneRegDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        metrics = context.getResources().getDisplayMetrics();
        configureWindow();
    }
}
