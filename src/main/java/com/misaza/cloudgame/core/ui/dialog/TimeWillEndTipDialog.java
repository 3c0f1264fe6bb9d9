/*
 * Warns that the game will exit after a period of inactivity and counts down the seconds left,
 * starting from 30 or from an Integer passed under "seconds". onCreated starts tickLoop on a pool
 * thread, and once a second that loop posts tickUpdater to the main handler. tickUpdater redraws
 * the text, decrements the shared AtomicInteger and dismisses the dialog when the count reaches
 * zero. Closing before the count ends sends a keep-alive for the game, and closing by timeout does
 * not.
 */
package com.misaza.cloudgame.core.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.datasource.EldeTecWLCGManager;
import com.misaza.cloudgame.core.ui.base.BaseDialog;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.device.ThreadPoolManager;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 时间将要用完的提示对话框，默认30s显示
 *
 */
public class TimeWillEndTipDialog extends BaseDialog {

    public TextView countdownView;
    public String countdownFormat = "由于您长时间未操作，将在%ds后退出游戏，进行任意操作后可继续游戏";
    /**
     * Shared between two threads: the pool thread only reads it to decide whether to keep ticking,
     * and the main thread decrements it.
     */
    public final AtomicInteger remainingSeconds = new AtomicInteger(30);

    public final Runnable tickLoop = new Runnable() {
        @Override
        public void run() {
            while (remainingSeconds.get() > 0) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ex) {
                    LogUtil.logException(ex);
                }
                mainHandler.post(tickUpdater);
            }
        }
    };

    public final Runnable tickUpdater = new Runnable() {
        @Override
        public void run() {
            // The current value is shown before it is decremented. Starting at 30, the first tick
            // shows 30s and stores 29, and the thirtieth tick stores 0 and dismisses.
            countdownView.setText(String.format(countdownFormat, remainingSeconds.get()));
            remainingSeconds.set(remainingSeconds.get() - 1);
            if (remainingSeconds.get() == 0) {
                dismiss();
            }
        }
    };

    public TimeWillEndTipDialog(Activity act) {
        super(act);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        ThreadPoolManager.getInstance().execute(tickLoop);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // A non-zero count means the user closed the dialog before the countdown ended, so the
        // game session is kept alive. The timeout path arrives here with 0 and skips this step.
        if (remainingSeconds.get() != 0) {
            EldeTecWLCGManager.getInstance().keepAliveForGame();
        }

        // Drops any tick already queued on the main thread and removes the loop from the pool.
        mainHandler.removeCallbacks(tickUpdater);
        ThreadPoolManager.getInstance().remove(tickLoop);
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        super.setExtras(extras);
        if (extras.containsKey("seconds")) {
            Object lastSecondsObj = extras.get("seconds");
            // Only an Integer replaces the default, so any other type leaves the count at 30.
            if (lastSecondsObj instanceof Integer) {
                int lastSeconds = (int) lastSecondsObj;
                LogUtil.debug("last time :" + lastSeconds);
                remainingSeconds.set(lastSeconds);
            }
        }
    }

    @Override
    public void initViews() {
        countdownView = findViewById(R.id.tv_tip_time);

        findViewById(R.id.btn_tt_ok).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                handleClose();
                //发送一次保活
                EldeTecWLCGManager.getInstance().keepAliveForGame();
            }
        });

        countdownView.setText(String.format(countdownFormat, remainingSeconds.get()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_cloud_time_will_end_tip;
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams attrs) {
        attrs.width = activity.getResources()
                .getDimensionPixelSize(R.dimen.px_1250);
        // The dialog is centred horizontally and pinned to the top of the window, then pushed down
        // by px_105. Its height is left as it was.
        attrs.gravity = Gravity.TOP | Gravity.CENTER;
        int y = activity.getResources().getDimensionPixelSize(R.dimen.px_105);
        attrs.y = y;
    }

}
