/*
 * Channel core: init and exit, its version, whether it brings its own exit dialog, and extra API
 * calls chosen by an integer type.
 */
package com.torsato.base;

import android.app.Activity;
import android.os.Bundle;

public interface ISdkBase {

    void init(Activity activity);

    void exit(Activity activity);

    String getChannelVersion();

    boolean isChannelHasExitDialog();

    boolean callExtendApi(Activity activity, int apiType);

    boolean callExtendApiNew(int apiType, Object... params);

    boolean callExtendApiForResult(Activity activity, int apiType, Bundle bundle);
}
