/*
 * Builds a full-screen about page with a back button, links to the privacy, user and children's
 * privacy agreements, the ICP filing text, the app icon and the version string. Each agreement row
 * opens AppProtocolWebDialog through DialogStackManager, passing a title and a URL taken from
 * EldeTecSDKManager. All wiring happens in initViews, which ends by moving the back button when
 * the screen is not in landscape rotation.
 */
package com.misaza.cloudgame.core.ui.uc;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.datasource.EldeTecSDKManager;
import com.misaza.cloudgame.core.ui.base.BaseFullscreenDialog;
import com.misaza.cloudgame.core.ui.base.DialogStackManager;
import com.misaza.cloudgame.core.ui.dialog.AppProtocolWebDialog;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.ScreenUtil;
import com.eldetec.game.proguard.options.ImageOptions;
import com.eldetec.game.proguard.transform.RoundedCornersTransform;

public class MiniAppUCenterAboutDialog extends BaseFullscreenDialog {

    public MiniAppUCenterAboutDialog(Activity ac) {
        super(ac);
    }

    @Override
    public void initViews() {
        findViewById(R.id.iv_ua_back).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                handleClose();
            }
        });

        // The privacy URL is read from the SDK manager at click time, not when the page is built.
        // It is passed with the title under the protocol_title and protocol_url keys.
        findViewById(R.id.ll_ua_pri).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                //隐私协议
                DialogStackManager.startDialogWithParams(activity,
                        AppProtocolWebDialog.class,
                        DialogStackManager.createParams()
                                .with("protocol_title", "隐私协议")
                                .with("protocol_url",
                                        EldeTecSDKManager.getInstance()
                                                .getPrivacyUrlFromUSDK()));
            }
        });

        // The user agreement follows the same pattern, reading its URL at click time.
        findViewById(R.id.ll_ua_ugr).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                //用户协议
                DialogStackManager.startDialogWithParams(activity,
                        AppProtocolWebDialog.class,
                        DialogStackManager.createParams()
                                .with("protocol_title", "用户协议")
                                .with("protocol_url",
                                        EldeTecSDKManager.getInstance()
                                                .getAgreementUrlFromUSDK()));
            }
        });

        LinearLayout childLayout = findViewById(R.id.ll_ua_child);
        // Unlike the other two links, the children's URL is read once here and captured by the
        // click listener. When it is null or empty the row is set to GONE, so it receives no
        // clicks and its listener never fires.
        final String childUrl = EldeTecSDKManager.getInstance().getChildUrlFromUSDK();
        if (TextUtils.isEmpty(childUrl)) {
            childLayout.setVisibility(View.GONE);
        } else {
            childLayout.setVisibility(View.VISIBLE);
        }
        childLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                //儿童隐私协议
                DialogStackManager.startDialogWithParams(activity,
                        AppProtocolWebDialog.class,
                        DialogStackManager.createParams()
                                .with("protocol_title", "儿童隐私协议")
                                .with("protocol_url", childUrl));

            }
        });

        TextView icp = findViewById(R.id.tv_icp);
        // The ICP text is set once at build time, while its link is fetched again on each click
        // and handed to the browser.
        String icpInfo = EldeTecSDKManager.getInstance().getAppConfig().getIcp();
        icp.setText(icpInfo);
        icp.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                String icpUrl = EldeTecSDKManager.getInstance().getAppConfig().getIcpUrl();
                DeviceUtils.openBrowser(icpUrl);
            }
        });

        ImageView appIcon = findViewById(R.id.iv_ab_icon);
        // The launcher icon serves as both the placeholder and the loaded image, with corners
        // rounded by 8dp converted to pixels for this activity.
        ImageOptions imop = new ImageOptions()
                .placeholder(R.mipmap.ic_launcher)
                .transform(new RoundedCornersTransform(DeviceUtils.dp2px(activity, 8.0F)));
        com.bumptech.glide.Glide.with(activity)
                .asBitmap()
                .load(R.mipmap.ic_launcher)
                .apply(imop)
                .into(appIcon);

        TextView appVer = findViewById(R.id.tv_app_ver);
        // Produces text such as v1.2.0(15) from version name 1.2.0 and version code 15.
        appVer.setText("v" + DeviceUtils.getVersionName()
                + "(" + DeviceUtils.getVersionCode() + ")");

        adjustBackButtonLayout();
    }

    //非横屏时将返回按钮固定在左上角
    public final void adjustBackButtonLayout() {
        // In any rotation other than landscape, the back button is pinned to the parent's top-left
        // corner with a px_140 left margin. The cast requires the parent to be a RelativeLayout,
        // and in landscape the button keeps the placement from the layout file.
        if (!ScreenUtil.isLandscapeRotation(activity)) {
            ImageView iv_ua_back = findViewById(R.id.iv_ua_back);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_ua_back
                    .getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params.leftMargin = activity.getResources()
                    .getDimensionPixelSize(R.dimen.px_140);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_cloud_uc_about;
    }
}
