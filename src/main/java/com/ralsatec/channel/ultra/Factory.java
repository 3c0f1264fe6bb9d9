package com.ralsatec.channel.ultra;

import com.ralsatec.base.IFactoryBase;
import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.base.IPayBase;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.base.ISdkListener;
import com.ralsatec.base.IUserBase;

/**
 * The "ultra" channel: the official SDK's own login, account and pay screens. A hosting layer
 * (the torsato channel) hands in its result handlers with setDelegateListener.
 */
public class Factory implements IFactoryBase {
    public void setDelegateListener(ISdkListener listener) {
        SdkListener.getInstance().setDelegate(listener);
    }

    @Override
    public ISdkBase getSdk() {
        return Sdk.getInstance();
    }

    @Override
    public IUserBase getUser() {
        return User.getInstance();
    }

    @Override
    public IPayBase getPay() {
        return Pay.getInstance();
    }

    @Override
    public ILifecycleBase getLifecycle() {
        return Lifecycle.getInstance();
    }
}
