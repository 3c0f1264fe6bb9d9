/*
 * Shows a general two-button dialog set up entirely from an extras map keyed by the public
 * constants: title, message, two button labels, two optional click listeners, whether the second
 * button closes the dialog, and whether a back button shows. setExtras must run before initViews,
 * which copies these values into the views and wires the buttons. applyLayoutParams sets the
 * window size from two dimension resources.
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
 * 通用双按钮弹窗
 */
public class DoubleButtonDialog extends BaseDialog {

    /**
     * Keys read by setExtras. Values under CLICK_EVENT1 and CLICK_EVENT2 must be
     * OnViewClickListener; values under CLOSE_FLAG and SHOW_BACK must be Boolean.
     */
    public static final String TITLE = "title";
    public static final String TIP_TEXT = "tip_text";
    public static final String BUTTON_TEXT1 = "button_text1";
    public static final String BUTTON_TEXT2 = "button_text2";
    public static final String CLICK_EVENT1 = "click_event1";
    public static final String CLICK_EVENT2 = "click_event2";
    public static final String CLOSE_FLAG = "close_flag";
    public static final String SHOW_BACK = "show_back";

    public Button backButton;

    public TextView titleView;

    public TextView messageView;

    public Button button1;

    public Button button2;

    public String titleText;

    public String tipText;

    public String buttonText1;

    public String buttonText2;

    public OnViewClickListener clickListener1;

    public OnViewClickListener clickListener2;

    /**
     * Applies only to the second button; it stays true unless the extras carry CLOSE_FLAG.
     */
    public boolean closeFlag = true;

    /**
     * The back button stays hidden unless the extras set SHOW_BACK to true.
     */
    public boolean showBack =  false;


    public DoubleButtonDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        super.setExtras(extras);
        this.titleText = (String)getExtra(TITLE);
        this.tipText = (String)getExtra(TIP_TEXT);
        this.buttonText1 = (String)getExtra(BUTTON_TEXT1);
        this.buttonText2 = (String)getExtra(BUTTON_TEXT2);
        // containsKey guards each optional key, so an absent listener stays null and an absent
        // flag keeps its default.
        if (extras.containsKey(CLICK_EVENT1)) {
            this.clickListener1 = (OnViewClickListener)extras.get(CLICK_EVENT1);
        }
        if (extras.containsKey(CLICK_EVENT2)) {
            this.clickListener2 = (OnViewClickListener)extras.get(CLICK_EVENT2);
        }

        if (extras.containsKey(CLOSE_FLAG)) {
            // The cast unboxes the stored Boolean into the primitive field.
            this.closeFlag = (boolean)getExtra(CLOSE_FLAG);
        }

        if (extras.containsKey(SHOW_BACK)) {
            this.showBack = (boolean)getExtra(SHOW_BACK);
        }

    }

    @Override
    public void initViews() {
        this.backButton = this.findViewById(R.id.btn_back);
        this.titleView = this.findViewById(R.id.tv_bt_title);
        this.messageView = this.findViewById(R.id.tv_bt_text);
        this.button1 = this.findViewById(R.id.btn_one);
        this.button2 = this.findViewById(R.id.btn_two);
        this.titleView.setText(this.titleText);
        this.messageView.setText(this.tipText);
        this.button1.setText(this.buttonText1);
        this.button2.setText(this.buttonText2);
        this.button1.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The first button always closes the dialog, whatever closeFlag says, and then
                // runs its listener, so the listener runs after the close.
                DoubleButtonDialog.this.handleClose();
                if (DoubleButtonDialog.this.clickListener1 != null) {
                    DoubleButtonDialog.this.clickListener1.onViewClick(v);
                }
            }
        });
        this.button2.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // With CLOSE_FLAG set to false, the second button leaves the dialog open and only
                // runs its listener, if one was given.
                if (DoubleButtonDialog.this.closeFlag) {
                    DoubleButtonDialog.this.handleClose();
                }

                if (DoubleButtonDialog.this.clickListener2 != null) {
                    DoubleButtonDialog.this.clickListener2.onViewClick(v);
                }
            }
        });

        this.backButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                handleClose();
            }
        });

        // GONE rather than INVISIBLE, so a hidden back button takes no layout space.
        this.backButton.setVisibility(this.showBack?View.VISIBLE:View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_cloud_double_btn_tip;
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams lp) {
        super.applyLayoutParams(lp);
        // Set after the super call, so these two dimensions are the final window width and height.
        lp.width = this.ownerActivity.getResources().getDimensionPixelSize(R.dimen.px_1215);
        lp.height = this.ownerActivity.getResources().getDimensionPixelSize(R.dimen.px_452);
    }


}
