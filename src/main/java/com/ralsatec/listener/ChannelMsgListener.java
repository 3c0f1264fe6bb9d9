/*
 * Passes channel messages to a caller-supplied listener: each message is logged on arrival and
 * delivered through TaskRunner.post. If no listener was given, a warning is logged instead.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.utils.TaskRunner;

public class ChannelMsgListener implements IChannelMsgListener {
    private IChannelMsgListener channelMsgListener;
    private static String TAG = "frameLib.ChannelMsg";

    public ChannelMsgListener(IChannelMsgListener channelMsgListener) {
        this.channelMsgListener = channelMsgListener;
    }

    @Override // com.ralsatec.listener.IChannelMsgListener
    public void onChannelMsg(final String channelMsg) {
        Log.d(TAG, "onChannelMsg: " + channelMsg);
        TaskRunner.post(new Runnable() { // from class: com.ralsatec.listener.ChannelMsgListener.1
            @Override // java.lang.Runnable
            public void run() {
                // The null check happens when the posted work runs; with no listener the message
                // is dropped after the warning, not queued.
                if (ChannelMsgListener.this.channelMsgListener != null) {
                    ChannelMsgListener.this.channelMsgListener.onChannelMsg(channelMsg);
                } else {
                    Log.w(ChannelMsgListener.TAG, "ChannelMsgListener is null, channel message will not be notified.");
                }
            }
        });
    }
}
