/*
 * Switches the SDK between two editions using one static flag. is_business comes from the integer
 * manifest meta-data key com.ralsatec.business, or from setDemoBusiness. applyServerConfig then
 * copies either the UltraConstants or the HeroConstants values into the mutable ConstantsUtils
 * fields and passes the chosen base URL to RalsaTecManager. Each view helper reads is_business
 * when it is called, and uses it to pick drawables, show or hide page entries, or choose which
 * dialog or activity to open. Until init or setDemoBusiness runs, is_business keeps its default
 * false, so the helpers behave as in the non-business edition.
 */
package com.ralsatec.official.compat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.FloatSoundCallback;
import com.ralsatec.official.R;
import com.ralsatec.official.RalsaTecManager;
import com.ralsatec.official.activity.BaseActivity;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.dialog.BaseViewDialog;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.dialog.ForgetPwdDialog;
import com.ralsatec.official.dialog.PeopleAppealDialog;
import com.ralsatec.official.dialog.UnrealLoginDialog;
import com.ralsatec.official.floatdlg.KFActivity;
import com.ralsatec.official.floatui.BuoyView;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.ErrorCodes;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.Utils;

import java.util.HashMap;

public class CompatHelper {

    /**
     * Set only by readBusinessFlag and setDemoBusiness. The edition-dependent helpers read it at
     * call time, so a later change affects later calls but not views already configured.
     */
    public static boolean is_business;
    /**
     * Copied from is_business only at the end of applyServerConfig.
     */
    public static boolean float_is_business;

    /**
     * The flag must be read first, because applyServerConfig receives its value and picks the
     * constant set from it.
     */
    public static void init(Context context) {
        readBusinessFlag(context);
        applyServerConfig(is_business);
    }

