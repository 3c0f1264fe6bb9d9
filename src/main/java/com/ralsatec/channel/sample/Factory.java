/*
 * Builds the sample channel's four parts once, when the factory is constructed, and returns the
 * same instances on every getter call. Any state a part keeps therefore lasts as long as this
 * factory.
 */
package com.ralsatec.channel.sample;

import com.ralsatec.base.IFactoryBase;
import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.base.IPayBase;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.base.IUserBase;

/** The test channel's parts. */
public class Factory implements IFactoryBase {
    private final Sdk sdk = new Sdk();
    private final User user = new User();
    private final Pay pay = new Pay();
    private final Lifecycle lifecycle = new Lifecycle();

    @Override
    public ISdkBase getSdk() {
        return sdk;
    }

    @Override
    public IUserBase getUser() {
        return user;
    }

    @Override
    public IPayBase getPay() {
        return pay;
    }

    @Override
    public ILifecycleBase getLifecycle() {
        return lifecycle;
    }
}
