/*
 * Hosts SDK dialogs in a single activity. A static launcher builds an intent carrying an integer
 * screen type and an optional Parcelable, and onCreate maps that type to a dialog opened through
 * DialogLauncher. The type is kept in a field so that onDestroy can notify LoginFlowManager for
 * the login and account center screens. DialogLauncher.activityShowing is set once a type is read
 * and cleared on destroy, when DialogManager.current is also dropped. Lifecycle, result and
 * new-intent callbacks are passed on to DialogLauncher and ThirdController after the superclass
 * runs.
 */
package com.ralsatec.official.activity;

import android.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralsatec.official.dialog.AccountCenterNewDialog;
import com.ralsatec.official.dialog.AuthLoginDialog;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.dialog.DialogManager;
import com.ralsatec.official.dialog.IndexDialog;
import com.ralsatec.official.entity.result.BenefitNoteResult;
import com.ralsatec.official.login.LoginFlowManager;
import com.ralsatec.official.mixmode.MixChannelManager;
import com.ralsatec.official.mixmode.MixChannelModePayDialog;
import com.ralsatec.official.pay.DepartmentPaymentDialog;
import com.ralsatec.official.pay.PayGetVoucherDialog;
import com.ralsatec.official.pay.PayIndexDialog;
import com.ralsatec.official.third.ThirdController;
import com.ralsatec.official.util.FontScaleUtils;
import com.ralsatec.official.util.Utils;

public class ZZActivity extends ScreenBaseActivity implements SdkActivityMarker {
    /**
     * Holds the "type" extra read in onCreate, or -1 when it is absent. onDestroy switches on it
     * again, so it must keep its value until then.
     */
    private int currentType;

    /**
     * Builds the intent that onCreate parses. The screen type goes under "type", and the
     * Parcelable goes under "data" only when it is non-null, so onCreate then reads null.
     */
    private static void launch(Context context, int type, Parcelable parcelable) {
        Intent intent = new Intent(context, ZZActivity.class);
        // Started from an application context (no activity in front), it needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("type", type);
        if (parcelable != null) {
            intent.putExtra("data", parcelable);
        }
        context.startActivity(intent);
    }

