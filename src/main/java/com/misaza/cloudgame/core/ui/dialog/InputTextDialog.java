/*
 * Lets the user type text for the running game and forwards it as a keyboard message. setExtras
 * can seed the field from "game_input_text". initViews binds the field and the two buttons. Each
 * button sends the current text with its own status string and then closes. The window sits at the
 * top at screen width, with the soft keyboard shown and resizing the layout.
 */
package com.misaza.cloudgame.core.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.datasource.EldeTecWLCGManager;
import com.misaza.cloudgame.core.datasource.message.KeyboardData;
import com.misaza.cloudgame.core.datasource.message.RemoteMessageHandler;
import com.misaza.cloudgame.core.ui.base.BaseDialog;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.device.DeviceUtils;

import java.util.Map;

public class InputTextDialog extends BaseDialog {

    /**
     * initViews prefills the field with this value, and it stays empty when the extra is absent.
     */
    public String initialText = "";
    public EditText inputField;

    public InputTextDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        super.setExtras(extras);
        if (extras.containsKey("game_input_text")) {
            initialText = (String) extras.getOrDefault("game_input_text", "");
        }
    }

    /**
     * Builds a KeyboardData from the given status, type "1" and the field's current text.
     * RemoteMessageHandler encodes it and the manager singleton sends the bytes. inputField must
     * already be set by initViews.
     */
    public final void sendInput(String sendVal) {
        KeyboardData keyboardData = new KeyboardData();
        keyboardData.setStatus(sendVal);
        keyboardData.setType("1");
        keyboardData.setText(inputField.getText().toString());
        byte[] keyboardInputMessageToGame = RemoteMessageHandler.getKeyboardInputMessageToGame(keyboardData);
        EldeTecWLCGManager.getInstance().sendByteMsgToGame(keyboardInputMessageToGame);
    }

    @Override
    public void initViews() {
        findViewById(R.id.btn_f_cancel).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                sendInput("cancel");
                handleClose();
            }
        });
        findViewById(R.id.btn_f_ok).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                sendInput("sure");
                handleClose();
            }
        });
        inputField = (EditText) findViewById(R.id.et_input);
        // Moves the cursor to the end of the prefilled text so that typing appends to it.
        if (!TextUtils.isEmpty(initialText)) {
            inputField.setText(initialText);
            inputField.setSelection(initialText.length());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window so the keyboard does not cover the field;
        // applyLayoutParams sets the same flag together with STATE_VISIBLE.
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_cloud_input_text;
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams lParams) {
        lParams.width = DeviceUtils.getScreenWidth(ownerActivity);

        lParams.gravity = Gravity.TOP;
        // STATE_VISIBLE asks for the keyboard to open together with the dialog.
        lParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }
}
