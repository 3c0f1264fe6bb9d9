package com.torsato.base;

/**
 * A channel: hands out its sdk, user, pay and lifecycle parts.
 */
public interface IFactoryBase {

    ILifecycleBase getLifecycle();

    IPayBase getPay();

    ISdkBase getSdk();

    IUserBase getUser();
}
