/*
 * Welcome screen that waits for two results from WelcomeViewModel and decides what happens next. A
 * non-null server config sets the background and then either shows a forced upgrade dialog or, on
 * the very first visit, starts login; a null config shows a retry dialog that reloads it. Non-null
 * user abilities lead to the main screen, unless a non-test user is on the test environment, which
 * forces a restart; null abilities show a retry dialog that reloads user data. Other screens come
 * back through launchWithAction, whose action extra selects login or a user data reload in
 * onNewIntent.
 */
package com.misaza.cloudgame.core.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.databinding.ActEldeTecWelcomeBinding;
import com.misaza.cloudgame.core.datasource.EldeTecSDKManager;
import com.misaza.cloudgame.core.entity.ServerInitConfig;
import com.misaza.cloudgame.core.entity.UpgradeInfo;
import com.misaza.cloudgame.core.entity.UserAbilities;
import com.misaza.cloudgame.core.ui.base.BaseVBActivity;
import com.misaza.cloudgame.core.viewmodel.WelcomeViewModel;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.device.ImageLoader;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.device.SpUtil;
import com.eldetec.game.proguard.tracking.BdcReporter;
import com.eldetec.game.proguard.tracking.EventTracker;
import com.eldetec.game.proguard.ui.DialogLauncher;

