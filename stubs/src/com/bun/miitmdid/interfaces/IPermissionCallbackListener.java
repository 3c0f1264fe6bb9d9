// Stand-in for the MSA OAID SDK (com.bun.miitmdid): the OAID-permission callback OaidManager implements.
package com.bun.miitmdid.interfaces;

import java.util.List;

public interface IPermissionCallbackListener {
    void onGranted(String[] grPermission);

    void onDenied(List<String> dePermissions);

    void onAskAgain(List<String> asPermissions);
}
