/*
 * Shows a fixed-size dialog with two queue choices and reports the choice to a SelectListener
 * passed in the extras. Each choice closes the dialog first and then calls the listener with 2 for
 * the ll_que_max row or 1 for the ll_que_normal row. The close button reports nothing.
 */
package com.misaza.cloudgame.core.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.ui.base.BaseDialog;
import com.eldetec.game.proguard.callback.OnViewClickListener;

import java.util.Map;

public class QueueSelectDialog extends BaseDialog {
    public interface SelectListener {
        void onQueueSelected(int type);
    }

    private SelectListener selectListener;

    public QueueSelectDialog(Activity context) {
        super(context);
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        super.setExtras(extras);

        // Read when the extras are applied. A later tap on either choice calls this listener, so
        // "select_listener" must hold a SelectListener before either row is tapped.
        selectListener = (SelectListener) getExtra("select_listener");
    }

    @Override
    public void initViews() {
        findViewById(R.id.btn_close).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                handleClose();
            }
        });
        findViewById(R.id.ll_que_max).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                handleClose();
                selectListener.onQueueSelected(2);
            }
        });
        findViewById(R.id.ll_que_normal).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                handleClose();
                selectListener.onQueueSelected(1);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_cloud_queue_select;
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams params) {
        // Width and height come from dimension resources, so the dialog size follows those values
        // rather than the screen size.
        params.width = ownerActivity.getResources().getDimensionPixelSize(R.dimen.px_1095);
        params.height = ownerActivity.getResources().getDimensionPixelSize(R.dimen.px_741);
    }
}