    private static void readBusinessFlag(Context context) {
        // Starts at 0, so a missing meta-data bundle or any exception leaves the edition
        // non-business.
        int int_is_business = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                // Bundle.getInt returns 0 when the key is absent or not stored as an int. Only an
                // integer value of exactly 1 turns business mode on; for example, 2 also gives
                // false.
                int_is_business = metaData.getInt("com.ralsatec.business");
            }
        } catch (Exception e) {
            Log.d("ralsatec", "setIs_business: " + 0);
            int_is_business = 0;
            e.printStackTrace();
        }
        is_business = (int_is_business == 1);
    }

    /**
     * Tries rClassName first and falls back to uRClassName, logging each miss. If both are
     * missing, the second lookup's ClassNotFoundException is the one thrown and the first is
     * dropped.
     */
    public static Class<?> forName(String rClassName, String uRClassName) throws ClassNotFoundException {
        try {
            Class<?> aClass = Class.forName(rClassName);
            return aClass;
        } catch (ClassNotFoundException e) {
            Log.d("ralsatec", "nt h cls:" + rClassName);
            try {
                Class<?> aClass = Class.forName(uRClassName);
                return aClass;
            } catch (ClassNotFoundException e2) {
                Log.d("ralsatec", "nt u cls:" + uRClassName);
                throw e2;
            }
        }
    }

    /**
     * Overrides the manifest flag and reapplies the whole server configuration; a later init call
     * reads the manifest again and replaces this value.
     */
    public static void setDemoBusiness(boolean demoMode) {
        is_business = demoMode;
        applyServerConfig(is_business);
    }

    /**
     * Copies one of the two constant sets into ConstantsUtils field by field, so a field added to
     * ConstantsUtils must be assigned in both branches or it keeps its previous value.
     */
    private static void applyServerConfig(boolean businessMode) {
        // The coin name is the same in both editions, so it is set before the branch.
        ConstantsUtils.STR_COIN_NAME = "游戏币";
        if (businessMode) {
            ConstantsUtils.STR_URL = UltraConstants.STR_URL;
            ConstantsUtils.STR_URL_BACKUP = UltraConstants.STR_URL_BACKUP;
            ConstantsUtils.STR_SHORT_URL = UltraConstants.STR_SHORT_URL;
            ConstantsUtils.STR_TEL = UltraConstants.STR_TEL;
            ConstantsUtils.STR_EMAIL = UltraConstants.STR_EMAIL;
            ConstantsUtils.STR_ACCO_URL = UltraConstants.STR_ACCO_URL;
            ConstantsUtils.STR_FULL_BURY_URL = UltraConstants.STR_FULL_BURY_URL;
            ConstantsUtils.RELEASE_SERVER_ADDRESS = UltraConstants.RELEASE_SERVER_ADDRESS;
            ConstantsUtils.DEBUG_SERVER_ADDRESS = UltraConstants.DEBUG_SERVER_ADDRESS;
            ConstantsUtils.ACCOUNT_PROBLEM_BASE_URL = UltraConstants.ACCOUNT_PROBLEM_BASE_URL;
            ConstantsUtils.RECHARGE_PROBLEM_BASE_URL = UltraConstants.RECHARGE_PROBLEM_BASE_URL;
        } else {
            ConstantsUtils.STR_URL = HeroConstants.STR_URL;
            ConstantsUtils.STR_URL_BACKUP = HeroConstants.STR_URL_BACKUP;
            ConstantsUtils.STR_SHORT_URL = HeroConstants.STR_SHORT_URL;
            ConstantsUtils.STR_TEL = HeroConstants.STR_TEL;
            ConstantsUtils.STR_EMAIL = HeroConstants.STR_EMAIL;
            ConstantsUtils.STR_ACCO_URL = HeroConstants.STR_ACCO_URL;
            ConstantsUtils.STR_FULL_BURY_URL = HeroConstants.STR_FULL_BURY_URL;
            ConstantsUtils.RELEASE_SERVER_ADDRESS = HeroConstants.RELEASE_SERVER_ADDRESS;
            ConstantsUtils.DEBUG_SERVER_ADDRESS = HeroConstants.DEBUG_SERVER_ADDRESS;
            ConstantsUtils.ACCOUNT_PROBLEM_BASE_URL = HeroConstants.ACCOUNT_PROBLEM_BASE_URL;
            ConstantsUtils.RECHARGE_PROBLEM_BASE_URL = HeroConstants.RECHARGE_PROBLEM_BASE_URL;

            // Only the non-business edition registers a host-to-IP entry with Constants; the
            // business branch does not call setConfigMap.
            HashMap<String, String> configMap = new HashMap<>();
            configMap.put(HeroConstants.STR_HOST, HeroConstants.STR_IP);
            Constants.setConfigMap(configMap);
        }
        // Runs after both branches so the server list receives the base URL just chosen, passed as
        // a one-element array.
        RalsaTecManager.setServerUrl(new String[]{ConstantsUtils.STR_URL});
        // Reads the field rather than businessMode; both callers pass is_business, so the two
        // agree.
        CompatHelper.float_is_business = CompatHelper.is_business;
    }

    /**
     * Reads the constant classes directly instead of ConstantsUtils, so the result follows
     * is_business at call time even if applyServerConfig has not run.
     */
    public static String getDataServerUrl() {
        return is_business ? UltraConstants.DATA_SERVER_URL : HeroConstants.DATA_SERVER_URL;
    }

    public static Drawable get_fubiao_logo(Context context) {
        // Picks the enum entry for the current edition and lets it load the drawable with the
        // given context.
        ErrorCodes.DrawableResource query = is_business
                ? ErrorCodes.DrawableResource.FUBIAO_LOGO_ULTRA
                : ErrorCodes.DrawableResource.FUBIAO_LOGO;
        return query.load(context);
    }

    public static Drawable get_fubiao_logo_red_doto(Context context) {
        // Same choice as get_fubiao_logo, for the logo variant with a red dot.
        ErrorCodes.DrawableResource query = is_business
                ? ErrorCodes.DrawableResource.FUBIAO_LOGO_RED_DOT_ULTRA
                : ErrorCodes.DrawableResource.FUBIAO_LOGO_RED_DOT;
        return query.load(context);
    }

    /**
     * Returns the raw R id without passing it through ResourceIdResolver, unlike the setters
     * below.
     */
    public static int get_zzsdk_ic_account_without_phone() {
        return is_business
                ? R.drawable.zzsdk_ic_account_without_phone_ultra
                : R.drawable.zzsdk_ic_account_without_phone;
    }

    /**
     * Only hides: in non-business mode the view's visibility is left as it was, never set to
     * VISIBLE.
     */
    public static void accountPageDifferent(View root) {
        if (is_business) {
            root.setVisibility(View.GONE);
        }
    }

    /**
     * In business mode, opens PeopleAppealDialog with the current dialog's arguments and returns
     * early; otherwise starts KFActivity with no extras.
     */
    public static void accountPageDifferent(Activity activity, BaseViewDialog viewDialog) {
        if (is_business) {
            DialogLauncher.launch(activity, PeopleAppealDialog.class, viewDialog.getDialogArgs());
            return;
        }
        Intent intent = new Intent(activity, KFActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Does nothing unless RalsaTecManager.isShowFloat() is true. Any exception from fetching or
     * hiding the buoy is caught and ignored, so callers get no signal of failure.
     */
    public static void floatHideDifferent(Activity activity) {
        try {
            if (RalsaTecManager.isShowFloat()) {
                Logger.e("SDKService tryHideFloat");
                BuoyView.getInstance(activity).hide();
            }
        } catch (Exception e) {
        }
    }

    public static void floatShowDifferent(Activity activity, FloatSoundCallback callback) {
        try {
            if (RalsaTecManager.isShowFloat()) {
                Logger.e("SDKService tryShowFloat");
                // The callback is stored under a fixed key in BaseActivity's shared params before
                // show() is called.
                BaseActivity.getSharedParams().add("com.ralsatec.official.float.callback", callback);
                BuoyView.getInstance(activity).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the other toggles, this sets visibility both ways: GONE in business mode, VISIBLE
     * otherwise.
     */
    public static void inputCodeDifferent(TextView input_code) {
        input_code.setVisibility(is_business ? View.GONE : View.VISIBLE);
    }

    /**
     * Does not depend on the edition: the help icon always gets the ultra help drawable. On click,
     * it records a tracking event and then opens ForgetPwdDialog with the current dialog's
     * arguments.
     */
    public static void loginDifferent(ImageView helpView, Activity activity, BaseViewDialog viewDialog) {
        helpView.setVisibility(View.VISIBLE);
        // Must come after the VISIBLE call, since problemPageItemVisible can only lower visibility
        // to INVISIBLE; swapping the two lines would undo the server switches.
        problemPageItemVisible(helpView);
        helpView.setImageResource(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_ic_ultra_help));
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                TrackEvent.TC(clicked, viewDialog);
                DialogLauncher.launch(activity, ForgetPwdDialog.class, viewDialog.getDialogArgs(), false);
            }
        });
    }

    /**
     * Opens UnrealLoginDialog with default arguments in both editions.
     */
    public static void logoutDifferent(Activity activity) {
        DialogLauncher.launch(activity, UnrealLoginDialog.class, DialogLauncher.defaultArgs());
    }

    /**
     * Exactly one of the two layouts is visible afterwards: re-register in business mode,
     * cancel-account otherwise.
     */
    public static void peoplePageDifferent(LinearLayout show_mode_cancel_account,
                                           LinearLayout show_mode_re_register) {
        if (is_business) {
            show_mode_cancel_account.setVisibility(View.GONE);
            show_mode_re_register.setVisibility(View.VISIBLE);
        } else {
            show_mode_cancel_account.setVisibility(View.VISIBLE);
            show_mode_re_register.setVisibility(View.GONE);
        }
    }

    /**
     * Hides only in business mode and never restores visibility.
     */
    public static void problemPageDifferent(View mll_account_problem) {
        if (is_business) {
            mll_account_problem.setVisibility(View.GONE);
        }
    }

    /***
     * Hides the problem page entry when the server config switches its items off.
     */
    public static void problemPageItemVisible(View mAccountTxt) {
        if (is_business) {
            // Hides the view when problemSwitch is 0 or when all four item switches are 0. If the
            // result config or its problem config is null, the view is left unchanged. INVISIBLE
            // keeps the view's layout space, unlike GONE.
            if ((null != Utils.getResultConf() && null != Utils.getResultConf().getProblemConfig() && Utils.getResultConf().getProblemConfig().problemSwitch == 0) ||
                    null != Utils.getResultConf() &&
                            null != Utils.getResultConf().getProblemConfig() &&
                            Utils.getResultConf().getProblemConfig().firstItemSwitch == 0 &&
                            Utils.getResultConf().getProblemConfig().secondItemSwitch == 0 &&
                            Utils.getResultConf().getProblemConfig().thirdItemSwitch == 0 &&
                            Utils.getResultConf().getProblemConfig().fourthItemSwitch == 0
            ) {
                mAccountTxt.setVisibility(View.INVISIBLE);
            }
        } else {
            // Non-business mode adds nonBusinessItemSwitch to the all-off test. Example:
            // problemSwitch 1, items one to four 0 and nonBusinessItemSwitch 1 hides the view in
            // business mode but leaves it shown here.
            if ((null != Utils.getResultConf() && null != Utils.getResultConf().getProblemConfig() && Utils.getResultConf().getProblemConfig().problemSwitch == 0) ||
                    null != Utils.getResultConf() &&
                            null != Utils.getResultConf().getProblemConfig() &&
                            Utils.getResultConf().getProblemConfig().firstItemSwitch == 0 &&
                            Utils.getResultConf().getProblemConfig().nonBusinessItemSwitch == 0 &&
                            Utils.getResultConf().getProblemConfig().secondItemSwitch == 0 &&
                            Utils.getResultConf().getProblemConfig().thirdItemSwitch == 0 &&
                            Utils.getResultConf().getProblemConfig().fourthItemSwitch == 0
            ) {
                mAccountTxt.setVisibility(View.INVISIBLE);
            }
        }
    }

    // logo
    public static void setZZLogo(ImageView zzsdk_img_logo) {
        // Ids go through ResourceIdResolver with the view's own context before use.
        zzsdk_img_logo.setImageResource(ResourceIdResolver.resolveId(zzsdk_img_logo.getContext(),
                is_business ? R.drawable.zzsdk_ic_ultra_logo : R.drawable.zzsdk_ic_logo));
    }

    public static void setZZNewLogo(ImageView zzsdk_img_new_logo) {
        // Business mode uses the same ultra logo as setZZLogo; only the non-business drawable
        // differs.
        zzsdk_img_new_logo.setImageResource(ResourceIdResolver.resolveId(zzsdk_img_new_logo.getContext(),
                is_business ? R.drawable.zzsdk_ic_ultra_logo : R.drawable.zzsdk_ic_new_ui_logo));
    }

    public static void set_zzsdk_ic_head(View inflate) {
        ImageView zzsdk_img_ic_head = (ImageView) inflate.findViewById(
                ResourceIdResolver.resolveId(inflate.getContext(), R.id.zzsdk_img_ic_head));
        // When the inflated layout has no head image, the method does nothing.
        if (zzsdk_img_ic_head != null) {
            zzsdk_img_ic_head.setImageResource(ResourceIdResolver.resolveId(inflate.getContext(),
                    is_business ? R.drawable.zzsdk_ic_head_ultra : R.drawable.zzsdk_ic_head));
        }
    }

    public static void set_zzsdk_logo_platform(ImageView zzsdk_img_ic_head) {
        zzsdk_img_ic_head.setImageResource(
                ResourceIdResolver.resolveId(zzsdk_img_ic_head.getContext(),
                        is_business ?
                                R.drawable.zzsdk_logo_platform_ultra : R.drawable.zzsdk_logo_platform)
        );
    }

    /**
     * Same pattern as set_zzsdk_logo_platform, using the account variant of the platform logo.
     */
    public static void set_zzsdk_logo_platform_account(ImageView zzsdk_img_ic_head) {
        zzsdk_img_ic_head.setImageResource(
                ResourceIdResolver.resolveId(zzsdk_img_ic_head.getContext(),
                        is_business ?
                                R.drawable.zzsdk_logo_platform_account_ultra : R.drawable.zzsdk_logo_platform_account)
        );
    }
}
