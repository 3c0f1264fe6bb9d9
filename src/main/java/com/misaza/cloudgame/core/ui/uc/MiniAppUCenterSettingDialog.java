/*
 * Shows the cloud game settings page, with image switches for the node preference, the paid-time
 * tip, the queue-ready tip and, for test users, the environment choice. Each switch mirrors a
 * boolean kept in SpUtil. refreshSwitchStates draws all of them from storage when the page is
 * built, and each toggle reads the stored value, writes its negation and redraws only its own
 * icon. The environment switch asks for confirmation first and relaunches the app after storing
 * the new value. Two help icons show long texts taken from the app config.
 */
package com.misaza.cloudgame.core.ui.uc;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.datasource.EldeTecSDKManager;
import com.misaza.cloudgame.core.entity.UserAbilities;
import com.misaza.cloudgame.core.ui.base.BaseFullscreenDialog;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.ScreenUtil;
import com.eldetec.game.proguard.device.SpUtil;
import com.eldetec.game.proguard.ui.DialogLauncher;

/**
 * 云游戏的设置页面
 *
 */
public class MiniAppUCenterSettingDialog extends BaseFullscreenDialog {

    /**
     * Each image shows hp_us_on or hp_us_off to match its stored flag, and no separate view state
     * is kept.
     */
    public ImageView nodeSwitch, timeSwitch, viSwitch, envSwitch;
    public LinearLayout testUserLayout;

    public MiniAppUCenterSettingDialog(Activity ac) {
        super(ac);
    }

    @Override
    public void initViews() {
        findViewById(R.id.iv_us_back).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                handleClose();
            }
        });

        nodeSwitch = findViewById(R.id.iv_node_switch);
        timeSwitch = findViewById(R.id.iv_time_switch);
        viSwitch = findViewById(R.id.iv_vi_switch);
        envSwitch = findViewById(R.id.iv_env_switch);

        nodeSwitch.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                toggleNodeSwitch();
            }
        });

        timeSwitch.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                toggleTimeSwitch();
            }
        });

        viSwitch.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                toggleViSwitch();
            }
        });

        envSwitch.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                confirmEnvSwitch();
            }
        });

        findViewById(R.id.iv_us_node_help).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                String nodeTips = EldeTecSDKManager.getInstance().getAppConfig().getNodeTips();
                // The help text is shown on the topmost activity returned by DeviceUtils, which is
                // not necessarily this dialog's activity.
                DialogLauncher.getInstance().showLongText(DeviceUtils.getTopActivity(),
                        "默认进入推荐节点", nodeTips);
            }
        });
        findViewById(R.id.iv_us_time_help).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                String timeTips = EldeTecSDKManager.getInstance().getAppConfig().getPaidPopTips();
                DialogLauncher.getInstance().showLongText(DeviceUtils.getTopActivity(),
                        "温馨提示", timeTips);
            }
        });

        // This is looked up before refreshSwitchStates runs, because that method sets its
        // visibility.
        testUserLayout = findViewById(R.id.ll_cus_wl);

        refreshSwitchStates();
        adjustBackButtonLayout();
    }

    //非横屏时将返回按钮固定在左上角
    public final void adjustBackButtonLayout() {
        if (!ScreenUtil.isLandscapeRotation(activity)) {
            ImageView iv_us_back = findViewById(R.id.iv_us_back);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_us_back
                    .getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params.leftMargin = activity.getResources()
                    .getDimensionPixelSize(R.dimen.px_140);
        }
    }

    public final void refreshSwitchStates() {
        if (SpUtil.isOptimalNode()) {
            nodeSwitch.setImageResource(R.drawable.hp_us_on);
        } else {
            nodeSwitch.setImageResource(R.drawable.hp_us_off);
        }

        if (SpUtil.isPaidTimeNeedTip()) {
            timeSwitch.setImageResource(R.drawable.hp_us_on);
        } else {
            timeSwitch.setImageResource(R.drawable.hp_us_off);
        }

        if (SpUtil.isQueueOkNeedTip()) {
            viSwitch.setImageResource(R.drawable.hp_us_on);
        } else {
            viSwitch.setImageResource(R.drawable.hp_us_off);
        }

        UserAbilities userAbilities = EldeTecSDKManager.getInstance().getUserAbilities();
        // The environment row is shown only when getTestUser() returns exactly 1, and any other
        // value hides it. envSwitch's icon is still refreshed below in either case.
        testUserLayout.setVisibility(userAbilities.getTestUser() == 1
                ? View.VISIBLE
                : View.GONE);

        if (SpUtil.isUseWlTestEnv()) {
            envSwitch.setImageResource(R.drawable.hp_us_on);
        } else {
            envSwitch.setImageResource(R.drawable.hp_us_off);
        }
    }

    public final void toggleNodeSwitch() {
        // newState holds the value read before the flip. If the node flag was true, false is
        // stored and the off icon is shown.
        boolean newState = SpUtil.isOptimalNode();
        SpUtil.setOptimalNode(!newState);
        nodeSwitch.setImageResource(newState ? R.drawable.hp_us_off : R.drawable.hp_us_on);
    }

    public final void confirmEnvSwitch() {
        // The message names the target environment. When the test environment is on it offers the
        // production one, and otherwise it offers the test one with a restart warning. Nothing is
        // stored until the confirm button is tapped.
        boolean newState = SpUtil.isUseWlTestEnv();
        DialogLauncher.getInstance().showSingleButtonWithCallback(activity,
                "提示", "切换蔚领环境为：" + (newState ? "正式环境" : "测试环境,确认后将重启APP"), "切换",
                new OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        // The flag is written and the icon updated first, and the relaunch is
                        // posted 500 ms later on the main looper.
                        SpUtil.setUseWlTestEnv(!newState);
                        envSwitch.setImageResource(newState
                                ? R.drawable.hp_us_off
                                : R.drawable.hp_us_on);
                        new Handler(Looper.getMainLooper()).postDelayed(
                                DeviceUtils::relaunchApp,
                                500L);
                    }
                });
    }

    public final void toggleTimeSwitch() {
        // Same read, flip and redraw pattern as the node switch, applied to the paid-time tip
        // flag.
        boolean newState = SpUtil.isPaidTimeNeedTip();
        SpUtil.setPaidTimeNeedTip(!newState);
        timeSwitch.setImageResource(newState ? R.drawable.hp_us_off : R.drawable.hp_us_on);
    }

    public final void toggleViSwitch() {
        // Same pattern again, applied to the queue-ready tip flag.
        boolean newState = SpUtil.isQueueOkNeedTip();
        SpUtil.setQueueOkNeedTip(!newState);
        viSwitch.setImageResource(newState ? R.drawable.hp_us_off : R.drawable.hp_us_on);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_cloud_uc_setting;
    }
}
