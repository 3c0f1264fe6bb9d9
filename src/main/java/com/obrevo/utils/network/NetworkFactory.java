/*
 * Process-wide network monitor that, once init runs, listens for connectivity changes through a
 * NetworkCallbackManager. If registering that manager throws, it listens through a
 * CONNECTIVITY_CHANGE broadcast receiver instead. Either way the listener is a
 * NetworkFactoryListener bound to this instance. Callers read the current type from
 * mActivityNetworkType and can register NetworkChangeCallback objects in
 * mNetworkChangeCallbackList. init and unInit are paired through the isInit flag, and unInit needs
 * a context that can unregister what init registered.
 */
package com.obrevo.utils.network;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.Keep;

import com.eldetec.game.proguard.netmonitor.NetworkCallbackManager;
import com.eldetec.game.proguard.netmonitor.NetworkFactoryListener;
import com.eldetec.game.proguard.netmonitor.NetworkStateListener;
import com.eldetec.game.proguard.netmonitor.SingletonHolder;
import com.obrevo.solid.entity._enum.NetworkTypeEnum;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import netstate.NetStateBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NetworkFactory {

    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG(
            NetworkFactory.class.getSimpleName());
    /**
     * Public and unsynchronised. add ignores null but accepts the same callback twice, and each
     * remove call drops one occurrence.
     */
    public List<NetworkChangeCallback> mNetworkChangeCallbackList = new ArrayList<>();
    private Context mContext;
    private boolean isInit = false;
    private NetworkCallbackManager mNetworkCallback;
    private NetStateBroadcastReceiver mNetStateBroadcast;
    /**
     * Records that callback registration failed, so unInit unregisters the broadcast receiver
     * instead of the callback manager.
     */
    private boolean forceUseNetStateBroadcast = false;

    /**
     * Starts as CONNECTED and is reset to CONNECTED on every init, so isNetworkConnected reports
     * true until a different type is stored.
     */
    public NetworkTypeEnum mActivityNetworkType = NetworkTypeEnum.CONNECTED;


    private NetworkFactory() {
    }

    // Lets the singleton holder create the instance.
    public NetworkFactory(NetworkFactoryListener listener) {
        this();
    }

    public static NetworkFactory getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A null context, or a second call before unInit, returns early without registering anything.
     */
    public void init(Context context) {
        if (context == null) {
            WLLog.e(TAG, "init: context is null");
            return;
        }
        if (isInit) {
            WLLog.w(TAG, "already has init!!!!");
            return;
        }
        WLLog.d(TAG, "start init");
        isInit = true;
        this.mContext = context;
        mActivityNetworkType = NetworkTypeEnum.CONNECTED;
        NetworkFactoryListener networkStateListener = new NetworkFactoryListener(this);
        // Because useNetworkCallback returns true, the broadcast receiver is set up here only when
        // creating or registering the callback manager throws.
        if (useNetworkCallback()) {
            try {
                mNetworkCallback = new NetworkCallbackManager();
                mNetworkCallback.register(context, networkStateListener);
                forceUseNetStateBroadcast = false;
            } catch (Exception e) {
                e.printStackTrace();
                forceUseNetStateBroadcast = true;
                //通过广播来处理网络变化
                initNetStateBroadcast(context, networkStateListener);
            }
        } else {
            initNetStateBroadcast(context, networkStateListener);
        }

    }

    public void unInit(Context context) {
        if (context == null) {
            WLLog.e(TAG, "unInit: context is null");
            return;
        }
        if (!isInit) {
            WLLog.w(TAG, "already has unInit!!!!");
            return;
        }
        WLLog.d(TAG, "start unInit");
        isInit = false;
        // Mirrors the choice made in init: the callback manager is unregistered unless init fell
        // back to the broadcast.
        if (useNetworkCallback() && !forceUseNetStateBroadcast) {
            if (mNetworkCallback != null) {
                mNetworkCallback.unregister(context);
            }
        } else {
            if (mNetStateBroadcast != null) {
                context.unregisterReceiver(mNetStateBroadcast);
            }
        }

    }


    public void addNetworkChangeCallback(NetworkChangeCallback networkChangeCallback) {
        if (networkChangeCallback == null) {
            WLLog.w(TAG, "addNetworkChangeCallback: networkChangeCallback is null");
            return;
        }
        mNetworkChangeCallbackList.add(networkChangeCallback);
    }

    public void removeNetworkChangeCallback(NetworkChangeCallback callback) {
        boolean remove = mNetworkChangeCallbackList.remove(callback);
        WLLog.debug_d(TAG, "remove:" + remove);
    }


    /**
     * 是否可以使用NetworkCallback
     */
    private boolean useNetworkCallback() {
        return true;
    }

    private void initNetStateBroadcast(Context context, NetworkStateListener listener) {
        // The receiver is constructed with the same NetworkStateListener as the callback path, so
        // both routes report to one listener.
        mNetStateBroadcast = new NetStateBroadcastReceiver(listener);
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // API 33 (TIRAMISU) added the register overload that takes an export flag; earlier
        // releases only have the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mNetStateBroadcast, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(mNetStateBroadcast, filter);
        }

    }

    /**
     * Any type other than NOT_CONNECTED, including the initial CONNECTED, counts as connected.
     */
    public boolean isNetworkConnected() {
        return mActivityNetworkType != NetworkTypeEnum.NOT_CONNECTED;
    }

    public NetworkTypeEnum getActivityNetworkType() {
        return mActivityNetworkType;
    }
}
