/*
 * Shows the time-usage records screen as two tabs whose contents are fragments placed in one
 * shared container. init wires the back button and both tab buttons, shows tab 0, registers for
 * Logout events and, in portrait only, widens the back button's left margin. Every tab switch goes
 * through showTab, which hides whatever fragments exist, restyles the tabs and then adds or shows
 * the chosen fragment in a single transaction. A Logout event opens the welcome activity, and
 * onDestroy unregisters from the bus.
 */
package com.misaza.cloudgame.core.ui.uc.records;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.databinding.ActEldeTecTimeRecordBinding;
import com.misaza.cloudgame.core.ui.activities.EldeTecAppWelcomeActivity;
import com.misaza.cloudgame.core.ui.base.BaseVBActivity;
import com.misaza.cloudgame.core.viewmodel.TimeRecordViewModel;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.device.ScreenUtil;
import com.eldetec.game.proguard.event.EventBus;
import com.eldetec.game.proguard.event.EventListener2;
import com.eldetec.game.proguard.event.EventType;
import com.eldetec.game.proguard.timerecord.TimeRecordFragment;
import com.eldetec.game.proguard.timerecord.TimeRecordTextFragment;

/**
 * Hero 云游时间使用记录页面
 */
public class EldeTecTimeRecordActivity extends BaseVBActivity<TimeRecordViewModel, ActEldeTecTimeRecordBinding> implements EventListener2 {
    /**
     * Created the first time tab 0 is chosen and kept afterwards, so later switches hide and show
     * this same instance instead of adding a new one; paidRecordFragment does the same for tab 1.
     */
    public TimeRecordFragment freeRecordFragment;
    public TimeRecordTextFragment paidRecordFragment;

    /**
     * 入口
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context.getApplicationContext(), EldeTecTimeRecordActivity.class.getName());
        context.startActivity(intent);
    }

    @Override
    public void onEvent(EventType eventType, Object obj) {
        // Only Logout is registered in init, and launchWithAction always gets 1 here, whatever obj
        // holds.
        if (eventType == EventType.Logout) {
            EldeTecAppWelcomeActivity.launchWithAction(this, 1);
        }
    }

    @Override
    public void init() {
        setupListeners();
        // The matching unregister call is in onDestroy.
        EventBus.getInstance().register(this, EventType.Logout);

        adjustBackButtonMargin();
    }

    // 适配竖屏时间记录的边距
    public final void adjustBackButtonMargin() {
        if (!ScreenUtil.isLandscapeRotation(this)) {
            // The cast requires the back button's parent to be a RelativeLayout; the margin is
            // changed on the existing params object.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.ivTrBack.getLayoutParams();
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.px_140);
        }
    }

    /**
     * Only fragments that already exist are hidden; a null field means that tab has never been
     * opened.
     */
    public final void hideFragments(FragmentTransaction transaction) {
        if (freeRecordFragment != null) {
            transaction.hide(freeRecordFragment);
        }
        if (paidRecordFragment != null) {
            transaction.hide(paidRecordFragment);
        }
    }

    public final void setupListeners() {
        binding.ivTrBack.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                finish();
            }
        });

        binding.tvTrFree.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                selectTab(0);
            }
        });

        binding.tvTrPaid.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                selectTab(1);
            }
        });

        // 默认显示第一个页面
        showTab(0);
    }

    private void selectTab(int position) {
        showTab(position);
    }

    /**
     * Clears both tabs to no background and translucent white text, so showTab only has to style
     * the selected one.
     */
    public final void resetTabStyles() {
        binding.tvTrFree.setBackground(null);
        binding.tvTrPaid.setBackground(null);
        binding.tvTrFree.setTextColor(Color.parseColor("#99ffffff"));
        binding.tvTrPaid.setTextColor(Color.parseColor("#99ffffff"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    public final void showTab(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding, then adding or showing, inside the same transaction makes the swap take effect
        // as one step.
        hideFragments(transaction);

        // 重置按钮样式
        resetTabStyles();

        // Example: tab 0 is open and tab 1 is tapped for the first time, so free is hidden and
        // paid is created and added. Tapping tab 0 again hides both and shows free. A position
        // other than 0 or 1 leaves both hidden and both tabs unstyled.
        switch (position) {
            case 0:
                binding.tvTrFree.setTextColor(Color.parseColor("#FFF2B7"));
                binding.tvTrFree.setBackgroundResource(R.drawable.hp_ur_sel_bg);
                if (freeRecordFragment == null) {
                    freeRecordFragment = new TimeRecordFragment();
                    transaction.add(R.id.fl_tr_container, freeRecordFragment);
                } else {
                    transaction.show(freeRecordFragment);
                }
                break;
            case 1:
                binding.tvTrPaid.setTextColor(Color.parseColor("#FFF2B7"));
                binding.tvTrPaid.setBackgroundResource(R.drawable.hp_ur_sel_bg);
                if (paidRecordFragment == null) {
                    paidRecordFragment = new TimeRecordTextFragment();
                    transaction.add(R.id.fl_tr_container, paidRecordFragment);
                } else {
                    transaction.show(paidRecordFragment);
                }
                break;
            default:
                break;
        }
        // commit schedules the transaction on the main thread rather than running it at once.
        transaction.commit();
    }
}
