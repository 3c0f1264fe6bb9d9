/*
 * Receives the pending permissions and continues the request through launch or cancel.
 */
package com.hu.scan.permission;

import android.content.Context;

import java.util.List;

public interface RationaleHandler {

    void showRationale(Context context, List<String> permissions, RequestController requestHandler);
}
