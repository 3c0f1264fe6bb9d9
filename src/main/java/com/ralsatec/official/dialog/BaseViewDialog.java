/*
 * Gives every SDK dialog a shared skeleton: a parameter map filled by dispatchParams, and a
 * content view chosen in onCreate and wrapped in a vertical RoundLinearLayout under an optional
 * header. The window is sized from the first non-zero width and height that a subclass reports.
 * onCreate runs the init hooks only after the window is sized and created is set; onStart posts
 * the show hooks to the main-thread handler, which skips them when the dialog is no longer
 * showing. Dismiss, back and close all go through DialogLauncher, and only dismissQuietly calls
 * Dialog.dismiss directly. The loading spinner and the title bar are separate views, made on
 * demand and kept in private fields.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsatec.official.R;
import com.ralsatec.official.interfaces.FloatWindow;
import com.ralsatec.official.lib.widget.roundview.RoundLinearLayout;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the SDK's dialogs. DialogLauncher creates a dialog, hands it its parameters
 * (dispatchParams) and shows it; onCreate builds the content from getLayoutId() (or
 * createContentView()), sizes the window and runs the view-init hooks; onStart runs the
 * "shown" hooks. The subclasses were written against several names for each hook and helper:
 * each family below is called once per step, so a subclass may override any one name.
 */
public abstract class BaseViewDialog extends Dialog implements View.OnClickListener, FloatWindow {
    /**
     * The chained assignment in the constructor gives all four fields the same Activity.
     */
    public final Activity activity, mActivity, hostActivity, context;
    /**
     * Every alias holds the activity's DisplayMetrics; dp2px reads displayMetrics.
     */
    public final DisplayMetrics displayMetrics, metrics, dm, mDisplayMetrics, activity_metrics;
    /**
     * One Handler on the main looper backs all three names, so onStart's hooks and post() run on
     * the UI thread.
     */
    public final Handler handler, mHandler, mainHandler;
    /**
     * Both names get the same view in onCreate and are null before it; getView returns
     * contentView.
     */
    public View contentView, rootView;
    /** The window's content: the header (getHeaderView) and the dialog's own view. */
    public LinearLayout containerLayout;
    /**
     * contentLayout is the same object as containerLayout, assigned together in onCreate, so
     * setBgColor and setCornerRadius shape the outer card and need onCreate to have run.
     */
    public RoundLinearLayout contentLayout;
    public View backdropView, backdropShadow;
    /**
     * These are set from key_show_back and key_show_close in dispatchParams, and later by
     * setShowBack and setShowClose; canGoBack reads showBackButton.
     */
    public boolean showBackButton, showBack, showCloseButton, showClose;
    /** This dialog, as the login callback handed to SessionManager / ToastUtils result handlers. */
    public final BaseViewDialog ownerDialog, parentDialog;
    /**
     * All start as this dialog; they are not final, so a subclass may point them elsewhere.
     */
    public BaseViewDialog callback, resultListener, loginListener, extraArgs, extras;
    /**
     * The dialog owns this map, and each dispatchParams replaces its whole contents.
     */
    protected final Map<String, Object> params = new HashMap<>();
    /**
     * The spinner dialog; it is null whenever no spinner is showing.
     */
    private Dialog loading;
    /**
     * Set true in onCreate once the content and window exist; isLayoutAlive reads it.
     */
    private boolean created;

    public BaseViewDialog(Activity activity) {
        // Without a theme, the dialog uses the SDK's custom dialog style.
        this(activity, R.style.ZZThemeCustomDialog);
    }

