package com.ralsatec.official.floatui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The float buoy of one activity: puts the float help button over the activity's content, and takes it off
 * again. One buoy at a time; another activity's buoy keeps the shown/hidden state, and showing it moves the
 * button there (rebuilt for that activity).
 */
public class BuoyView {
    private static BuoyView instance;
    private final Activity activity;
    private boolean hidden = true;

    private BuoyView(Activity activity) {
        this.activity = activity;
    }

    public static synchronized BuoyView getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            BuoyView next = new BuoyView(activity);
            next.hidden = instance == null || instance.hidden;
            instance = next;
        }
        return instance;
    }

    public static void show(Activity activity) {
        getInstance(activity).show();
    }

    public static void showFloat(Activity activity) {
        getInstance(activity).show();
    }

    /** Attaches the button (once) and shows it. */
    public void show() {
        activity.runOnUiThread(() -> {
            FloatHelpButton old = FloatHelpButton.peekInstance();
            if (old != null && old.getRootView().getContext() != activity) {
                detach(old.getRootView());
                old.release();
            }
            FloatHelpButton button = FloatHelpButton.getOrCreate(activity);
            View root = button.getRootView();
            if (root.getParent() == null) {
                ViewGroup content = activity.findViewById(android.R.id.content);
                // at the left edge, vertically centred: the side and gravity of the button's docked logo
                content.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
                button.getLogoView().setOnClickListener(button);
            }
            root.setVisibility(View.VISIBLE);
            hidden = false;
        });
    }

    /** Closes the menu and hides the button; it stays attached. */
    public void hide() {
        FloatHelpButton button = FloatHelpButton.peekInstance();
        if (button != null) {
            button.hide();
            activity.runOnUiThread(() -> button.getRootView().setVisibility(View.GONE));
        }
        hidden = true;
    }

    /** Takes the button off the activity. */
    public void hideFloat() {
        FloatHelpButton button = FloatHelpButton.peekInstance();
        if (button != null) {
            activity.runOnUiThread(() -> detach(button.getRootView()));
        }
        hidden = true;
    }

    private static void detach(View root) {
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    public boolean isHidden() {
        return hidden;
    }

    /** A customer-service message is waiting: the button must be visible to show it. */
    public void showKfNotice() {
        if (hidden) {
            show();
        }
    }
}
