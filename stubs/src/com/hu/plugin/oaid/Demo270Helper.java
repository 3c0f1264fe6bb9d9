// Stand-in for the MSA OAID SDK 2.7.0 helper (Demo270Helper over com.bun.miitmdid). The real one needs the
// vendor library libmsaoaidsec.so, a signed certificate and a phone whose system offers an OAID; none is
// here, so the device reports "not supported" and the ids come back empty.
package com.hu.plugin.oaid;

import android.content.Context;

import com.bun.miitmdid.interfaces.IPermissionCallbackListener;

import java.util.Collections;

public class Demo270Helper {

    public interface AppIdsUpdater {
        void onIdsValid(String msg, String oaid, String vaid, String aaid);
    }

    private final AppIdsUpdater updater;
    private boolean isSupported;
    private boolean isLimited;
    private boolean isSupportRequestOAIDPermission;

    public Demo270Helper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    public void getDeviceIds(Context context) {
        isSupported = false;
        isLimited = false;
        isSupportRequestOAIDPermission = false;
        if (updater != null) {
            updater.onIdsValid("device not supported: no OAID provider", "", "", "");
        }
    }

    public void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        listener.onDenied(Collections.singletonList("oaid"));
    }

    public boolean getIsSupported() {
        return isSupported;
    }

    public boolean getIsLimited() {
        return isLimited;
    }

    public boolean getIsSupportRequestOAIDPermission() {
        return isSupportRequestOAIDPermission;
    }
}
