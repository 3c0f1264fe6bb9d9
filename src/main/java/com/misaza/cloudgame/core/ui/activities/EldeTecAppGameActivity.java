/*
 * Hosts the running cloud game. startGameActivity stores a dispatcher string and launches the
 * activity. init starts the game in its container through the view model, registers for
 * network-status and game-enter events, shows a background image and binds a background service.
 * When the game is entered, the loading animation and background disappear, the floating ball
 * appears, the service's background task starts, an entry event is tracked and pending welfare
 * dialogs are shown one by one. The gameEntered and serviceBound flags let the game-enter and
 * service-connect callbacks arrive in either order. onDestroy exits the game, hides the ball,
 * removes the listeners and unbinds.
 */
package com.misaza.cloudgame.core.ui.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.databinding.ActEldeTecGameRunnerBinding;
import com.misaza.cloudgame.core.datasource.EldeTecGameBackgroundService;
import com.misaza.cloudgame.core.datasource.EldeTecSDKManager;
import com.misaza.cloudgame.core.datasource.EldeTecWLCGManager;
import com.misaza.cloudgame.core.entity.ServerInitConfig;
import com.misaza.cloudgame.core.entity.WelfareInfo;
import com.misaza.cloudgame.core.ui.base.BaseVBActivity;
import com.misaza.cloudgame.core.ui.base.DialogStackManager;
import com.misaza.cloudgame.core.ui.dialog.FloatSettingDialog;
import com.misaza.cloudgame.core.viewmodel.GameViewModel;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.ImageLoader;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.device.SpUtil;
import com.eldetec.game.proguard.floatball.BallClickListener;
import com.eldetec.game.proguard.floatball.BallSide;
import com.eldetec.game.proguard.floatball.FloatBallManager;
import com.eldetec.game.proguard.model.LatencyLevel;
import com.eldetec.game.proguard.model.NetworkQuality;
import com.eldetec.game.proguard.model.QualityFlag;
import com.eldetec.game.proguard.model.UsageType;
import com.eldetec.game.proguard.model.ViewMode;
import com.eldetec.game.proguard.network.NetworkMonitor;
import com.eldetec.game.proguard.tracking.EventTracker;
import com.eldetec.game.proguard.ui.DialogLauncher;
import com.eldetec.game.proguard.ui.LoadingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 内部云游戏启动activity
 *
 */
