package com.ralsatec.channel.ultra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralsatec.base.ISdkBase;
import com.ralsatec.base.NotifierTemplate;
import com.ralsatec.official.RalsaTecManager;
import com.ralsatec.official.analyze.DataAnalyzeUtils;
import com.ralsatec.official.floatdlg.KFActivity;
import com.ralsatec.official.listener.IKickOffListener;
import com.ralsatec.official.util.Constants;
import com.ralsatec.utils.TaskRunner;

/**
 * Init loads the official SDK's server configuration; extension 21 opens its account center, 15 its
 * customer-service page.
 */
public class Sdk implements ISdkBase {
    public static final String TAG_PRE = "ralsatec.ultra.";
    /** callExtendApi: the account center. */
    public static final int API_ACCOUNT_CENTER = 21;
    /** callExtendApi: the customer-service page. */
    public static final int API_CUSTOMER_SERVICE = 15;
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    /** Also hands the official SDK the channel's kick and account-deletion receivers. */
    @Override
    public void init(Activity activity) {
        Constants.kickOffListener = new IKickOffListener() {
            @Override
            public void onForceKickOff(int reason) {
                // the game heard onKickOff first and logs out from its own notice
            }

            @Override
            public void onKickOff(int reason, String message) {
                NotifierTemplate.onKickOff(reason, message);
            }
        };
        // told after the account center's screen has closed (the game ignores a logout under other screens)
        Constants.autoAccountDeleteListener = () -> TaskRunner.post(User.getInstance()::accountDeleted);
        RalsaTecManager.getInstance(activity).init(activity, msg -> {
            if (msg == null || msg.isEmpty()) NotifierTemplate.initSuccess();
            else NotifierTemplate.initFailed(msg);
        });
        // its analytics has started: it hears the consent (given before, on the splash or on an earlier start)
        if (TaskRunner.isAgreed(activity)) DataAnalyzeUtils.onAgreeProtocol();
    }

    /** No exit dialog of its own: the game's exit goes on at once. */
    @Override
    public void exit(Activity activity) {
        NotifierTemplate.exitSuccess();
    }

    @Override
    public String getChannelVersion() {
        return "5.0.0.06";
    }

    @Override
    public boolean isChannelHasExitDialog() {
        return false;
    }

    @Override
    public boolean callExtendApi(Activity activity, int apiType) {
        if (apiType == API_ACCOUNT_CENTER) {
            RalsaTecManager.getInstance(activity).showAccountCenter();
            return true;
        }
        if (apiType == API_CUSTOMER_SERVICE) {
            activity.startActivity(new Intent(activity, KFActivity.class));
            return true;
        }
        return false;
    }

    @Override
    public boolean callExtendApiNew(int apiType, Object... params) {
        return false;
    }

    @Override
    public boolean callExtendApiForResult(Activity activity, int apiType, Bundle bundle) {
        return false;
    }
}
