/*
 * Drives the welcome screen. On activity creation it wires the TorsaTo SDK's init result and its
 * global account and pay listeners, starts the SDK, requests the server config and subscribes to
 * Login events. A Login event without data triggers loadUserData, which fetches welfare info and
 * then user abilities in sequence and the notice list alongside. Results are stored in
 * EldeTecSDKManager and NoticeReadManager, and config and abilities are published through
 * observables. The other lifecycle callbacks run the base behaviour first, then forward the same
 * arguments to DialogStackManager.
 */
package com.misaza.cloudgame.core.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.misaza.cloudgame.core.datasource.EldeTecSDKManager;
import com.misaza.cloudgame.core.datasource.NoticeReadManager;
import com.misaza.cloudgame.core.entity.NoticeListInfo;
import com.misaza.cloudgame.core.entity.ServerInitConfig;
import com.misaza.cloudgame.core.entity.UserAbilities;
import com.misaza.cloudgame.core.entity.WelfareInfo;
import com.misaza.cloudgame.core.ui.base.DialogStackManager;
import com.eldetec.game.proguard.callback.Callback2;
import com.eldetec.game.proguard.callback.GlobalAccountDeleteListener;
import com.eldetec.game.proguard.callback.GlobalKickListener;
import com.eldetec.game.proguard.callback.GlobalLoginListener;
import com.eldetec.game.proguard.callback.GlobalLogoutListener;
import com.eldetec.game.proguard.callback.GlobalPayListener;
import com.eldetec.game.proguard.callback.GlobalSwitchAccountListener;
import com.eldetec.game.proguard.cloud.CloudApi;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.event.EventBus;
import com.eldetec.game.proguard.event.EventListener2;
import com.eldetec.game.proguard.event.EventType;
import com.eldetec.game.proguard.observable.ObservableData;
import com.eldetec.game.proguard.tracking.BdcReporter;
import com.eldetec.game.proguard.ui.LoadingManager;
import com.torsato.TorsaTo;
import com.torsato.listener.IInitListener;

import java.util.List;

public class WelcomeViewModel extends BaseViewModel implements EventListener2 {
    public ObservableData<ServerInitConfig> serverConfig = new ObservableData<>();
    public ObservableData<UserAbilities> userAbilities = new ObservableData<>();

    /**
     * Server-init callback. The loading animation from loadServerConfig is dismissed on every
     * outcome. A null config is still published so observers learn the request has ended, but only
     * a non-null config reaches EldeTecSDKManager.
     */
    private void onServerConfig(ServerInitConfig config, String[] params) {
        LoadingManager.getInstance().dismissLoadingAnimAsync();
        if (config != null) {
            serverConfig.setValue(config);
            EldeTecSDKManager.getInstance().setAppConfig(config);
        } else {
            serverConfig.setValue(null);
        }
    }

