/*
 * Shows a modal dialog where the user types an activation code. Confirming sends the code and the
 * carried user info through HttpApi.activeCode, and the result goes to either the SDK's login
 * listener or its switch-account listener, chosen by loginType. restoreState must have filled
 * userInfo and loginType from the "key_content" and "key_callback" arguments before a submission.
 * Width and height are computed once from the screen metrics and cached in static fields that
 * every instance shares. The back key does nothing, so the way out is showExitDialog, which asks
 * for confirmation, dismisses the top dialog and logs out.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.widget.FancyButton;

import java.util.Map;

/**
 * 激活码弹窗
 */
public class ActiveCodeDialog extends BaseDialog2 {

    // 缓存尺寸（所有实例共用）
    private static int cachedWidth = 0;
    /**
     * Zero means not yet computed; once set, later instances reuse the value even if the screen
     * metrics have changed since.
     */
    private static int cachedHeight = 0;
    // 参考dpi
    private static final float REFERENCE_DPI = 720f;
    /**
     * Converted through dp2px and used only as an upper bound on the screen-based size.
     */
    private static final float MAX_WIDTH_DP = 400f;  // 最终最大宽度（dp）
    private static final float MAX_HEIGHT_DP = 650f; // 最终最大高度（dp）

    private UserInfo userInfo = null;//激活时携带的用户信息
    /**
     * A value other than 0 or 1 makes every callback below reach no listener at all.
     */
    private int loginType = 0;//回调dialog类型，0为登录，1为切换账号

    private EditText codeInput;
    private FancyButton confirmButton;

    public ActiveCodeDialog(Activity activity) {
        this(activity, ResourceUtils.getStyleId(activity, "HuThemeCustomDialog"));
    }

    /**
     * Empty input only shows a toast and sends no request. Otherwise exactly one request is made,
     * and each callback first clears the SDK's logging-in flag before forwarding the result.
     */
    private void submitActiveCode() {
        String inputUserCode = codeInput.getText().toString();
        if (TextUtils.isEmpty(inputUserCode)) {
            Toast.makeText(activity,
                    com.ralsatec.common.ErrorCode.ENTER_ACTIVE.getCodeAndTip(activity), Toast.LENGTH_SHORT).show();
            return;
        }


        HttpApi.getInstance().activeCode(activity, inputUserCode, new ILoginListener() {
            @Override
            public void onFailed(String message) {
                SdkContext.getInstance().setLoggingIn(false);
                if (getLoginType(ActiveCodeDialog.this) == 0 && RalsaTec.getInstance().getLoginListener() != null) {
                    RalsaTec.getInstance().getLoginListener().onFailed(message);
                } else if (getLoginType(ActiveCodeDialog.this) == 1 && RalsaTec.getInstance().getSwitchAccountListener() != null) {
                    RalsaTec.getInstance().getSwitchAccountListener().onFailed(message);
                }
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                SdkContext.getInstance().setLoggingIn(false);
                if (getLoginType(ActiveCodeDialog.this) == 0 && RalsaTec.getInstance().getLoginListener() != null) {
                    RalsaTec.getInstance().getLoginListener().onSuccess(userInfo);
                } else if (getLoginType(ActiveCodeDialog.this) == 1 && RalsaTec.getInstance().getSwitchAccountListener() != null) {
                    RalsaTec.getInstance().getSwitchAccountListener().onSuccess(userInfo);
                }
                // Only success closes the dialog; failure and cancel leave it open so the user can
                // enter another code.
                closeDialog();
            }

            @Override
            public void onCancel() {
                SdkContext.getInstance().setLoggingIn(false);
                if (getLoginType(ActiveCodeDialog.this) == 0 && RalsaTec.getInstance().getLoginListener() != null) {
                    RalsaTec.getInstance().getLoginListener().onCancel();
                } else if (getLoginType(ActiveCodeDialog.this) == 1 && RalsaTec.getInstance().getSwitchAccountListener() != null) {
                    RalsaTec.getInstance().getSwitchAccountListener().onCancel();
                }
            }
        }, userInfo);
    }