    /**
     * The public way to open this activity, since launch is private. It wraps launch in a Runnable
     * handed to Utils.runOnMainThread, which is why the parameters are final.
     */
    public static void launchOnMainThread(final Context context, final int type, final Parcelable parcelable) {
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                launch(context, type, parcelable);
            }
        });
    }

    @Override
    public Resources getResources() {
        // Every resource lookup on this activity returns what FontScaleUtils.resetFontScale makes
        // of the superclass resources.
        return FontScaleUtils.resetFontScale(super.getResources());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Superclass handling runs first, then DialogLauncher, then ThirdController. The same
        // order is used for new intents, pause and resume.
        super.onActivityResult(requestCode, resultCode, data);
        DialogLauncher.onActivityResult(this, requestCode, resultCode, data);
        ThirdController.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only DialogLauncher is told of configuration changes; ThirdController is not.
        DialogLauncher.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // A missing "type" yields -1, which finishes the activity before activityShowing is set or
        // any dialog opens.
        currentType = intent.getIntExtra("type", -1);
        if (currentType == -1) {
            finish();
            return;
        }
        // Set for every type that passes the checks, including values that no case handles.
        // onDestroy clears it.
        DialogLauncher.activityShowing = true;
        // Cases 0, 11 and 91 cast this to Bundle, so a different Parcelable throws
        // ClassCastException there. Cases 2 and 20 pass it unchanged as the order info.
        Parcelable parcelable = intent.getParcelableExtra("data");
        switch (currentType) {
            // login
            case 0: {
                // Reported before the bundle check, so it runs even when a missing bundle leaves
                // the screen without a dialog.
                LoginFlowManager.getInstance().onLoginShow();
                Bundle bundle = (Bundle) parcelable;
                if (bundle == null) {
                    return;
                }
                // A missing flag defaults to false. For example, a bundle with the flag set to
                // true opens IndexDialog with key_auto_login true.
                boolean autoLogin = bundle.getBoolean("global.caller.login_auto_start", false);
                DialogLauncher.launch(this, IndexDialog.class, DialogLauncher.newParams().put("key_auto_login", autoLogin));
                break;
            }
            // payment
            case 2: {
                // Department builds get DepartmentPaymentDialog with an overlay and a close
                // button; other builds get PayIndexDialog with neither. Both hide back and receive
                // the order info.
                if (Utils.isDepartment(this)) {
                    DialogLauncher.launch(this, DepartmentPaymentDialog.class,
                            DialogLauncher.newParams().put("key_show_back", false).put("key_overlay", true)
                                    .put("key_order_info", parcelable).put("key_show_close", true),
                            true);
                } else {
                    DialogLauncher.launch(this, PayIndexDialog.class,
                            DialogLauncher.newParams().put("key_show_back", false).put("key_overlay", false)
                                    .put("key_order_info", parcelable).put("key_show_close", false),
                            true);
                }
                break;
            }
            // payment in mixed channel mode
            case 20: {
                // Only the dialog class depends on mix mode. Both branches pass the same
                // parameters as the non-department payment case.
                if (MixChannelManager.getInstance().isMixModeEnabled()) {
                    DialogLauncher.launch(this, MixChannelModePayDialog.class,
                            DialogLauncher.newParams().put("key_show_back", false).put("key_overlay", false)
                                    .put("key_order_info", parcelable).put("key_show_close", false),
                            true);
                } else {
                    DialogLauncher.launch(this, PayIndexDialog.class,
                            DialogLauncher.newParams().put("key_show_back", false).put("key_overlay", false)
                                    .put("key_order_info", parcelable).put("key_show_close", false),
                            true);
                }
                break;
            }
            // function page by url
            case 11: {
                Bundle bundle = (Bundle) parcelable;
                if (bundle == null) {
                    return;
                }
                String url = bundle.getString("functionUrl");
                // A null or empty functionUrl returns with no dialog, and the activity is not
                // finished.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                DialogLauncher.launch(this, AuthLoginDialog.class
                        , DialogLauncher.newParams().put("key_show_back", false)
                                .put("key_show_close", false)
                                .put("functionUrl", url));
                break;
            }
            // account center
            case 12: {
                // Needs no data; the close button is shown and back is hidden. Its destroy path
                // reports to LoginFlowManager as the login screen does.
                DialogLauncher.launch(this, AccountCenterNewDialog.class
                        , DialogLauncher.newParams().put("key_show_close", true)
                                .put("key_show_back", false)
                );
                break;
            }
            // voucher
            case 91: {
                Bundle bundle = (Bundle) parcelable;
                if (bundle == null) {
                    return;
                }
                // "voucherResult" must hold a BenefitNoteResult; a missing value returns with no
                // dialog. Only its benefit notes list reaches PayGetVoucherDialog.
                BenefitNoteResult benefitNoteResult = (BenefitNoteResult) bundle.getSerializable("voucherResult");
                if (benefitNoteResult == null) {
                    return;
                }
                DialogLauncher.launch(this, PayGetVoucherDialog.class
                        , DialogLauncher.newParams().put("key_show_back", false)
                                .put("key_show_close", true)
                                .put("payment_voucher_list", benefitNoteResult.getBenefitNotes())
                );
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared unconditionally, including when onCreate finished early without setting it.
        DialogLauncher.activityShowing = false;
        // Drops DialogManager's static reference to the current dialog when this activity is
        // destroyed.
        if (DialogManager.current != null) {
            DialogManager.current = null;
        }
        // DialogLauncher and ThirdController are notified after the shared flags are reset and
        // before the login callbacks run.
        DialogLauncher.onDestroy(this);
        ThirdController.onDestroy(this);
        // If onCreate finished on a null intent, currentType still holds its default 0, so the
        // login callbacks run. Type 12 reports only a login made inside it (its status is 3 otherwise).
        switch (currentType) {
            // Login screen: onUiDestroyed runs and then onLoginDestroyed, the same order used for
            // the account center.
            case 0: {
                LoginFlowManager.getInstance().onUiDestroyed();
                LoginFlowManager.getInstance().onLoginDestroyed();
                break;
            }
            case 12: {
                LoginFlowManager.getInstance().onUiDestroyed();
                // a login made inside the account center (a sub-account switch) is reported as the login screen does
                LoginFlowManager.getInstance().onLoginDestroyed();
                break;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DialogLauncher.onNewIntent(this, intent);
        ThirdController.onNewIntent(this, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        DialogLauncher.onPause(this);
        ThirdController.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        DialogLauncher.onResume(this);
        ThirdController.onResume(this);
    }

}
