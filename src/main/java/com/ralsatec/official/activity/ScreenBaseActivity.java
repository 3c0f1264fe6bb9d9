/*
 * Base activity that sets up a fullscreen window before onCreate, then applies the immersive UI
 * after creation and again each time the window regains focus.
 */
package com.ralsatec.official.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ralsatec.official.util.WindowUtils;

public class ScreenBaseActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the window is configured before creation continues.
		WindowUtils.setupFullscreenWindow(getWindow());
		super.onCreate(savedInstanceState);
		WindowUtils.applyImmersiveUi(getWindow());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			WindowUtils.applyImmersiveUi(getWindow());
		}
	}
}