    @Override
    public void onEvent(EventType eventType, Object data) {
        // Only a Login event with null data reloads user data; a Login event carrying a payload is
        // ignored here.
        if (eventType == EventType.Login && data == null) {
            LogUtil.debug("welcome receive login notify");
            loadUserData();
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // The agreement and every listener are set before init is called, so they are in place for
        // whatever init reports; the config request and the Login subscription come after.
        TorsaTo.getInstance().setAgreeProtocol(DeviceUtils.getTopActivity());
        TorsaTo.getInstance().setInitListener(new IInitListener() {
            @Override
            public void onFailed(String msg) {
                LogUtil.debug("USDK Init Fail." + msg);
            }
            @Override
            public void onSuccess() {
                LogUtil.debug("USDK Init Success.");
                // Tracking is initialised only after the SDK reports success, using the activity
                // captured from onActivityCreate; a failure is only logged.
                BdcReporter.getInstance().initBdc(activity);
            }
        });
        TorsaTo.getInstance().setLoginListener(GlobalLoginListener.getInstance());
        TorsaTo.getInstance().setLogoutListener(GlobalLogoutListener.getInstance());
        TorsaTo.getInstance().setSwitchAccountListener(GlobalSwitchAccountListener.getInstance());
        TorsaTo.getInstance().setAccountDeleteListener(GlobalAccountDeleteListener.getInstance());
        TorsaTo.getInstance().setKickListener(GlobalKickListener.getInstance());
        TorsaTo.getInstance().setPayListener(GlobalPayListener.getInstance());
        TorsaTo.getInstance().init(activity, null, null);

        loadServerConfig();

        EventBus.getInstance().register(this, EventType.Login);
    }

    @Override
    public void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult2(activity, requestCode, resultCode, data);
        DialogStackManager.dispatchActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged2(Activity activity, Configuration newConfig) {
        super.onConfigurationChanged2(activity, newConfig);
        DialogStackManager.dispatchConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);
        // Ends the Login subscription made in onActivityCreate and clears any dialog stack kept
        // for this activity, so events stop reaching a destroyed screen.
        EventBus.getInstance().unregister(this, EventType.Login, EventType.Pay);
        DialogStackManager.clearStackIfPresent(activity);
    }

    @Override
    public void onNewIntent2(Activity activity, Intent intent) {
        super.onNewIntent2(activity, intent);
        DialogStackManager.dispatchNewIntent(activity, intent);
    }

    @Override
    public void onPause2(Activity activity) {
        super.onPause2(activity);
        DialogStackManager.dispatchPauseAndReset(activity);
    }

    @Override
    public void onRequestPermissionsResult2(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult2(activity, requestCode, permissions, grantResults);
        DialogStackManager.dispatchRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume2(Activity activity) {
        super.onResume2(activity);
        DialogStackManager.dispatchResume(activity);
    }

    /**
     * The show here pairs with the dismiss in onServerConfig, which the method reference makes the
     * reply handler.
     */
    public void loadServerConfig() {
        LoadingManager.getInstance().showLoadingAnimAsync();
        CloudApi.requestServerInit(this::onServerConfig);
    }

    /**
     * One loading animation covers the welfare-then-abilities chain. It is shown here and
     * dismissed only in the abilities callback, which is started only after welfare completes. The
     * notice-list request runs in parallel and never touches the animation.
     */
    public void loadUserData() {
        LoadingManager.getInstance().showLoadingAnimAsync();
        CloudApi.requestWelfare(new Callback2<List<WelfareInfo>>() {
            @Override
            public void complete(List<WelfareInfo> list, String... msg) {
                // The welfare list is stored as received before the abilities request is made, so
                // abilities are requested only once welfare data is in place.
                EldeTecSDKManager.getInstance().setWelfareList(list);
                CloudApi.requestUserAbilities((info, params) -> {
                    LoadingManager.getInstance().dismissLoadingAnimAsync();
                    // A null result still reaches observers as null, so they learn the request
                    // ended; only a non-null value is stored in EldeTecSDKManager.
                    if (info != null) {
                        EldeTecSDKManager.getInstance().setUserAbilities(info);
                        userAbilities.setValue(info);
                    } else {
                        userAbilities.setValue(null);
                    }
                });
            }
        });
        CloudApi.requestNoticeList(new Callback2<NoticeListInfo>() {
            @Override
            public void complete(NoticeListInfo noticeListInfo, String... msg) {
                // Stored as received; AccountWebInterface later reads it back from
                // NoticeReadManager to answer the page's notice requests.
                NoticeReadManager.getInstance().setNoticeListInfo(noticeListInfo);
            }
        });
    }
    /**
     * Runs through runOnUiThread2, so the SDK login starts on the UI thread whatever thread calls
     * this. Its outcome reaches the GlobalLoginListener registered in onActivityCreate, not this
     * method.
     */
    public void startLogin(Activity activity) {
        DeviceUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                TorsaTo.getInstance().login(activity);
            }
        });
    }
}