    public BaseViewDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = mActivity = hostActivity = context = activity;
        displayMetrics = metrics = dm = mDisplayMetrics = activity_metrics = activity.getResources().getDisplayMetrics();
        // The same Handler object is stored under all three names.
        handler = mHandler = mainHandler = new Handler(Looper.getMainLooper());
        ownerDialog = parentDialog = this;
        callback = resultListener = loginListener = extraArgs = extras = this;
        // Ties the dialog to the activity, so getOwnerActivity returns it.
        setOwnerActivity(activity);
    }

    // ---- parameters ----

    /** Stores the parameters and runs every parameter hook once. */
    final void dispatchParams(Map<String, Object> map) {
        // Clearing first stops keys from an earlier dispatch from surviving into this one.
        params.clear();
        if (map != null) params.putAll(map);
        // Only a Boolean value counts: a String "true" falls back to false.
        showBackButton = showBack = getBooleanParam("key_show_back", false);
        showCloseButton = showClose = getBooleanParam("key_show_close", false);
        // Every hook gets the same live map, in this fixed order, so a later hook sees any change
        // an earlier one made to it.
        setParams(params);
        applyParams(params);
        applyArguments(params);
        bindData(params);
        loadArgs(params);
        loadParams(params);
        parseArguments(params);
        readArguments(params);
        readParams(params);
        setArguments(params);
    }

    public void setParams(Map<String, Object> params) { }
    public void applyParams(Map<String, Object> params) { }
    public void applyArguments(Map<String, Object> params) { }
    public void bindData(Map<String, Object> params) { }
    public void loadArgs(Map<String, Object> params) { }
    public void loadParams(Map<String, Object> params) { }
    public void parseArguments(Map<String, Object> params) { }
    public void readArguments(Map<String, Object> params) { }
    public void readParams(Map<String, Object> params) { }
    public void setArguments(Map<String, Object> params) { }

    @SuppressWarnings("unchecked")
    public <T> T getParam(String key) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result, not here.
        return (T) params.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParam(String key, T def) {
        Object v = params.get(key);
        // A missing key and a stored null both give def.
        return v == null ? def : (T) v;
    }

    public <T> T getArgument(String key) { return getParam(key); }
    public <T> T getArgument(String key, T def) { return getParam(key, def); }
    public <T> T getArg(String key) { return getParam(key); }
    public <T> T getArg(String key, T def) { return getParam(key, def); }
    public <T> T getParamOrDefault(String key, T def) { return getParam(key, def); }
    public <T> T getArgumentOrDefault(String key, T def) { return getParam(key, def); }

    public String getStringParam(String key) {
        Object v = params.get(key);
        // Non-string values are turned into text, e.g. Integer 5 gives "5"; a missing key gives
        // null.
        return v == null ? null : String.valueOf(v);
    }

    public String getStringParam(String key, String def) {
        Object v = params.get(key);
        return v == null ? def : String.valueOf(v);
    }

    public boolean getBooleanParam(String key, boolean def) {
        Object v = params.get(key);
        // Boolean.TRUE gives true; any other type, such as the String "true", gives def.
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public boolean getBooleanParam(String key) {
        return getBooleanParam(key, false);
    }

    /** A builder pre-filled with this dialog's parameters (copyParams) or a fresh one (the rest). */
    public DialogLauncher.DialogParams<String, Object> copyParams() {
        // Every current entry is put into a fresh builder.
        DialogLauncher.DialogParams<String, Object> p = DialogLauncher.newParams();
        for (Map.Entry<String, Object> e : params.entrySet()) p.put(e.getKey(), e.getValue());
        return p;
    }

    public DialogLauncher.DialogParams<String, Object> getDialogArgs() { return copyParams(); }
    /**
     * This and the names below return an empty builder; only copyParams and getDialogArgs carry
     * this dialog's entries.
     */
    public DialogLauncher.DialogParams<String, Object> getParams() { return DialogLauncher.newParams(); }
    public DialogLauncher.DialogParams<String, Object> params() { return DialogLauncher.newParams(); }
    public DialogLauncher.DialogParams<String, Object> createParams() { return DialogLauncher.newParams(); }
    public DialogLauncher.DialogParams<String, Object> newParams() { return DialogLauncher.newParams(); }
    public DialogLauncher.DialogParams<String, Object> newDialogParams() { return DialogLauncher.newParams(); }
    public DialogLauncher.DialogParams<String, Object> newArgs() { return DialogLauncher.newParams(); }
    public DialogLauncher.DialogParams<String, Object> createArgs() { return DialogLauncher.newParams(); }
    public DialogLauncher.DialogParams<String, Object> buildParams() { return DialogLauncher.newParams(); }
    public DialogLauncher.DialogParams<String, Object> dialogParams() { return DialogLauncher.newParams(); }
    public DialogLauncher.DialogParams<String, Object> getArgsBuilder() { return DialogLauncher.newParams(); }

    // ---- content and window ----

    /** Layout of the content; 0 = none (then createContentView(), else an empty frame). */
    public int getLayoutId() { return 0; }
    /**
     * Consulted only when getLayoutId returns 0.
     */
    public int getLayoutResId() { return 0; }
    public View createContentView() { return null; }

    /** The content of the small dialogs that have no layout: a white panel showing the message. */
    protected LinearLayout createMessagePanel(CharSequence message) {
        // A vertical, centred, white panel with 20 dp padding; the message is its first child.
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xFFFFFFFF);
        int pad = dp2px(20);
        root.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(activity);
        text.setText(message);
        root.addView(text);
        return root;
    }

    /** Adds a button to such a panel. */
    protected void addButton(LinearLayout panel, String text, View.OnClickListener listener) {
        // The panel is vertical, so each button stacks below the message and the earlier buttons.
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(listener);
        panel.addView(button);
    }
    public View getCustomView() { return null; }
    public boolean hasCustomContent() { return false; }

    /** Window size in px; 0 = the theme's (wrap content), full screen when isFullscreen(). */
    public int getDialogWidth() { return getDialogSize(); }
    /**
     * getDialogWidth, and through it getWidth, starts from this value, so overriding it sets the
     * first width that resolveWidth tries.
     */
    public int getDialogSize() { return 0; }
    public boolean useFixedHeight() { return false; }
    public View getHeaderView() { return null; }
    public int getDialogHeight() { return 0; }
    public int getWidth() { return getDialogWidth(); }
    public int getHeight() { return getDialogHeight(); }
    public int getWidthParam() { return 0; }
    public int getHeightParam() { return 0; }
    public int getWindowWidth() { return 0; }
    public int getWindowHeight() { return 0; }
    public int getLayoutWidth() { return 0; }
    public int getLayoutHeight() { return 0; }
    public int getLandscapeWidth() { return 0; }
    public int getPortraitWidth() { return 0; }

    /** The first size a subclass gives under any of its names (0 = none given). */
    private int resolveWidth() {
        // Each name is tried only while the width is still 0. For example, getWidth 0,
        // getWidthParam 0 and getWindowWidth 600 give 600; the landscape or portrait width is used
        // only when all four give 0.
        int w = getWidth();
        if (w == 0) w = getWidthParam();
        if (w == 0) w = getWindowWidth();
        if (w == 0) w = getLayoutWidth();
        if (w == 0) w = Utils.isLandscapeOrientation(activity) ? getLandscapeWidth() : getPortraitWidth();
        return w;
    }

    private int resolveHeight() {
        // Height has no orientation step; 0 after all four means the height was never given.
        int h = getHeight();
        if (h == 0) h = getHeightParam();
        if (h == 0) h = getWindowHeight();
        if (h == 0) h = getLayoutHeight();
        return h;
    }
    /**
     * setupWindow calls isFullscreen, so overriding only isFullScreen does not make the window
     * full screen.
     */
    public boolean isFullscreen() { return false; }
    public boolean isFullScreen() { return isFullscreen(); }
    public boolean isFullHeight() { return false; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content comes, in order, from createContentView, getCustomView, getLayoutId,
        // getLayoutResId, and finally an empty FrameLayout.
        View content = createContentView();
        if (content == null) content = getCustomView();
        int layout = getLayoutId() != 0 ? getLayoutId() : getLayoutResId();
        if (content == null && layout != 0) {
            // Inflating with a null root drops the layout's own root LayoutParams; the frame below
            // sets them to MATCH_PARENT instead.
            content = LayoutInflater.from(activity).inflate(layout, null);
        }
        if (content == null) content = new FrameLayout(activity);
        contentView = rootView = content;
        // Both fields name the same object.
        containerLayout = contentLayout = new RoundLinearLayout(activity);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        View header = getHeaderView();
        // The header becomes child 0, ahead of the content frame; setHeaderVisible relies on that
        // position.
        if (header != null) containerLayout.addView(header);
        // The content sits in a frame of its own, so a dialog may size and centre it with FrameLayout params.
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containerLayout.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This gives a white card with 8 dp corners drawn by the container.
        if (hasDefaultBackground()) {
            contentLayout.setBgColor(Color.WHITE);
            contentLayout.setCornerRadius(dp2px(8));
        }
        // The container has to be the window's content before setupWindow sizes that window.
        setContentView(containerLayout);
        setupWindow();
        // The default is false, so a touch outside does not cancel.
        setCanceledOnTouchOutside(isOutsideCancelable());
        // Back is always allowed here; onBackPressed then checks isCancelable and isBackEnabled
        // itself.
        setCancelable(true);
        // Set before the hooks run, so isLayoutAlive is already true inside them.
        created = true;
        // Each init hook runs once, in this order, after the views and window exist.
        initViews();
        initView();
        onInitView();
        initDialog();
        initDialogView();
        findViews();
        initData();
        bindViews();
        fillContent();
        start();
        onPostInit();
    }

    public void setupWindow() {
        // Before the dialog has a window, nothing is changed.
        Window w = getWindow();
        if (w == null) return;
        // The transparent window lets only the container draw, so its rounded corners show.
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = w.getAttributes();
        // Both are resolved even in full screen, where they are not used.
        int width = resolveWidth(), height = resolveHeight();
        if (isFullscreen()) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = width != 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
            // isFullHeight wins, then a resolved height, then WRAP_CONTENT. For example,
            // isFullHeight false and a height of 0 give WRAP_CONTENT.
            lp.height = isFullHeight() ? ViewGroup.LayoutParams.MATCH_PARENT : height != 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        lp.gravity = Gravity.CENTER;
        w.setAttributes(lp);
        // setupLayoutParams runs after the attributes are applied, so a subclass can adjust the
        // final values.
        setupLayoutParams();
    }

    /**
     * Running it again re-resolves the size, which picks the landscape or portrait width anew.
     */
    public void initWindow() { setupWindow(); }
    public void setupLayoutParams() { }

    public void initViews() { }
    public void initView() { }
    public void onInitView() { }
    public void initDialog() { }
    public void initDialogView() { }
    public void findViews() { }
    public void initData() { }
    public void bindViews() { }
    public void fillContent() { }
    public void start() { }
    public void onPostInit() { }

    @Override
    protected void onStart() {
        super.onStart();
        // Posting runs the hooks after onStart returns; the isShowing check skips them when the
        // dialog was dismissed in between.
        handler.post(() -> {
            if (!isShowing()) return;
            onShow();
            onShown();
            onDialogStart();
            onPostShow();
            onShowDialog();
            onContentReady();
        });
    }

    public void onShow() { }
    public void onShown() { }
    public void onDialogStart() { }
    public void onPostShow() { }
    public void onShowDialog() { }
    public void onContentReady() { }

    @Override
    protected void onStop() {
        super.onStop();
        // onStopped runs after the platform stop.
        onStopped();
    }

    public void onStopped() { }
    public void onHide() { }
    public void onDismissed() { }
    public void onViewEnd() { }
    public void onPageEnd() { }

    /** Whether the dialog is still on a live activity (pay results arriving late are dropped). */
    public boolean isLayoutAlive() { return created && !isActivityGone(); }

    /** The host activity is paused (the app went to the background). */
    public boolean isInBackground() { return paused; }

    // ---- helpers the subclasses reach through fields ----

    /** A router dialog (no view of its own) shows nothing: no background, no dimming. */
    private void makeInvisible() {
        // A dialog without a window is left as it is.
        Window w = getWindow();
        if (w == null) return;
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A dim of 0 leaves the screen behind the dialog undimmed.
        w.setDimAmount(0f);
    }

    public class ViewHelper {
        public class Builder {
            /** Theme 0: the dialog shows nothing of its own. */
            public void setTheme(int theme) {
                // Any other theme value does nothing.
                if (theme == 0) makeInvisible();
            }
        }

        /**
         * Each call makes a new Builder, and every Builder acts on this same dialog.
         */
        public Builder getBuilder() { return new Builder(); }
    }

    public class DialogNavigator {
        /**
         * This returns the dialog's own navigator, not a shared one.
         */
        public DialogNavigator getInstance() { return this; }

        /** Level 0: this routing step stays out of sight while it hands on to the next dialog. */
        public void popTo(int level) {
            // Any other level does nothing.
            if (level == 0) makeInvisible();
        }
    }

    public class StateCallback {
        public StateCallback get() { return this; }

        /** State 0: the content is ready. */
        public void onResult(int state) {
            // Any other state is ignored; onContentReady can run here as well as from onStart.
            if (state == 0) onContentReady();
        }
    }

    public class LoadingView {
        /**
         * Both methods forward to the dialog's own spinner methods.
         */
        public void showLoading() { BaseViewDialog.this.showLoading(); }
        public void hideLoading() { BaseViewDialog.this.hideLoading(); }
    }

    /**
     * Each dialog builds its own helper objects once, at construction.
     */
    public final ViewHelper viewHelper = new ViewHelper();
    public final DialogNavigator dialogNavigator = new DialogNavigator();
    public final StateCallback stateCallback = new StateCallback();
    public final LoadingView loadingView = new LoadingView();

    // ---- FloatWindow / host lifecycle ----

    @Override
    public View getView() { return contentView; }

    @Override
    public void onNewIntent(Intent intent) { }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    @Override
    public void onConfigurationChanged(Configuration newConfig) { }

    /**
     * Written only by setHostPaused and read by isInBackground; it starts false.
     */
    private boolean paused;

    /** DialogLauncher tells every dialog of the host activity when it pauses and resumes. */
    final void setHostPaused(boolean paused) { this.paused = paused; }

    @Override
    public void onResume() { }

    @Override
    public void onPause() { }

    @Override
    public void onDestroy() { }

    /** Dismisses without any navigation (DialogLauncher keeps the stack). */
    final void dismissQuietly() {
        // The spinner is removed first so it does not stay on screen. The end hooks run next, and
        // super.dismiss then skips the overridden dismiss, which would return to
        // DialogLauncher.close.
        hideLoading();
        onViewEnd();
        onPageEnd();
        onDismissed();
        if (isShowing()) super.dismiss();
    }

    // ---- back / close ----

    public boolean isCancelable() { return true; }
    /**
     * Like the two names below, this follows isCancelable.
     */
    public boolean isDialogCancelable() { return isCancelable(); }
    public boolean shouldDismissOnBack() { return isCancelable(); }
    public boolean isOutsideCancelable() { return canDismissOnOutside(); }
    public boolean canDismissOnOutside() { return false; }
    /** A white rounded card behind the content (dialogs whose layout brings no background). */
    public boolean hasDefaultBackground() { return false; }
    public boolean isBackEnabled() { return true; }
    /**
     * Back navigation follows the back-button flag; the names below all return the same value.
     */
    public boolean canGoBack() { return showBackButton; }
    public boolean canBack() { return canGoBack(); }
    public boolean isBackAllowed() { return canGoBack(); }
    public boolean isSlideAnimation() { return canGoBack(); }
    public boolean isSlideMode() { return canGoBack(); }
    public boolean isAnimated() { return true; }
    public boolean isSkippable() { return false; }
    public boolean isCustomDialog() { return false; }
    /**
     * This is true only when key_overlay was passed as a Boolean true.
     */
    public boolean hasOverlay() { return getBooleanParam("key_overlay", false); }
    public boolean isLoginEnabled() { return true; }
    /** Also hears the host activity's results and intents while another dialog is on top. */
    public boolean receivesActivityEvents() { return false; }
    /**
     * This reports the close-button flag set from key_show_close or setShowClose.
     */
    public boolean isShowClose() { return showCloseButton; }

    /** Back key: back to the dialog below when there is one to go back to, else close. */
    @Override
    public void onBackPressed() {
        // When the dialog is not cancelable, or back is disabled, the back key is ignored.
        if (!isCancelable() || !isBackEnabled()) return;
        // With a back button the dialog below returns; without one, onClose closes every dialog.
        if (canGoBack()) goBack();
        else onClose();
    }

    /** The back button: the dialog below is shown again. */
    public void goBack() { DialogLauncher.back(activity); }
    /**
     * This and the next method are other names for goBack.
     */
    public void onClickBack() { goBack(); }
    public void onBackClicked() { goBack(); }

    /** The close button: the whole dialog chain closes. */
    public void onClose() { DialogLauncher.closeAll(activity); }
    /**
     * These three names all run onClose.
     */
    public void onDialogClose() { onClose(); }
    public void onDialogClosed() { onClose(); }
    public void onClickClose() { onClose(); }

    /** Closes this dialog only. */
    public void closeDialog() { DialogLauncher.close(this); }
    /**
     * dismissDialog and onDismiss both end in closeDialog.
     */
    public void dismissDialog() { closeDialog(); }
    public void onDismiss() { closeDialog(); }

    /** Another dialog opened by this one closes this one too (DialogLauncher keeps the stack). */
    @Override
    public void dismiss() { DialogLauncher.close(this); }

    /** Ends a login attempt of this dialog: the loading state is cleared. */
    public void resetLoginState() { hideLoading(); }

    /** The phone login form (true) or the account form (false) of the combined login dialog. */
    public void setPhoneInputMode(boolean phone) { params.put("key_phone_mode", phone); }

    /**
     * A no-op hook for subclasses.
     */
    public void updateLoginView() { }

    @Override
    public void onClick(View v) { }

    // ---- view helpers ----

    /** The id of a clicked view (the R.id it was inflated with). */
    public int getViewId(View v) { return v == null ? View.NO_ID : v.getId(); }
    /**
     * These two names return getViewId, so a null view gives View.NO_ID.
     */
    public int getClickId(View v) { return getViewId(v); }
    public int getClickedId(View v) { return getViewId(v); }

    /**
     * The added 0.5 rounds to the nearest pixel; 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5
     * px.
     */
    public int dp2px(float dp) { return (int) (dp * displayMetrics.density + 0.5f); }
    public int dpToPx(float dp) { return dp2px(dp); }

    /**
     * The id is passed through ResourceIdResolver.resolveId before the string is looked up.
     */
    public String getString(int resId) { return activity.getString(ResourceIdResolver.resolveId(activity, resId)); }
    public String getResString(int resId) { return getString(resId); }
    public String getStringById(int resId) { return getString(resId); }

    public void showToast(String msg) {
        // A null or empty message shows no toast.
        if (msg != null && !msg.isEmpty()) Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) { showToast(getString(resId)); }
    public void showToastRes(int resId) { showToast(resId); }
    public void showTip(String msg) { showToast(msg); }
    public void showMessage(String msg) { showToast(msg); }
    public void showMessage(int resId) { showToast(resId); }
    public void showError(String msg) { showToast(msg); }
    public void showErrorMessage(String msg) { showToast(msg); }
    /**
     * A null message shows nothing.
     */
    public void showText(CharSequence msg) { showToast(msg == null ? null : msg.toString()); }

    public Dialog showText(CharSequence msg, boolean cancelable) {
        // The cancelable flag is ignored, and the return value is this dialog, not a new one.
        showText(msg);
        return this;
    }

    // ---- loading ----

    public void showLoading() {
        // Only one spinner at a time: if one is already showing, nothing happens.
        if (loading != null && loading.isShowing()) return;
        loading = new Dialog(activity);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(new ProgressBar(activity));
        // It is not cancelable, so back cannot remove it; only hideLoading does.
        loading.setCancelable(false);
        if (loading.getWindow() != null) loading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loading.show();
    }

    public void hideLoading() {
        // The reference is cleared even if the spinner had already closed.
        if (loading != null && loading.isShowing()) loading.dismiss();
        loading = null;
    }

    /**
     * Every overload below ignores its text and cancelable arguments.
     */
    public void showLoading(int strRes) { showLoading(); }
    public void showLoading(String text) { showLoading(); }
    public void showLoading(CharSequence text, boolean cancelable) { showLoading(); }
    public void showLoading(boolean cancelable) { showLoading(); }
    /**
     * true shows the spinner and false hides it.
     */
    public void setLoading(boolean loading) { if (loading) showLoading(); else hideLoading(); }
    public void showProgress() { showLoading(); }
    public void showProgress(String text) { showLoading(); }
    public void showProgress(CharSequence text, boolean cancelable) { showLoading(); }
    public void showLoadingDialog() { showLoading(); }
    public void showLoadingText(String text) { showLoading(); }
    public void showWaitDialog(int strRes) { showLoading(); }
    public void showUrlLoading(String url, boolean cancelable) { showLoading(); }
    public void startLoadingAnim() { showLoading(); }
    public void dismissLoading() { hideLoading(); }
    public void dismissProgress() { hideLoading(); }
    public void stopLoadingAnim() { hideLoading(); }

    // ---- chrome ----

    public void setShowBack(boolean show) { showBackButton = showBack = show; }
    /**
     * setBackVisible and showBackButton both set the two back flags.
     */
    public void setBackVisible(boolean show) { setShowBack(show); }
    public void showBackButton() { setShowBack(true); }
    public void setShowClose(boolean show) { showCloseButton = showClose = show; }
    /**
     * These change only outside-touch cancelling; setBackCancelable changes setCancelable.
     */
    public void setOutsideCancelable(boolean b) { setCanceledOnTouchOutside(b); }
    public void setOutsideTouchable(boolean b) { setCanceledOnTouchOutside(b); }
    public void setBackCancelable(boolean b) { setCancelable(b); }

    public void setBackgroundColorRes(int colorRes) {
        // The colour goes on contentView, not the container; before onCreate nothing happens.
        if (contentView != null) contentView.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, colorRes)));
    }

    /**
     * Each of these names colours contentView through setBackgroundColorRes.
     */
    public void setDialogBackground(int colorRes) { setBackgroundColorRes(colorRes); }
    public void setHeaderBackground(int colorRes) { setBackgroundColorRes(colorRes); }
    public void setContentColorRes(int colorRes) { setBackgroundColorRes(colorRes); }
    public void setContentBackground(int colorRes) { setBackgroundColorRes(colorRes); }

    /**
     * These act on contentLayout, which exists only after onCreate.
     */
    public void setBgColor(int color) { contentLayout.setBgColor(color); }
    public void setCornerRadius(int radius) { contentLayout.setCornerRadius(radius); }

    /** A dimmed backdrop behind a drop-down (the login history list). */
    public void onBackdropShown() {
        // The screen behind is dimmed to 0.6 while the drop-down is open.
        if (getWindow() != null) getWindow().setDimAmount(0.6f);
    }

    public void onBackdropHidden() {
        // The dim returns to 0.3 when the drop-down closes.
        if (getWindow() != null) getWindow().setDimAmount(0.3f);
    }

    public void setHeaderVisible(boolean visible) {
        // Child 0 counts only when the container holds more than the content frame; after
        // setupTitleBar the title bar is child 0 and is the view toggled.
        View header = containerLayout != null && containerLayout.getChildCount() > 1 ? containerLayout.getChildAt(0) : null;
        if (header != null) header.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A no-op hook.
     */
    public void setFooterVisible(boolean visible) { }

    // ---- title bar: made on first use, above the content ----

    private LinearLayout titleBar;
    /**
     * Both text views stay null until setupTitleBar builds the bar.
     */
    private android.widget.TextView titleText, actionText;

    public void setupTitleBar() {
        // The bar is built once, and not before onCreate; until then the title setters find null
        // views and do nothing.
        if (titleBar != null || containerLayout == null) return;
        titleBar = new LinearLayout(activity);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(0xFFFFFFFF);
        int pad = dp2px(12);
        titleBar.setPadding(pad, pad, pad, pad);
        titleText = new android.widget.TextView(activity);
        titleText.setTextSize(17);
        actionText = new android.widget.TextView(activity);
        actionText.setVisibility(View.GONE);
        // Weight 1 lets the title take the free width and pushes the action text to the end.
        titleBar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(actionText);
        // Index 0 places the bar above the header and the content.
        containerLayout.addView(titleBar, 0);
    }

    @Override
    public void setTitle(CharSequence title) {
        // super.setTitle still runs, but the window was created without a title feature.
        super.setTitle(title);
        setupTitleBar();
        if (titleText != null) titleText.setText(title);
    }

    public void setTitleTextSize(float sp) {
        setupTitleBar();
        if (titleText != null) titleText.setTextSize(sp);
    }

    public void setTitleVisible(boolean visible) {
        setupTitleBar();
        if (titleBar != null) titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setActionText(String text) {
        setupTitleBar();
        // With no bar yet, nothing is set.
        if (actionText == null) return;
        actionText.setText(text);
        actionText.setVisibility(View.VISIBLE);
    }

    public void setActionTextClickListener(View.OnClickListener l) {
        setupTitleBar();
        if (actionText != null) actionText.setOnClickListener(l);
    }

    public void setActionTextVisible(boolean visible) {
        setupTitleBar();
        if (actionText != null) actionText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFullScreen(boolean fullScreen) {
        Window w = getWindow();
        if (w == null) return;
        // true stretches the window; false re-runs setupWindow, which resizes the window to its
        // usual size.
        if (fullScreen) w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        else setupWindow();
    }

    public void setStatusBarColor(int colorRes) {
        // The resource id is resolved first; before the dialog has a window nothing happens.
        if (getWindow() != null) getWindow().setStatusBarColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, colorRes)));
    }

    public void setStatusBarColorRes(int colorRes) { setStatusBarColor(colorRes); }

    public void setContentPadding(int padding) {
        // The same value is applied as raw pixels on all four sides.
        if (contentView != null) contentView.setPadding(padding, padding, padding, padding);
    }

    public Activity getActivityContext() { return activity; }
    public Activity currentActivity() { return activity; }
    public Activity getActivity() { return activity; }

    public boolean isActivityGone() {
        // This is true when the activity is null, finishing or destroyed.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * The runnable runs on the main thread.
     */
    public void post(Runnable r) { handler.post(r); }

    /** The login callback handed to result handlers: this dialog. */
    public BaseViewDialog getLoginListener() { return this; }
    /**
     * Like getLoginListener, these three names return this dialog.
     */
    public BaseViewDialog getLoginCallback() { return this; }
    public BaseViewDialog getCallback() { return this; }
    public BaseViewDialog getFailListener() { return this; }
}
