/*
 * Base activity that resolves its ViewModel from the subclass's first generic type argument, binds
 * it to the activity, sets the layout and then calls init. Every lifecycle, result, permission,
 * configuration and new-intent callback goes to the ViewModel after the framework call. The back
 * key is swallowed, and immersive mode is applied on create and again whenever focus returns.
 */
package com.misaza.cloudgame.core.ui.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.misaza.cloudgame.core.viewmodel.BaseViewModel;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.tracking.EventTracker;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseActivity<VM extends BaseViewModel> extends AppCompatActivity {

	public AppCompatActivity hostActivity;

	public VM viewModel;

	public abstract void init();

	public abstract int getLayoutId();

	/**
	 * Called from onCreate only when saved state exists, and before the ViewModel is created, so
	 * it must not touch viewModel.
	 */
	public void onRestoreData(Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		viewModel.onActivityResult2(this, requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(@NonNull final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		viewModel.onConfigurationChanged2(this, newConfig);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			LogUtil.error("BaseActivity#Activity savedInstanceState not null");
			onRestoreData(savedInstanceState);
		}

		// 设置沉浸模式
		DeviceUtils.setImmersiveDark(this);
		this.hostActivity = this;
		// The ViewModel has to exist before init and before any forwarded callback, because all of
		// them dereference viewModel without a null check.
		this.viewModel = ViewModelProviders.of(this).get(getViewModelClass());
		viewModel.bindActivity(hostActivity);

		int layoutId = getLayoutId();
		// A value of 0 or less skips setContentView and leaves the content to the subclass.
		if (layoutId > 0) {
			setContentView(layoutId);
		}
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		viewModel.onActivityDestroy(this);

		// The destroy is reported with the concrete subclass name, after the ViewModel has been
		// told.
		EventTracker.trackEventName(this, "y_c_activity_destroy", this.getClass().getCanonicalName());
	}

	@SuppressWarnings("unchecked")
	public final Class<VM> getViewModelClass() {
		Class<VM> vmCls = null;
		try {
			Type genType = ((Object) this).getClass().getGenericSuperclass();

			if (genType instanceof ParameterizedType) {
				vmCls = (Class<VM>) (((ParameterizedType) genType).getActualTypeArguments())[0];
			} else {
				vmCls = (Class<VM>) BaseViewModel.class;
			}
		} catch (Throwable tr) {
			LogUtil.error("BaseActivity#getVMCls throwable:" + tr.getMessage());
		}

		return vmCls;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key at key down, so it does not reach the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// intercept the back event
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		viewModel.onNewIntent2(this, intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		viewModel.onPause2(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		viewModel.onRequestPermissionsResult2(this, requestCode, permissions, grantResults);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		viewModel.onRestart2(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		viewModel.onResume2(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		viewModel.onStart2(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		viewModel.onStop2(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Immersive mode is applied again each time the window regains focus, not only once in
		// onCreate.
		if (hasFocus) {
			// 设置沉浸模式
			DeviceUtils.setImmersiveDark(this);
		}
	}

}
