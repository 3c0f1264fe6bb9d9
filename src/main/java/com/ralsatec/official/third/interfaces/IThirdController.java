package com.ralsatec.official.third.interfaces;

import android.content.Intent;

import com.ralsatec.official.entity.result.ResultRequest;
import com.ralsatec.official.third.ThirdChannel;

/** Runs third-party login, pay and share for one activity and passes it the activity's callbacks. */
public interface IThirdController {
    void login(ThirdChannel channel, OnLoginListener listener);

    void pay(ThirdChannel channel, ResultRequest request, OnPayListener listener);

    void share(ThirdChannel channel, OnShareListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onDestroy();

    void onPause();

    void onResume();
}
