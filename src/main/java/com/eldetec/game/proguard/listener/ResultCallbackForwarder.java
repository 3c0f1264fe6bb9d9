/*
 * Wraps a result callback so that success and error reach an optional delegate first. After that,
 * the crash plugin's crash catcher, when present, is told that the get-node call has ended.
 */
package com.eldetec.game.proguard.listener;

import com.eldetec.game.proguard.crash.CrashPlugin;
import com.eldanex.bridge.IGetNode;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.gamesdk.entity.PluginConfig;

public final class ResultCallbackForwarder implements ResultCallBackListener {

    public final ResultCallBackListener delegate;

    public ResultCallbackForwarder(ResultCallBackListener listener) {
        delegate = listener;
    }

    @Override
    public final void success(String s) {
        if (delegate != null) {
            delegate.success(s);
        }
        PluginConfig pluginConfig = CrashPlugin.pluginConfig;
        // The crash catcher field is used here through its IGetNode view.
        final IGetNode getNode = CrashPlugin.getInstance().crashCatch;
        // Both the success path and the error path end the call, so the end is marked whatever the
        // outcome. The step is skipped while the catcher is unset.
        if (getNode != null) {
            getNode.callGetNodeEnd();
        }
    }

    @Override
    public final void error(int i, String s) {
        if (delegate != null) {
            delegate.error(i, s);
        }
        PluginConfig pluginConfig = CrashPlugin.pluginConfig;
        final IGetNode getNode = CrashPlugin.getInstance().crashCatch;
        if (getNode != null) {
            getNode.callGetNodeEnd();
        }
    }
}
