/*
 * A full-screen settings panel for a running game. initViews binds the views, wires the feedback,
 * exit, purchase and help buttons, and builds three horizontal pickers. Quality and frame rate
 * choices go straight to the WLCG manager, and the network display choice is saved to preferences.
 * refreshUserInfo fills in the account ID, play-card status and time balances from the SDK
 * manager's stored user abilities, and it also picks which time type is consumed. While the panel
 * is shown it listens on the event bus for Pay events. A successful payment makes it request fresh
 * user abilities, store them and redraw the panel on the UI thread.
 */
package com.misaza.cloudgame.core.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.datasource.EldeTecSDKManager;
import com.misaza.cloudgame.core.datasource.EldeTecWLCGManager;
import com.misaza.cloudgame.core.entity.PaySuccessCallbackObj;
import com.misaza.cloudgame.core.entity.UserAbilities;
import com.misaza.cloudgame.core.ui.base.BaseFullscreenDialog;
import com.eldetec.game.proguard.adapter.FpsAdapter;
import com.eldetec.game.proguard.adapter.ModeAdapter;
import com.eldetec.game.proguard.adapter.PaddingItemDecoration;
import com.eldetec.game.proguard.adapter.QualityAdapter;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.cloud.CloudApi;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.device.SpUtil;
import com.eldetec.game.proguard.event.EventBus;
import com.eldetec.game.proguard.event.EventListener2;
import com.eldetec.game.proguard.event.EventType;
import com.eldetec.game.proguard.network.NetworkMonitor;
import com.eldetec.game.proguard.model.Definition;
import com.eldetec.game.proguard.model.FrameRate;
import com.eldetec.game.proguard.model.PromptScene;
import com.eldetec.game.proguard.model.Quality;
import com.eldetec.game.proguard.model.UsageType;
import com.eldetec.game.proguard.model.ViewMode;
import com.eldetec.game.proguard.ui.DialogLauncher;
import com.eldetec.game.proguard.ui.LoadingManager;

/**
 * 悬浮球设置弹窗
 */
public class FloatSettingDialog extends BaseFullscreenDialog implements EventListener2 {

    public TextView idText;

    public TextView typeText;

    public RecyclerView qualityList;

    public RecyclerView fpsList;

    public RecyclerView modeList;

    public RecyclerView netList;

    public TextView cwkStatusText;

    public TextView descText;

    public Button openCwkButton;

    public TextView paidTimeText;

    public Button buyPaidButton;

    public TextView mfTimeText;

    public ImageView helpIcon;

