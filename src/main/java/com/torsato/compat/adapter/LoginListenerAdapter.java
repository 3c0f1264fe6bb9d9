/*
 * Adapts a TorsaTo login-result listener to the RalsaTec interface, translating the reported
 * listener and converting the user bean before forwarding each result to the delegate.
 */
package com.torsato.compat.adapter;

import com.torsato.TorsaTo;
import com.torsato.compat.ListenerCompat;
import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.listener.IIdentifyLoginListener;
import com.ralsatec.listener.ILoginListener;

public class LoginListenerAdapter implements IIdentifyLoginListener {
    /**
     * May be null, in which case onResult does nothing.
     */
    private final com.torsato.listener.IIdentifyLoginListener delegate;

    public LoginListenerAdapter(com.torsato.listener.IIdentifyLoginListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onResult(ILoginListener listener, UserInfo userInfo, String text, int code, String extra) {
        if (delegate != null) {
            com.torsato.listener.ILoginListener loginListener = null;
            // Identity mapping from RalsaTec's registered listeners to TorsaTo's counterparts.
            if (listener == RalsaTec.getInstance().getLoginListener()) {
                loginListener = TorsaTo.getInstance().getLoginListener();
            } else if (listener == RalsaTec.getInstance().getSwitchAccountListener()) {
                loginListener = TorsaTo.getInstance().getSwitchAccountListener();
            } else if(listener != null) {
                // Any other non-null listener gets a name-dispatch proxy.
                loginListener = ListenerCompat.createNameDispatchProxy(com.torsato.listener.ILoginListener.class, listener);
            }
            // A null listener reaches the delegate as null, while the user bean is converted in
            // every case.
            delegate.onResult(loginListener, com.torsato.bean.UserInfo.adapter(userInfo), text, code, extra);
        }
    }
}
