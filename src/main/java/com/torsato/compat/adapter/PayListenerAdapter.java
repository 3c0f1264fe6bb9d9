package com.torsato.compat.adapter;

import com.torsato.TorsaTo;
import com.torsato.compat.ListenerCompat;
import com.ralsatec.RalsaTec;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.listener.IIdentifyPayListener;
import com.ralsatec.listener.IPayListener;

public class PayListenerAdapter implements IIdentifyPayListener {
    private final com.torsato.listener.IIdentifyPayListener delegate;

    public PayListenerAdapter(com.torsato.listener.IIdentifyPayListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onResult(IPayListener listener,
                         OrderInfo orderInfo, RoleInfo roleInfo, String text, int code, String extra) {

        if (delegate != null) {
            com.torsato.listener.IPayListener payListener = null;
            // RalsaTec's registered pay listener maps to TorsaTo's own. Other non-null listeners
            // get a direct-invoke proxy, and null stays null.
            if (listener == RalsaTec.getInstance().getPayListener()) {
                payListener = TorsaTo.getInstance().getPayListener();
            } else if (listener != null) {
                // This proxy calls TorsaTo interface methods directly on the RalsaTec listener, so
                // that listener must also implement them.
                payListener = ListenerCompat.createProxy(com.torsato.listener.IPayListener.class, listener);
            }

            delegate.onResult(
                    payListener,
                    com.torsato.bean.OrderInfo.adapter(orderInfo),
                    com.torsato.bean.RoleInfo.adapter(roleInfo), text, code, extra
            );
        }
    }
}
