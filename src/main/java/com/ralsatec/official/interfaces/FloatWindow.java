/*
 * Contract for a floating window: showing and dismissing it, exposing its view, and receiving back
 * presses, intents, activity results, configuration changes and resume, pause and destroy events.
 */
package com.ralsatec.official.interfaces;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

public interface FloatWindow {

    void show();

    void dismiss();

    void onBackPressed();

    View getView();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onResume();

    void onPause();

    void onDestroy();

}
