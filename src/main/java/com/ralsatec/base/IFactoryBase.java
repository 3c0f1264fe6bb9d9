package com.ralsatec.base;

/**
 * Hands out a channel's SDK, user, pay and lifecycle parts.
 */
public interface IFactoryBase {
    ISdkBase getSdk();

    IUserBase getUser();

    IPayBase getPay();

    ILifecycleBase getLifecycle();
}
