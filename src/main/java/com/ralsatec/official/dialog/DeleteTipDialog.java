/*
 * Confirmation dialog for a delete action. The confirm button closes the dialog and then calls the
 * DeleteListener passed as the "callback" parameter, while the cancel button only closes it. Its
 * width and height are each computed once from the display and cached in static fields shared by
 * all instances.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.view.View;

import com.ralsatec.official.R;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;

import java.util.Map;

public class DeleteTipDialog extends BaseViewDialog {
    private DeleteListener callback;
    private static int cachedWidth;
    private static int cachedHeight;

    private FancyButton sureButton;
    private FancyButton cancelButton;

    public DeleteTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void applyParams(Map<String, Object> params) {
        super.applyParams(params);
        this.callback = (DeleteListener) getParam("callback");
    }

    @Override
    public int getDialogWidth() {
        if (cachedWidth > 0) {
            return cachedWidth;
        }
        // The factor only drops below 1 above 480 dpi. At 640 dpi it is 0.75, so a 1440 px short
        // side gives (int)(1440 * 0.75 * 0.8) = 864, before the cap of 200 dp in pixels is
        // applied.
        float factor = 480.0F / (float) displayMetrics.densityDpi;
        if (factor > 1) {
            factor = 1;
        }
        int minSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        cachedWidth = Math.min((int) (minSize * factor * 0.8), dpToPx(200.0F));
        if (cachedWidth > minSize) {
            cachedWidth = minSize;
        }
        return cachedWidth;
    }

    @Override
    public int getDialogHeight() {
        if (cachedHeight > 0) {
            return cachedHeight;
        }
        float factor = 480.0F / (float) displayMetrics.densityDpi;
        if (factor > 1) {
            factor = 1;
        }
        int minSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Height uses 0.9 of the short side and a cap of 300 dp. At 320 dpi the factor 1.5 is
        // clamped to 1, so a 720 px short side gives 648.
        cachedHeight = Math.min((int) (minSize * factor * 0.9), dpToPx(300.0F));
        if (cachedHeight > minSize) {
            cachedHeight = minSize;
        }
        return cachedHeight;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = getViewId(view);

        if (viewId == R.id.btnSure) {
            // The dialog is closed before the listener runs; with no callback parameter, a tap
            // only closes it.
            onBackPressed();
            if(callback != null) {
                callback.onDelete();
            }
        } else if (viewId == R.id.btnCancle) {
            onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_delete_tip;
    }

    @Override
    public String toString() {
        return "DTD";
    }

    @Override
    public void initViews() {
        showLoading(false);

        sureButton = findViewById(R.id.btnSure);
        sureButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.btnCancle);
        cancelButton.setOnClickListener(this);
    }

    public interface DeleteListener {
        void onDelete();
    }
}