public class EldeTecAppGameActivity extends BaseVBActivity<GameViewModel, ActEldeTecGameRunnerBinding>
        implements NetworkMonitor.NetworkStatusListener, NetworkMonitor.GameEnterListener {
    /**
     * Null until onServiceConnected sets it. A disconnect does not clear it.
     */
    public EldeTecGameBackgroundService gameService;
    /**
     * Set on the UI thread when the game is entered. onServiceConnected reads it, so the
     * background task starts from whichever of the two events comes last.
     */
    public boolean gameEntered;
    /**
     * Stops bindGameService from binding twice and unbindGameService from unbinding a connection
     * that is not bound.
     */
    public boolean serviceBound = false;
    /**
     * Set in onDestroy so that a float-ball re-show queued by a closing dialog does nothing once
     * the activity is gone.
     */
    public boolean destroyed = false;

    public static void startGameActivity(Context context, String dispatcher) {
        // The dispatcher is stored in SpUtil before the launch, not passed as an intent extra.
        SpUtil.setDispatcherString(dispatcher);
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), EldeTecAppGameActivity.class.getName());
        // NEW_TASK allows the launch from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the LocalBinder returned by EldeTecGameBackgroundService running in
            // this process.
            EldeTecGameBackgroundService.LocalBinder binder = (EldeTecGameBackgroundService.LocalBinder) service;
            gameService = binder.getService();
            serviceBound = true;
            // The game may have been entered before the service connected.
            if (gameEntered) gameService.startBackgroundTask();
            LogUtil.debug("Service 连接成功");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag changes, so a later bindGameService call will bind again.
            serviceBound = false;
            LogUtil.debug("Service 断开连接");
        }
    };

    public final void bindGameService() {
        if (serviceBound) return;

        Intent intent = new Intent(this, EldeTecGameBackgroundService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public final void unbindGameService() {
        try {
            if (serviceBound) {
                // Any throwable from unbinding is logged and swallowed, so it does not escape
                // onDestroy.
                unbindService(serviceConnection);
                serviceBound = false;
            }
        } catch (Throwable t) {
            LogUtil.logException(t);
        }
    }

    @Override
    public void onNetworkStatusChanged(@NonNull NetworkQuality networkQuality, @NonNull LatencyLevel delayLevel, @NonNull QualityFlag fpsLevel, @NonNull String netTips, @NonNull String lossTips,
                  @NonNull String brandWidthTips, @NonNull String fpsTips) {
        // CLOSE hides the whole network panel. Simple keeps only the latency row (icon and tvNet).
        // Any other mode also shows the loss, bandwidth and FPS texts.
        ViewMode viewMode = SpUtil.getNetDisplayEnum();
        if (viewMode == ViewMode.CLOSE) {
            binding.llNet.setVisibility(View.GONE);
            return;
        }
        if (binding.llNet.getVisibility() == View.GONE) {
            binding.llNet.setVisibility(View.VISIBLE);
        }

        if (viewMode == ViewMode.Simple) {
            binding.tvLoss.setVisibility(View.GONE);
            binding.tvBrandwidth.setVisibility(View.GONE);
            binding.tvFps.setVisibility(View.GONE);
        } else {
            binding.tvLoss.setVisibility(View.VISIBLE);
            binding.tvBrandwidth.setVisibility(View.VISIBLE);
            binding.tvFps.setVisibility(View.VISIBLE);
        }

        // 1、网络延迟
        if (networkQuality == NetworkQuality.GOOD) {
            binding.ivIcon.setImageResource(R.drawable.hp_n_good);
            binding.tvNet.setTextColor(Color.parseColor("#9966d0a4"));
        } else if (networkQuality == NetworkQuality.NORMAL) {
            binding.ivIcon.setImageResource(R.drawable.hp_n_normal);
            binding.tvNet.setTextColor(Color.parseColor("#99f3ae6b"));
        } else if (networkQuality == NetworkQuality.BAD) {
            binding.ivIcon.setImageResource(R.drawable.hp_n_bad);
            binding.tvNet.setTextColor(Color.parseColor("#99dd1c45"));
        }

        // 2、网络丢包
        if (delayLevel == LatencyLevel.GOOD) {
            binding.tvLoss.setTextColor(Color.parseColor("#9966d0a4"));
        } else if (delayLevel == LatencyLevel.NORMAL) {
            binding.tvLoss.setTextColor(Color.parseColor("#99f3ae6b"));
        } else if (delayLevel == LatencyLevel.BAC) {
            binding.tvLoss.setTextColor(Color.parseColor("#99dd1c45"));
        }

        // 3、FPS
        if (fpsLevel == QualityFlag.GOOD) {
            binding.tvFps.setTextColor(Color.parseColor("#9966d0a4"));
        } else if (fpsLevel == QualityFlag.BAD) {
            binding.tvFps.setTextColor(Color.parseColor("#99dd1c45"));
        }

        // All four texts are updated on every call, including those that Simple mode hid.
        binding.tvNet.setText(netTips);
        binding.tvLoss.setText(lossTips);
        binding.tvBrandwidth.setText(brandWidthTips);
        binding.tvFps.setText(fpsTips);
    }

    @Override
    public void onEnterGame(boolean isReconnect) {
        LogUtil.debug("AppGameActivity enterGame.isReconnect:" + isReconnect);
        // Everything inside, including the view, float-ball and service work, runs on the UI
        // thread through DeviceUtils.runOnUiThread2.
        DeviceUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                LoadingManager.getInstance().dismissLottieAsync();
                binding.ivHwBg.setVisibility(View.GONE);

                // 进入游戏，显示悬浮窗
                FloatBallManager.showFromActivity(host, floatMenuListener);

                // 启动后台Service任务 (or as soon as the service connects)
                gameEntered = true;
                if (gameService != null) gameService.startBackgroundTask();

                UsageType useMode = EldeTecSDKManager.getInstance().getConsumeTimeType();
                // Maps the consume type for tracking: CWK gives 2, PAID_TIME gives 1 and any other
                // type gives 0.
                int durationType = useMode == UsageType.CWK ? 2 : useMode == UsageType.PAID_TIME ? 1 : 0;
                // line_up and line_type are sent as "1" or "0". line_time is whole seconds since
                // getStartGameTime, so 12,500 ms elapsed gives 12 because of integer division.
                if (!isReconnect) {
                    //重连时不上报进入游戏埋点
                    EventTracker.trackEventName(host, "cloud_enter_game_success",
                            "line_up", EldeTecSDKManager.getInstance().isQueueEnterGameFlag() ? "1" : "0",
                            "line_type", EldeTecWLCGManager.getInstance().isUseQuickQueue() ? "1" : "0",
                            "line_time", (System.currentTimeMillis() - EldeTecSDKManager.getInstance().getStartGameTime()) / 1000L,
                            "time_type", durationType);
                }

                // Runs on reconnects as well. showPendingWelfare replaces the list with an empty
                // one after showing it, so a reconnect shows nothing unless the list was filled
                // again.
                if (EldeTecSDKManager.getInstance().getUserAbilities().getPlayCardEnable() == 1) {
                    LogUtil.debug("play card show welfare dialogs");
                    showPendingWelfare();
                }
            }
        });
    }

    @Override
    public void init() {
        FrameLayout container = findViewById(R.id.game_container);
        // The game is started in the game_container view before the listeners and the service are
        // set up below.
        viewModel.startGame(container);

        // 网络显示隐藏
        binding.llNet.setVisibility(View.GONE);
        // 测试环境下显示顶部中间文字
        TextView tvTopCenter = findViewById(R.id.tv_top_center);
        tvTopCenter.setVisibility(SpUtil.isUseWlTestEnv() ? View.VISIBLE : View.GONE);

        // 注册网络状态与进入游戏监听
        NetworkMonitor.getInstance().addNetworkStatusListener(this);
        NetworkMonitor.getInstance().addGameEnterListener(this);

        // 主背景图更换
        ServerInitConfig appConfig = EldeTecSDKManager.getInstance().getAppConfig();
        // Without an app config, the background keeps its layout image. With one, the server image
        // is loaded, with hp_game_background passed as the default drawable.
        if (appConfig != null) {
            ImageLoader.loadImage(this, appConfig.getMainBgPic(), R.drawable.hp_game_background, binding.ivHwBg);
        }
        // The background stays visible until onEnterGame hides it.
        binding.ivHwBg.setVisibility(View.VISIBLE);

        // 绑定Service
        bindGameService();
    }

    public final BallClickListener floatMenuListener = new BallClickListener() {
        @Override
        public void onBallClick(BallSide ballSide) {
            EventTracker.trackEventName(host, "cloud_click_float_settings");

            // The dismiss listener is passed to FloatSettingDialog under KEY_DISMISS_CALLBACK.
            DialogStackManager.startDialogWithParams(host, FloatSettingDialog.class,
                    DialogStackManager.createParams()
                            .with("KEY_DISMISS_CALLBACK", new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Posted to the UI thread, and showFloatBall checks destroyed,
                                    // so a dialog closed during teardown does not bring the ball
                                    // back.
                                    DeviceUtils.runOnUiThread2(() -> showFloatBall());
                                }

                                private void showFloatBall() {
                                    if (destroyed) return;
                                    // 弹窗关闭后重新显示悬浮窗
                                    FloatBallManager.showFromActivity(host, floatMenuListener);
                                }
                            })
            );
        }
    };

    @Override
    public void onDestroy() {
        // The game is exited first, then the ball and listeners are cleared, and the service is
        // unbound last.
        super.onDestroy();
        LogUtil.debug("GameActivity onDestroy.");
        // Set before the rest of the cleanup, so any float-ball re-show still queued becomes a
        // no-op.
        destroyed = true;

        // 退出游戏
        EldeTecWLCGManager.getInstance().exitGame(EldeTecAppGameActivity.this);

        FloatBallManager.hideFloatBall();
        FloatBallManager.resetPosition();

        // 清除网络监听
        NetworkMonitor.getInstance().removeNetworkStatusListener(this);
        NetworkMonitor.getInstance().removeGameEnterListener(this);

        unbindGameService();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.error("onSaveInstanceState: 一个参数" + getClass().getSimpleName() + " 地址： " + this);
        // The flag travels in the saved state and is read by onRestoreInstanceState after a
        // recreation.
        outState.putBoolean("illegal_exit", true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.error("onRestoreInstanceState ...");
        // 非正常退出后恢复且仅剩当前页面时，重新从启动页进入
        if (savedInstanceState.getBoolean("illegal_exit") && com.blankj.utilcode.util.ActivityUtils.getActivityList().size() == 1) {
            startActivity(new Intent(this, EldeTecAppSplashActivity.class));
            finish();
        }
    }

    public final void showPendingWelfare() {
        // 游戏加载完成后显示福利
        List<WelfareInfo> welfareList = EldeTecSDKManager.getInstance().getWelfareList();
        // A null or empty list shows nothing and leaves the stored list unchanged.
        if (null != welfareList && !welfareList.isEmpty()) {
            // 使用递归调用显示完弹窗后，关闭弹窗，在继续显示
            showWelfareAt(welfareList, 0);
            // 显示后清空，避免重复弹出
            EldeTecSDKManager.getInstance().setWelfareList(new ArrayList<WelfareInfo>());
        }
    }

    /**
     * 递归方法：按顺序弹出所有福利弹窗
     *
     * @param welfare 福利列表
     * @param index   当前弹窗的索引
     */
    public final void showWelfareAt(List<WelfareInfo> welfare, int index) {
        // Example: with three items, index 0 shows the first dialog. Its dismissal calls index 1,
        // then 2, and index 3 returns. Each step starts from a dismiss callback, so the call stack
        // does not grow with the list. The chain keeps the original list even after the manager's
        // list is replaced.
        if (index >= welfare.size()) {
            return; // 所有弹窗已显示完毕，退出递归
        }

        // 显示当前索引的福利
        DialogLauncher.getInstance().showGamingWelfareTip(this, welfare.get(index), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 仅在当前弹窗关闭后显示下一个
                showWelfareAt(welfare, index + 1);
            }
        });
    }
}
