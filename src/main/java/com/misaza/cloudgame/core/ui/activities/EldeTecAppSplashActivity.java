/*
 * Splash screen for the cloud game: it closes itself when it is not the task root and reports a
 * start event, and once the splash stops it opens the welcome screen and finishes.
 */
package com.misaza.cloudgame.core.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.eldetec.game.proguard.tracking.EventTracker;
import com.torsato.SdkSplashActivity;

public class EldeTecAppSplashActivity extends SdkSplashActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A second copy launched into an existing task closes here, but the start event below is
		// still reported.
		if (!isTaskRoot()) {
			finish();
		}

		// 上报云游启动
		EventTracker.trackEventName(this, "cloud_start");
	}

	/**
	 * 开屏页停止展示
	 */
	@Override
	public void onSplashStop() {
		Intent intent = new Intent(EldeTecAppSplashActivity.this, EldeTecAppWelcomeActivity.class);
		startActivity(intent);
		finish();
	}
}
