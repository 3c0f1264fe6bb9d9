package com.torsato.channel.eldetec;

import com.ralsatec.utils.SdkContext;
import com.torsato.base.IFactoryBase;
import com.torsato.base.ILifecycleBase;
import com.torsato.base.IPayBase;
import com.torsato.base.ISdkBase;
import com.torsato.base.IUserBase;

/**
 * Hands out this package's wrappers. Each wrapper builds itself from the single ultra Factory kept
 * below.
 */
public class Factory implements IFactoryBase {

    private static com.ralsatec.channel.ultra.Factory sDelegate;

    @Override
    public ILifecycleBase getLifecycle() {
        return Lifecycle.getInstance();
    }

    @Override
    public IPayBase getPay() {
        return Pay.getInstance();
    }

    @Override
    public ISdkBase getSdk() {
        return Sdk.getInstance();
    }

    @Override
    public IUserBase getUser() {
        return User.getInstance();
    }

    /**
     * Created once under the class lock, and SdkListener is attached before the lock is released.
     * Every delegate callback therefore lands on the main-thread handler.
     */
    public static synchronized com.ralsatec.channel.ultra.Factory getDelegateFactory() {
        if(sDelegate == null) {
            sDelegate = new com.ralsatec.channel.ultra.Factory();
            sDelegate.setDelegateListener(new SdkListener());
            // The ralsatec layer (RalsaTec.huLogin, logout on kick) calls the same channel.
            SdkContext.getInstance().setManager(sDelegate);

        }
        return  sDelegate;

    }

}