    public FloatSettingDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Registered only for Pay events and paired with the unregister in dismiss, so onEvent is
        // reached only while the dialog is registered between show and dismiss.
        EventBus.getInstance().register(this, EventType.Pay);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void initViews() {
        // 点击空白区域关闭弹窗
        this.findViewById(R.id.v_empty).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                onCloseRequested();
            }
        });

        this.idText = this.findViewById(R.id.tv_f_id);
        this.typeText = this.findViewById(R.id.tv_f_type);
        this.qualityList = this.findViewById(R.id.rv_f_quality);
        this.fpsList = this.findViewById(R.id.rv_f_fps);
        this.modeList = this.findViewById(R.id.rv_f_mode);
        this.netList = this.findViewById(R.id.rv_f_net);

        // 意见与反馈
        this.findViewById(R.id.btn_f_fb).setOnClickListener(
                new OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        EldeTecSDKManager.getInstance().openCustomer();
                    }
                }
        );

        // 退出游戏
        this.findViewById(R.id.btn_f_exit).setOnClickListener(
                new OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        showExitConfirm();
                    }
                }
        );

        // 畅玩卡状态
        this.cwkStatusText = this.findViewById(R.id.tv_f_cwk_status);
        // 描述说明
        this.descText = this.findViewById(R.id.tv_f_desc);
        // 开通畅玩按钮
        this.openCwkButton = this.findViewById(R.id.btn_f_open_cwk);
        // The open button and the buy button both go to openBallWindow and show the same BALL
        // prompt.
        this.openCwkButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                openBallWindow();
            }
        });
        // 付费时间
        this.paidTimeText = this.findViewById(R.id.tv_f_paid_time);
        // 购买付费时间
        this.buyPaidButton = this.findViewById(R.id.btn_f_paid_buy);
        this.buyPaidButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                openBallWindow();
            }
        });
        // 赠送时间
        this.mfTimeText = this.findViewById(R.id.tv_f_mf_time);

        // 帮助提示
        this.helpIcon = this.findViewById(R.id.iv_f_help);
        this.helpIcon.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The tips text is read from the app config on each click, not cached when the
                // views are created.
                DialogLauncher.getInstance().showLongText(
                        ownerActivity,
                        "提示",
                        EldeTecSDKManager.getInstance().getAppConfig().getTimeTips());
            }
        });
        this.setupLists();

        this.refreshUserInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_cloud_ball_setting;
    }

    /**
     * 关闭确认弹窗
     */
    public final void showExitConfirm() {
        // Only the first button gets a listener; the second passes null, and true is passed for
        // the flag parameter.
        DialogLauncher.getInstance().showDoubleButtonWithBack(
                this.ownerActivity,
                "温馨提示",
                "是否要结束游戏，并返回主界面？",
                "返回主界面",
                "继续游戏",
                true,
                new OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        // Network monitoring is switched off before the owner activity is
                        // finished.
                        NetworkMonitor.getInstance().setMonitoring(false);
                        ownerActivity.finish();
                    }
                },
                null);
    }

    public final void setupLists() {
        // 清晰度
        this.qualityList.setHasFixedSize(true);
        // Each list gets its own LinearLayoutManager, because a RecyclerView cannot share its
        // layout manager with another RecyclerView.
        LinearLayoutManager manager = new LinearLayoutManager(ownerActivity, RecyclerView.HORIZONTAL, false);
        this.qualityList.setLayoutManager(manager);
        this.qualityList.addItemDecoration(new PaddingItemDecoration(6));
        QualityAdapter qualityAdapter = new QualityAdapter();
        qualityAdapter.setListener(new QualityAdapter.OnQualitySelectedListener() {
            @Override
            public void onSelected(int position, Quality quality) {
                LogUtil.debug("质量:" + quality.getName());
                // The quality's value goes through Definition.find before it becomes the target
                // bit level.
                EldeTecWLCGManager.getInstance().setTargetBitLevel(Definition.find(quality.getValue()));
            }
        });
        this.qualityList.setAdapter(qualityAdapter);
        // fps
        this.fpsList.setHasFixedSize(true);
        LinearLayoutManager fpsmanager = new LinearLayoutManager(ownerActivity, RecyclerView.HORIZONTAL, false);
        this.fpsList.setLayoutManager(fpsmanager);
        this.fpsList.addItemDecoration(new PaddingItemDecoration(6));
        FpsAdapter fpsAdapter = new FpsAdapter();
        fpsAdapter.setListener(new FpsAdapter.OnFpsSelectedListener() {
            @Override
            public void onSelected(int position, FrameRate frameRate) {
                LogUtil.debug("fps:" + frameRate.getValue());
                // The chosen FrameRate is passed to the WLCG manager unchanged.
                EldeTecWLCGManager.getInstance().setTargetFps(frameRate);
            }

        });
        this.fpsList.setAdapter(fpsAdapter);

        // 网络显示
        this.netList.setHasFixedSize(true);
        LinearLayoutManager netManager = new LinearLayoutManager(ownerActivity, RecyclerView.HORIZONTAL, false);
        this.netList.setLayoutManager(netManager);
        this.netList.addItemDecoration(new PaddingItemDecoration(6));
        ModeAdapter modeAdapter = new ModeAdapter();
        modeAdapter.setListener(new ModeAdapter.OnModeSelectedListener() {
            @Override
            public void onSelected(int position, ViewMode viewMode) {
                LogUtil.debug("net display->" + viewMode.getName());
                // Unlike quality and fps, this choice is saved to preferences and not sent to the
                // WLCG manager.
                SpUtil.setNetDisplayEnum(viewMode);
            }
        });
        this.netList.setAdapter(modeAdapter);

    }

    public final void refreshUserInfo() {
        // 用户信息
        UserAbilities userAbilities = EldeTecSDKManager.getInstance().getUserAbilities();


        // 通行证ID
        this.idText.setText("通行证ID：" + userAbilities.getLoginName());

        // Only the value 1 counts as an active play card. The panel then offers a renewal, shows
        // the end text and sets the consume type to CWK; any other value takes the else branch.
        if (userAbilities.getPlayCardEnable() == 1) {
            // 已经开通畅玩卡
            this.openCwkButton.setText("续费");
            this.cwkStatusText.setText("已开通");
            this.descText.setText("（" + userAbilities.getPlayCardEndText() + "后到期）");
            EldeTecSDKManager.getInstance().setConsumeTimeType(UsageType.CWK);

        } else {
            // 未开通畅玩卡
            this.openCwkButton.setText("开通");
            this.cwkStatusText.setText("未开通");
            this.descText.setText("（开通立享限时免费畅玩）");
            // 没有付费时长时使用免费时长
            if (userAbilities.getPaidDuration() == 0) {
                EldeTecSDKManager.getInstance().setConsumeTimeType(UsageType.FREE_TIME);
            }
            // 没有免费时长时使用付费时长
            else if (userAbilities.getFreeDuration() == 0) {
                EldeTecSDKManager.getInstance().setConsumeTimeType(UsageType.PAID_TIME);
            }
        }

        // Read back after any update above, so the label shows either the new type or the one kept
        // from before.
        UsageType ct = EldeTecSDKManager.getInstance().getConsumeTimeType();
        this.typeText.setText(ct.getValue());

        // 赠送免费时间
        this.mfTimeText.setText(String.valueOf(userAbilities.getFreeDuration()));

        // 付费时间
        this.paidTimeText.setText(String.valueOf(userAbilities.getPaidDuration()));

    }

    public final void openBallWindow() {
        // The one prompt scene used by both purchase buttons.
        DialogLauncher.getInstance().showPrompt(this.ownerActivity, PromptScene.BALL);
    }

    @Override
    public void onEvent(EventType eventType, Object data) {
        // Only a Pay event carrying a PaySuccessCallbackObj triggers a refresh; any other Pay
        // payload is only logged.
        if (eventType == EventType.Pay) {
            LogUtil.debug("GameViewModel Pay Notify ..");
            if (data instanceof PaySuccessCallbackObj) {
                // The loading animation covers the request and is dismissed in its callback. The
                // views are then updated through runOnUiThread2, because refreshUserInfo touches
                // views.
                LoadingManager.getInstance().showLoadingAnimAsync();
                CloudApi.requestUserAbilities((userAbilities, uaList) -> {
                    LoadingManager.getInstance().dismissLoadingAnimAsync();
                    DeviceUtils.runOnUiThread2(() -> {
                        applyUserAbilities(userAbilities);
                    });
                });
            }
        }
    }

    private void applyUserAbilities(UserAbilities userAbilities) {
        // A null result keeps the stored abilities, but the views are still redrawn from them.
        if (userAbilities != null) {
            EldeTecSDKManager.getInstance().setUserAbilities(userAbilities);
        }
        this.refreshUserInfo();
    }
}
