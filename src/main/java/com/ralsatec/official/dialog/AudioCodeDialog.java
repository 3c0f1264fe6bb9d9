/*
 * Shows a two-button confirmation dialog and reports the user's choice through a
 * Callback2<Boolean>. Agreeing passes Boolean.TRUE to the callback and then dismisses; cancelling
 * only dismisses, so the callback never receives FALSE.
 */
package com.ralsatec.official.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.interfaces.Callback2;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.util.ResourceIdResolver;

public class AudioCodeDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private FancyButton btnAgree;
    private FancyButton btnCancel;
    private Callback2<Boolean> callback;

    public AudioCodeDialog(Context context,  int themeResId, Callback2<Boolean> callback) {
        super(context, themeResId);
        this.context = context;
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout and view ids go through ResourceIdResolver before use, and initViews must follow
        // setContentView because findViewById searches the inflated layout.
        setContentView(ResourceIdResolver.resolveId(this.context, R.layout.zzsdk_dialog_audio_code));
        initViews();
    }

    private void initViews() {
        btnAgree = (FancyButton) findViewById(ResourceIdResolver.resolveId(context, R.id.btn_agree));
        btnCancel = (FancyButton) findViewById(ResourceIdResolver.resolveId(context, R.id.btn_cancle));
        btnAgree.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click is tracked first, including clicks on neither button.
        TrackEvent.TDC(v, AudioCodeDialog.class.getCanonicalName());
        if (v == btnAgree) {
            // The callback runs before dismiss, while the dialog is still showing.
            callback.onResult2(Boolean.TRUE);
            dismiss();
        } else if (v == btnCancel) {
            dismiss();
        }
    }

}