public class EldeTecAppWelcomeActivity extends BaseVBActivity<WelcomeViewModel, ActEldeTecWelcomeBinding> {
	/**
	 * Only the activity that is currently on top may relaunch this screen, and callbacks from any
	 * other activity are dropped. The caller is finished after the start, so it leaves the back
	 * stack.
	 */
	public static void launchWithAction(Activity activity, int actionType) {
		LogUtil.error("topActivity ->"+ DeviceUtils.getTopActivity());
		LogUtil.error("activity ->"+activity);

		if (activity != DeviceUtils.getTopActivity()){
			LogUtil.error("过滤非目标activity的回调:"+"activity->"+activity);
			return;
		}

		Intent intent = new Intent(activity, EldeTecAppWelcomeActivity.class);
		intent.putExtra("action", actionType);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void init() {
		setupClickListener();
		// Both results arrive through LiveData tied to this activity's lifecycle. A retry from
		// either error dialog posts a new value, and that value runs the matching observer again.
		viewModel.serverConfig.getLiveData().observe(this, new Observer<ServerInitConfig>() {

			@Override
			public void onChanged(ServerInitConfig config) {
				if (config != null) {
					DeviceUtils.runOnUiThread2((() -> {
						// 初始化成功
						handleServerConfig(config);
						// The test-environment label follows the stored test-environment flag in
						// both branches, so it is visible only while that flag is set.
						TextView tv = findViewById(R.id.tv_top_center);
						tv.setVisibility(SpUtil.isUseWlTestEnv() ? View.VISIBLE : View.GONE);
					}));
				} else {
					LogUtil.error("初始化失败，弹窗提示");
					ImageLoader.loadImage(host, "", R.drawable.hp_game_background, binding.ivHwBg);
					showInitErrorDialog();
					TextView tv = findViewById(R.id.tv_top_center);
					tv.setVisibility(SpUtil.isUseWlTestEnv() ? View.VISIBLE : View.GONE);
				}
			}
		});
		viewModel.userAbilities.getLiveData().observe(this, new Observer<UserAbilities>() {

			@Override
			public void onChanged(UserAbilities userAbilities) {
				// checkUserAndEnter reads the abilities from EldeTecSDKManager, not from this
				// value, so here the value only signals success or failure.
				if (userAbilities != null) {
					checkUserAndEnter();
				} else {
					showConfigErrorDialog();
				}
			}
		});
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		LogUtil.debug("Welcome onNewIntent...");
		// A missing action extra defaults to 1, which starts login. Any other value reloads user
		// data, so launchWithAction(a, 2) ends in loadUserData.
		int action = intent.getIntExtra("action", 1);
		if (action == 1) {
			viewModel.startLogin(host);
		} else {
			viewModel.loadUserData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public final void setupClickListener() {
		// Tapping anywhere on the root view starts login, which is the manual path after the
		// automatic first-visit login.
		binding.getRoot().setOnClickListener(new OnViewClickListener() {

			@Override
			public void onViewClick(View v) {
				viewModel.startLogin(host);
			}

		});
	}

	public final void handleServerConfig(ServerInitConfig config) {
		// 首先显示启动页背景
		String bgUrl = config.getMainBgPic();
		// With an empty URL the background already in the layout stays.
		if (!TextUtils.isEmpty(bgUrl)) {
			ImageLoader.loadImage(host, bgUrl, R.drawable.hp_game_background, binding.ivHwBg);
		}

		// 检查版本更新
		UpgradeInfo upgradeInfo = config.getUpgrade();
		// Only an upgrade value of 1 forces the dialog. Null upgrade info or any other value
		// counts as no update needed.
		if (upgradeInfo != null && upgradeInfo.getUpgrade() == 1) {
			// 需要更新
			showUpgradeDialog(upgradeInfo);
		} else {
			// 第一次进入欢迎页,则自动拉起登录
			if (SpUtil.isFirstEnterWelcomePage()) {
				viewModel.startLogin(host);
				SpUtil.markWelcomePageEntered();
			}
		}
	}

	public final void showUpgradeDialog(UpgradeInfo upgradeInfo) {
		EventTracker.trackEventName(this, "cloud_update_required", "show_update_dialog");

		// 上报弹窗展示
		BdcReporter.getInstance().uploadUpdatePrompt(upgradeInfo.getVersion());

		// The dialog offers no way to continue. Exit reports a cloud close and update opens the
		// download URL in a browser, and each choice reports the version first.
		DialogLauncher.getInstance().showDoubleButtonWithFlags(this, "发现新版本", "发现当前云游戏版本过低，请更新客户端", "退出游戏", "立即更新",
				false, false, new OnViewClickListener() {
					@Override
					public void onViewClick(View v) {
						// 上报点击退出
						BdcReporter.getInstance().uploadUpdateCancel(upgradeInfo.getVersion());
						DeviceUtils.reportCloudClose();
					}
				}, new OnViewClickListener() {
					@Override
					public void onViewClick(View v) {
						// 上报点击更新
						BdcReporter.getInstance().uploadUpdateConfirm(upgradeInfo.getVersion());
						DeviceUtils.openBrowser(upgradeInfo.getUrl());
					}
				});
	}

	public final void showInitErrorDialog() {
		// Retry reloads the server config, whose new value runs the serverConfig observer in init
		// again.
		DialogLauncher.getInstance().showDoubleButton(host, "提示", "初始化文件加载错误,请重试或退出游戏后稍后再试", "退出游戏", "重试", new
				OnViewClickListener() {
					@Override
					public void onViewClick(View v) {
						DeviceUtils.reportCloudClose();
					}
				}, new OnViewClickListener() {
					@Override
					public void onViewClick(View v) {
						viewModel.loadServerConfig();
					}
				});
	}

	public final void showConfigErrorDialog() {
		// Retry reloads user data, whose new value runs the userAbilities observer again.
		DialogLauncher.getInstance().showDoubleButton(host, "提示", "您的游戏配置信息加载错误,请重试或退出游戏后稍后再试", "退出游戏", "重试",
				new OnViewClickListener() {
					@Override
					public void onViewClick(View v) {
						DeviceUtils.reportCloudClose();
					}
				},
				new OnViewClickListener() {
					@Override
					public void onViewClick(View v) {
						viewModel.loadUserData();
					}
				});
	}

	public final void checkUserAndEnter() {
		// 非测试用户处于测试环境时，提示重启切换环境
		if (EldeTecSDKManager.getInstance().getUserAbilities().getTestUser() == 0 && SpUtil.isUseWlTestEnv()) {
			DialogLauncher.getInstance().showSingleButtonWithCallback(host, "提示", "非测试环境白名单用户，请重启切换到蔚领正式环境或切换测试账号", "立即重启", new OnViewClickListener() {
				@Override
				public void onViewClick(View v) {
					// 设置为默认环境
					SpUtil.setUseWlTestEnv(false);
					(new Handler(Looper.getMainLooper())).postDelayed(DeviceUtils::relaunchApp, 500);
				}
			});
		} else {
			EldeTecMainActivity.launch(host);
		}
	}
}