    public ActiveCodeDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    // dp转px
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // For example, 20 dp at density 2.75 gives 55.5, which rounds to 55 px.
        return scaleByDensity(dp, density);
    }

    public static int scaleByDensity(float originalSize, float density) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel instead of
        // truncating, e.g. 400 × 2.625 = 1050.0 + 0.5 → 1050.
        return (int) (originalSize  * density + 0.5f);
    }

    /**
     * Static wrapper that the confirm button's click listener calls to reach the private submit
     * method.
     */
    public static void performSubmit(ActiveCodeDialog dialog) {
        dialog.submitActiveCode();
    }

    @Override
    public void dismissInternal() {
        super.dismissInternal();
    }

    /**
     * The empty body replaces the default behaviour, so the hardware back key never dismisses this
     * dialog.
     */
    @Override
    public void onBackPressed() {
        //禁用物理返回键
    }

    @Override
    public int getLayoutId() {
        return  ResourceUtils.getLayoutId(activity, "hu_dialog_active");
    }

    public static int getLoginType(ActiveCodeDialog dialog){
        return dialog.loginType;
    }

    @Override
    public int getLayoutHeight() {
        // For example, 1080×2400 px at 480 dpi (density 3): 720/480 = 1.5 is capped to 1.0, the
        // short side is 1080, 1080 × 1.0 × 0.65 = 702, and dp2px(650) = 1950, so the height is
        // 702. Only screens above 720 dpi get a ratio below 1, e.g. 800 dpi gives 0.9.
        if(cachedHeight>0) return cachedHeight;
        // 1. 高度占屏幕短边的比例
        double targetHeightRatio = 0.65;
        // 2. 参考dpi与设备dpi的比例，最大取1
        float dpiRatio = REFERENCE_DPI / displayMetrics.densityDpi;
        float fixedRatio = dpiRatio > 1.0f ? 1.0f : dpiRatio;
        // 3. 最终高度 = 屏幕短边 × 固定比例 × 高度比例，且不超过最大高度和屏幕短边
        int device_size = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        cachedHeight = dp2px(MAX_HEIGHT_DP);
        cachedHeight = Math.min((int)(device_size * fixedRatio * targetHeightRatio), cachedHeight);
        if(cachedHeight > device_size) cachedHeight = device_size;
        return cachedHeight;
    }

    @Override
    public int getLayoutWidth() {
        // Same steps as the height with a 0.9 ratio: on a 1080×2400 screen at 480 dpi, 1080 × 1.0
        // × 0.9 = 972, smaller than dp2px(400) = 1200, so the width is 972.
        if(cachedWidth>0) return cachedWidth;
        // 1. 宽度占屏幕短边的比例
        double targetWidthRatio = 0.9;
        // 2. 参考dpi与设备dpi的比例，最大取1
        float dpiRatio = REFERENCE_DPI / displayMetrics.densityDpi;
        float fixedRatio = dpiRatio > 1.0f ? 1.0f : dpiRatio;
        // 3. 最终宽度 = 屏幕短边 × 固定比例 × 宽度比例，且不超过最大宽度和屏幕短边
        int device_size = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        cachedWidth = dp2px(MAX_WIDTH_DP);
        cachedWidth = Math.min((int)(device_size * fixedRatio * targetWidthRatio), cachedWidth);
        if(cachedWidth > device_size) cachedWidth = device_size;
        return cachedWidth;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void restoreState(Map<String, Object> args) {
        super.restoreState(args);
        userInfo = getArgument("key_content",null);
        loginType = (Integer) getArgument("key_callback",null);
    }

    @Override
    public void initViews() {
        // Any failure while resolving resources or finding the views is only logged, and the
        // dialog keeps whatever views were assigned before the failure.
        try {
            setTitle(ResourceUtils.getString(activity, "hu_text_active_code_input"));
            codeInput = (EditText) findViewById(ResourceUtils.getIdResId(activity, "hu_edt_active"));
            confirmButton = (FancyButton) findViewById(ResourceUtils.getIdResId(activity, "hu_btn_confirm"));
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performSubmit(ActiveCodeDialog.this);
                }
            });
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

    }

    @Override
    public void showExitDialog() {
        try{
            new CommonAlertBuilder(activity)
                    .setTitleText("")
                    .setMessageText(ResourceUtils.getString(activity, "hu_text_active_code_exit"))
                    .setLeftButton(ResourceUtils.getString(activity, "hu_text_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setRightButton(ResourceUtils.getString(activity, "hu_text_sure"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DialogStackManager.dismissTop(activity);
                            RalsaTec.getInstance().logout(SdkContext.getInstance().getCurrentActivity());
                        }
                    })
                    .show();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
