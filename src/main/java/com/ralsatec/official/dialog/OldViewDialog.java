/*
 * Shows a View supplied through launch parameters instead of inflating a layout, so getLayoutId
 * returns 0 and initViews does nothing.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.view.View;

import java.util.Map;

public class OldViewDialog extends BaseViewDialog {

    private boolean overlayEnabled;

    public OldViewDialog(Activity activity) {
        super(activity);
    }

    @Override
    public boolean hasOverlay() {
        return overlayEnabled;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public String toString() {
        return "OVD";
    }

    @Override
    public void initViews() {
    }

    @Override
    public void applyParams(Map<String, Object> params) {
        super.applyParams(params);
        // Defaults to true; a non-Boolean value under "key_overlay" would fail the cast.
        overlayEnabled = (Boolean) getParamOrDefault("key_overlay", true);
    }

    @Override
    public View createContentView() {
        // The caller must pass the view under "key_old_view".
        View overlay = (View) getParam("key_old_view");
        return overlay;
    }
}
