/*
 * Wraps the ShanYan one-key login SDK as a login-only third-party channel. initShanYanSDK starts
 * the SDK and then prefetches phone info, saving the outcome in static Constants fields for other
 * code to read. login later asks the SDK for an auth token and hands it to the stored listener
 * inside a LoginResult. Share, pay and init do nothing, and isSessionValid always answers false.
 */
package com.ralsatec.official.third.shanyan;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.entity.result.ResultRequest;
import com.ralsatec.official.third.BaseThird;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.domain.LoginResult;
import com.ralsatec.official.third.interfaces.OnLoginListener;
import com.ralsatec.official.third.interfaces.OnPayListener;
import com.ralsatec.official.third.interfaces.OnShareListener;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.Utils;

import java.util.Map;

public class ThirdShanYan extends BaseThird {

    private OnLoginListener onLoginListener;

    public ThirdShanYan(Activity activity) {
        super(activity);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.SHANYAN;
    }

    @Override
    public void init(Map<String, Object> params) {

    }


    /**
     * Static, so callers can start the SDK and the prefetch before any ThirdShanYan is built.
     */
    public static void initShanYanSDK(final Activity activity) {
        OneKeyLoginManager.getInstance().init(activity.getApplicationContext(), Utils.getSyAppId(), new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.d("ralsatec", "getInitStatus code:" + code + ",result:" + result);
                // The phone prefetch is requested whatever init code came back, so a failed init
                // shows up only in the log and in the prefetch result.
                OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                    @Override
                    public void getPhoneInfoStatus(int code, String result) {
                        Log.d("ralsatec", "getPhoneInfoStatus code:" + code + ",result:" + result);
                        // Only code 1022 counts as a successful prefetch, and in that case the raw
                        // result string is kept in Constants for later use.
                        if (code == 1022) {
                            TrackEvent.shanYanPhoneInfoResult("1", "success");
                            Constants.isAdvanceGetPhoneSuccess = true;
                            Constants.advanceGetPhoneResult = result;
                        } else {
                            TrackEvent.shanYanPhoneInfoResult("0", "fail..code:" + code + ",result:" + result);
                            Constants.isAdvanceGetPhoneSuccess = false;
                        }
                        // Set to "success" on both branches; isAdvanceGetPhoneSuccess is the field
                        // that tells the two outcomes apart.
                        Constants.advanceGetPhoneResultDesc = "success";
                    }
                });

            }
        });
    }

    @Override
    public void login(OnLoginListener onLoginListener) {
        // Kept in a field because the SDK callback runs later and reads it through
        // ThirdShanYan.this; a second login before that callback replaces it.
        this.onLoginListener = onLoginListener;
        // new Handler() binds to the calling thread's Looper, so login must be called on a thread
        // that has one. The auth request then starts after a 1000 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OneKeyLoginManager.getInstance().loginAuth(new LoginAuthListener() {
                    @Override
                    public void getLoginTokenStatus(int code, String result) {
                        Log.d("ralsatec", "getLoginTokenStatus code:" + code + ",result:" + result);
                        // Any code other than 1000 fails the login with an empty message and
                        // leaves thirdLoginResult unchanged.
                        if (code != 1000) {
                            TrackEvent.shanYanLoginTokenResult("0", "fail..code:" + code + ",result:" + result);
                            ThirdShanYan.this.onLoginListener.onLoginFailed(getChannel(), "");
                            return;
                        }
                        TrackEvent.shanYanLoginTokenResult("1", "success");
                        // The token string from the SDK becomes the access token, while uid and
                        // expiry stay unset in this LoginResult.
                        thirdLoginResult = new LoginResult(getChannel());
                        thirdLoginResult.setAccessToken(result);
                        ThirdShanYan.this.onLoginListener.onLoginSucceed(getChannel(), thirdLoginResult);

                    }
                });
            }
        }, 1000);
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public void share(OnShareListener onShareListener) {

    }

    @Override
    public void pay(ResultRequest resultRequest, OnPayListener onPayListener) {

    }

}
