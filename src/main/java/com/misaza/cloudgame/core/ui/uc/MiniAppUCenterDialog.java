/*
 * Shows the user center page, with the logged-in name and rows for account security, usage
 * records, customer support, settings and about. initViews first looks up every view into fields,
 * then wires the listeners, fills in the user name and adjusts the back button. This order matters
 * because the later steps read those fields. Each row starts its target screen and then records a
 * tracking event tagged with logTag.
 */
package com.misaza.cloudgame.core.ui.uc;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.datasource.EldeTecSDKManager;
import com.misaza.cloudgame.core.entity.UserAbilities;
import com.misaza.cloudgame.core.ui.base.BaseFullscreenDialog;
import com.misaza.cloudgame.core.ui.base.DialogStackManager;
import com.misaza.cloudgame.core.ui.uc.records.EldeTecTimeRecordActivity;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.device.ScreenUtil;
import com.eldetec.game.proguard.tracking.EventTracker;

public class MiniAppUCenterDialog extends BaseFullscreenDialog {

    public ImageView backButton;
    public TextView uidView;
    /**
     * These fields are filled by initViews and are null until then, so the helper methods must run
     * after the lookups.
     */
    public LinearLayout accountLayout, consumeLayout, supportLayout, settingLayout, aboutLayout;

    public MiniAppUCenterDialog(Activity ac) {
        super(ac);
    }

    @Override
    public void initViews() {
        backButton = findViewById(R.id.iv_u_back);
        uidView = findViewById(R.id.tv_u_uid);
        accountLayout = findViewById(R.id.ll_u_acc);
        consumeLayout = findViewById(R.id.ll_u_xf);
        supportLayout = findViewById(R.id.ll_u_kf);
        settingLayout = findViewById(R.id.ll_u_setting);
        aboutLayout = findViewById(R.id.ll_u_about);

        // The listeners and user info are set up only after every field has been looked up,
        // because both steps dereference those fields.
        initializeClickListeners();
        initializeUserInfo();
        adjustBackButtonLayout();
    }

    public final void initializeClickListeners() {
        backButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The back button goes through onCloseRequested, while the about and settings
                // pages call handleClose.
                onCloseRequested();
            }
        });

        accountLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                EldeTecSDKManager.getInstance().openSdkAccountCenter();
                EventTracker.trackEventName(activity,
                        "cloud_click_account_security", logTag);
            }
        });

        consumeLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Usage records open as an activity started from this dialog's activity, not as a
                // stacked dialog.
                EldeTecTimeRecordActivity.start(activity);
                EventTracker.trackEventName(activity,
                        "cloud_click_account_records", logTag);
            }
        });
        supportLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                EldeTecSDKManager.getInstance().openCustomer();
                EventTracker.trackEventName(activity,
                        "cloud_click_account_support", logTag);
            }
        });
        settingLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Settings and about both open as further dialogs through DialogStackManager, each
                // with the flag set to false.
                DialogStackManager.startDialogWithFlag(activity,
                        MiniAppUCenterSettingDialog.class,
                        false);
                EventTracker.trackEventName(activity,
                        "cloud_click_account_settings", logTag);
            }
        });

        aboutLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                DialogStackManager.startDialogWithFlag(activity,
                        MiniAppUCenterAboutDialog.class,
                        false);
                EventTracker.trackEventName(activity,
                        "cloud_click_account_about", logTag);
            }
        });

    }

    public final void initializeUserInfo() {
        // Shows the login name from the SDK's current user abilities in the uid view.
        UserAbilities userAbilities = EldeTecSDKManager.getInstance().getUserAbilities();
        uidView.setText(userAbilities.getLoginName());
    }

    //非横屏时将返回按钮固定在左上角
    public final void adjustBackButtonLayout() {
        // Same rule as the about page: outside landscape rotation the back button is pinned to the
        // top-left with a px_140 left margin, which requires a RelativeLayout parent.
        if (!ScreenUtil.isLandscapeRotation(activity)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params.leftMargin = activity.getResources()
                    .getDimensionPixelSize(R.dimen.px_140);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_cloud_ucenter;
    }
}
