/*
 * Base dialog that ties itself to an owning activity, takes activity-style lifecycle callbacks
 * through DialogLifecycle, and reports show, close, back, click and blank-touch events to
 * EventTracker. Subclasses supply a layout and initViews, and inflateContent runs them in that
 * order. show then makes the window immersive, runs onShow, and either fills the screen or centers
 * a wrap-content window with a fade-in. DialogStackManager does the stacking: dismiss removes
 * dialogs of the same class from the owner's stack, and handleClose pops the stack and shows the
 * new top. Extras given through setExtras feed the typed getters and can carry a dismiss listener.
 */
package com.misaza.cloudgame.core.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import com.misaza.cloudgame.core.R;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.dialog.DialogLifecycle;
import com.eldetec.game.proguard.tracking.EventTracker;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseDialog extends Dialog implements DialogLifecycle, View.OnClickListener {

	/**
	 * 主线程的Handler.
	 */
	public Handler mainHandler = new Handler(Looper.getMainLooper());

	public View contentView;
	public Activity ownerActivity;
	/** The same activity as ownerActivity, under the name some subclasses use. */
	public Activity activity;
	public final DisplayMetrics displayMetrics;
	public OnDismissListener dismissListener;
	public AtomicBoolean readyFlag = new AtomicBoolean(false);
	/**
	 * Set to this in attachActivity; dismiss uses its class to clear the stack.
	 */
	public BaseDialog selfDialog;
	public Map<String, Object> extras;
	/**
	 * Set by finish or setFinished and returned by isFinishing. A plain dismiss leaves it
	 * unchanged.
	 */
	public boolean finished = false;
	/**
	 * Stays true until the first fade-in plays. After that, a show fades in only when the owner's
	 * stack count is 0.
	 */
	public boolean firstShow = true;

	/**
	 * 埋点用的弹窗名称
	 */
	public String logTag = getClass().getCanonicalName();

	public BaseDialog(final Activity activity) {
		this(activity, R.style.CloudGameDialogWithDim);
		this.ownerActivity = activity;
	}

	/**
	 * 埋点并关闭弹窗
	 */
	@Override
	public void finish() {
		EventTracker.trackDialogEvent(ownerActivity, "y_c_dialog_finish", logTag);

		finished = true;
		dismiss();
	}

	public <T> T getExtra(final String key) {
		return getExtraOrDefault(key, null);
	}

	public View getContentView() {
		try {
			return contentView;
		} catch (Exception e) {
			return null;
		}
	}

	public int dpToPx(final float v) {
		// The result is truncated: 10 dp at density 2.75 is 27.5 and becomes 27.
		return (int) (v * displayMetrics.density);
	}

	public boolean isOverlayEnabled() {
		return false;
	}

	/**
	 * 是否占满屏幕，为 true 时 Window 的 width/height 都 MATCH_PARENT
	 */
	public boolean isFullscreen() {
		return false;
	}

	public boolean useSystemWindow() {
		return false;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Every dialog of this exact class is removed for the owner activity, not just this
		// instance.
		DialogStackManager.removeDialogsOfClass(ownerActivity, selfDialog.getClass());

	}

	/**
	 * 显示当前弹窗
	 */
	@Override
	public void show() {
		LogUtil.debug("BaseDialog#show ..." + getClass().getCanonicalName());

		Window w = getWindow();
		// Without a window nothing is shown, so onShow and the show event are skipped.
		if (w == null) {
			return;
		}
		super.show();
		// 设置当前窗口沉浸
		DeviceUtils.setImmersiveWindow(w);
		onShow();

		EventTracker.trackDialogEvent(ownerActivity, "y_c_dialog_show", logTag);

		if (isFullscreen()) {
			w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		} else {
			// Dialog默认渐显动效
			if ((contentView != null) && (firstShow || (DialogStackManager.getDialogCount(ownerActivity) == 0))) {
				firstShow = false;
				contentView.startAnimation(AnimationUtils.loadAnimation(ownerActivity, android.R.anim.fade_in));
			}

			WindowManager.LayoutParams wlp = w.getAttributes();
			wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wlp.gravity = Gravity.CENTER;
			// Subclasses adjust the window after the centered wrap-content defaults are set and
			// before they are applied.
			applyLayoutParams(wlp);
			w.setAttributes(wlp);
		}
		installTouchListener();
		// The default window background becomes transparent, so only the inflated content shows.
		w.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}

	/**
	 * 交给弹窗栈处理
	 */
	public void handleClose() {
		DialogStackManager.popAndShowTop(ownerActivity);
	}

	@Override
	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	/**
	 * 供子类选择性重写的关闭处理
	 */
	public void onCloseRequested() {
		// By default, closing pops the stack and shows the dialog that is now on top.
		handleClose();
	}

	/**
	 * 弹窗显示后埋点
	 */
	@Override
	public void onShowAfter() {
		EventTracker.trackDialogEvent(ownerActivity, "y_c_dialog_show_after", logTag);
		onOpened();
	}

	/** Runs each time the dialog is shown, also when it comes back to the top of the stack. */
	public void onShow() {
	}

	/** Runs once, after DialogStackManager has shown the new dialog and put it on the stack. */
	public void onOpened() {
	}

	/** Runs once, when the window is created on the first show. */
	public void onCreated() {
	}

	public DialogStackManager.ParamMap<String, Object> newParams() {
		return DialogStackManager.createParams();
	}

	@SuppressWarnings("unchecked")
	public DialogStackManager.ParamMap<String, Object> getParams() {
		// extras must be a ParamMap or null, because any other Map type fails this cast.
		return (DialogStackManager.ParamMap<String, Object>) extras;
	}

	public void runOnUi(final Runnable r) {
		mainHandler.post(r);
	}

	public void runDelayed(final Runnable r, final long delay) {
		mainHandler.postDelayed(r, delay);
	}

	public void cancelPending(final Runnable r) {
		mainHandler.removeCallbacks(r);
	}

	/**
	 * The listener sits on the content root, so it sees touches that no child view takes. It
	 * reports only ACTION_DOWN with coordinates relative to that root, and it returns false so
	 * handling goes on.
	 */
	public final void installTouchListener() {
		if (getWindow() != null) {// 设置空白区域点击
			View frontView = getWindow().findViewById(android.R.id.content);
			if (frontView != null) {
				frontView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(final View v, final MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							final float touchX = event.getX();
							float touchY = event.getY();
							Log.i("click empty area", "x:" + touchX + "y:" + touchY);

							// 埋点 点击了空白处
							EventTracker.trackDialogEvent(ownerActivity, "y_c_click_blank_base_dlg", logTag + " touchX:" + touchX + " touchY:" + touchY);
						}
						return false;
					}
				});
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T getExtraOrDefault(final String key, final T defValue) {
		if (extras == null) {
			return defValue;
		}

		final Object obj = extras.get(key);
		if (obj == null) {
			return defValue;
		}

		return (T) obj;
	}

	@Override
	public boolean isFinishing() {
		return finished;
	}

	/**
	 * 调整窗口布局参数
	 * @param params
	 */
	public void applyLayoutParams(final WindowManager.LayoutParams params) {
	}

	public BaseDialog(Activity activity, int theme) {
		super(activity, theme);

		this.ownerActivity = activity;
		this.displayMetrics = activity.getResources().getDisplayMetrics();

		attachActivity(activity);
	}

	public int getTagAsInt(final View v) {
		// Reads the tag stored under the view's own id, which findViewById sets, so for views
		// found that way the result is the id. A missing or non-numeric tag gives 0.
		final Object tag = v.getTag(v.getId());
		if (tag == null) {
			return 0;
		}
		try {
			return Integer.parseInt(tag + "");
		} catch (Exception e) {
			LogUtil.logException(e);
		}

		return 0;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		// Searches only inside contentView, so inflateContent must have run. An id that is not
		// found gives null, and setTag then throws.
		T view = (T) contentView.findViewById(id);

		view.setTag(id, id);
		return view;
	}

	public final void attachActivity(final Activity activity) {
		selfDialog = this;
		this.ownerActivity = activity;
		this.activity = activity;

		// Back and outside touches never cancel the dialog; back is only reported in
		// onBackPressed.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public void afterInitViews() {
	}

	public abstract int getLayoutId();

	public abstract void initViews();

	public final void inflateContent() {
		// The content is set before initViews runs, so findViewById can resolve views there.
		contentView = LayoutInflater.from(ownerActivity).inflate(getLayoutId(), null);
		setContentView(contentView);
		initViews();
		afterInitViews();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never closes the dialog and is only reported.
		EventTracker.trackDialogEvent(ownerActivity, "y_c_dialog_back", logTag);
	}

	@Override
	public void onClick(View v) {
		EventTracker.trackViewClick(ownerActivity, v, logTag);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtil.debug("BaseDialog#onCreate.");
		onCreated();
	}

	@Override
	public void onDestroy() {
		EventTracker.trackDialogEvent(ownerActivity, "y_c_dialog_destroy", logTag);
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onPause() {
		EventTracker.trackDialogEvent(ownerActivity, "y_c_dialog_pause", logTag);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onResume() {
		EventTracker.trackDialogEvent(ownerActivity, "y_c_dialog_resume", logTag);
		LogUtil.debug("BaseDialog onResume ..." + logTag);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			// set full screen immersive mode
			Window w = getWindow();
			if (w != null) {
				DeviceUtils.setImmersiveWindow(w);
			}
		}
	}

	public void setExtras(final Map<String, Object> extras) {
		this.extras = extras;

		if (extras != null) {
			// The listener comes from the key KEY_DISMISS_CALLBACK, and a value of another type
			// fails the cast. With null extras, any earlier listener stays and is registered
			// again.
			this.dismissListener = (OnDismissListener) extras.get("KEY_DISMISS_CALLBACK");
		}
		if (dismissListener != null) {
			setOnDismissListener(dismissListener);
		}
	}
}
