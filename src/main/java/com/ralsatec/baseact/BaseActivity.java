/*
 * Base activity that keeps its window full screen: the layout is applied once at creation, and the
 * immersive UI at creation, on each resume and whenever the window regains focus.
 */
package com.ralsatec.baseact;

import android.app.Activity;
import android.os.Bundle;

import com.ralsatec.utils.WindowUtils;

public class BaseActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		WindowUtils.setFullscreenLayout(getWindow());
		super.onCreate(savedInstanceState);
		WindowUtils.setImmersiveUi(getWindow());
	}

	@Override
	public void onResume() {
		super.onResume();
		WindowUtils.setImmersiveUi(getWindow());
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			WindowUtils.setImmersiveUi(getWindow());
		}
	}
	
}
