/*
 * Shows a fixed-size prompt with a title, a message and one confirm button, plus an optional close
 * button. setExtras copies the strings, the click callback and the close-button flag from the
 * extras map into fields, and initViews then binds those fields to the views, so extras must be
 * set before the views are built for the values to appear. Both buttons close the dialog through
 * handleClose, and only the confirm button then forwards to the caller's listener.
 */
package com.misaza.cloudgame.core.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.ui.base.BaseDialog;
import com.eldetec.game.proguard.callback.OnViewClickListener;

import java.util.Map;

/**
 * 单按钮提示对话框
 *
 */
public class SingleButtonDialog extends BaseDialog {

    /**
     * Keys that setExtras reads from the extras map; callers put their values under these names.
     */
    public static final String TITLE_KEY = "title";
    public static final String TIP_TEXT_KEY = "tip_text";
    public static final String BUTTON_TEXT_KEY = "button_text";
    public static final String CLICK_EVENT_KEY = "click_event";
    public static final String SHOW_CLOSE_FLAG_KEY = "show_close_flag";
    public String title, tipText;
    public String buttonText;
    public OnViewClickListener clickListener;

    public Button confirmButton;
    public TextView titleView, tipTextView;
    /**
     * The close button is shown by default when the extras carry no flag.
     */
    public boolean showCloseFlag = true;

    public SingleButtonDialog(Activity act) {
        super(act);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setExtras(Map<String, Object> extras) {
        // The base class receives the map first, and only then are the strings read through
        // getExtra. Each value must be a String, since any other type fails the cast.
        super.setExtras(extras);
        this.title = (String) getExtra(TITLE_KEY);
        this.tipText = (String) getExtra(TIP_TEXT_KEY);
        this.buttonText = (String) getExtra(BUTTON_TEXT_KEY);
        // The listener and the flag are overwritten only when their key is present, so a missing
        // key keeps the field default. The flag value must be a Boolean, because null or any other
        // type fails the unboxing cast.
        if (extras.containsKey(CLICK_EVENT_KEY)) {
            this.clickListener = (OnViewClickListener) (extras.get(CLICK_EVENT_KEY));
        }
        if (extras.containsKey(SHOW_CLOSE_FLAG_KEY)) {
            this.showCloseFlag = (boolean) (extras.get(SHOW_CLOSE_FLAG_KEY));
        }
    }

    @Override
    public void initViews() {
        Button backButton = findViewById(R.id.btn_back);
        backButton.setVisibility(showCloseFlag ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                handleClose();
            }
        });

        titleView = findViewById(R.id.tv_bt_title);
        tipTextView = findViewById(R.id.tv_bt_text);
        confirmButton = findViewById(R.id.btn_one);
        titleView.setText(title);
        tipTextView.setText(tipText);
        confirmButton.setText(buttonText);

        confirmButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The dialog closes first, and then the caller's listener receives the confirm
                // button as its view. With a null listener the button only closes the dialog.
                handleClose();
                if (clickListener != null) {
                    clickListener.onViewClick(confirmButton);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_cloud_single_btn_tip;
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams attrs) {
        super.applyLayoutParams(attrs);
        // Width and height are set after the base class has applied its values, so these two
        // override whatever it chose.
        attrs.width = activity.getResources().getDimensionPixelSize(R.dimen.px_1215);
        attrs.height = activity.getResources().getDimensionPixelSize(R.dimen.px_452);
    }
}
