/*
 * Turns each connectivity broadcast into a network type for the listener given at construction: on
 * every receive it reads the capabilities of the active network and maps them through
 * NetworkCallbackManager.typeOf.
 */
package netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.eldetec.game.proguard.netmonitor.NetworkCallbackManager;
import com.eldetec.game.proguard.netmonitor.NetworkStateListener;

/**
 * Follows the network through the CONNECTIVITY_CHANGE broadcast (where callbacks cannot be used).
 */
public class NetStateBroadcastReceiver extends BroadcastReceiver {
    private final NetworkStateListener listener;

    public NetStateBroadcastReceiver(NetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is read, so the type sent is that of the default network at the
        // moment the broadcast arrives.
        listener.onNetworkState(NetworkCallbackManager.typeOf(cm.getNetworkCapabilities(cm.getActiveNetwork())));
    }
}
