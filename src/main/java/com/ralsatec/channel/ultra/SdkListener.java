/*
 * Forwards each handler request to the delegate a hosting layer sets through the ultra Factory's
 * setDelegateListener, and returns null while none is set. The delegate is one shared field on a
 * single instance, so a later setDelegate replaces the earlier one for every caller. Passing null
 * makes every getter return null again.
 */
package com.ralsatec.channel.ultra;

import android.os.Handler;

import com.ralsatec.base.ISdkListener;

/**
 * Holds the hosting layer's result handlers; every getter is null while nothing hosts the
 * channel (NotifierTemplate then uses the RalsaTec listeners).
 */
public class SdkListener {
    private static final SdkListener INSTANCE = new SdkListener();
    private ISdkListener delegate;

    public static SdkListener getInstance() {
        return INSTANCE;
    }

    /**
     * Package-private, so only code in the ultra package, such as its Factory, can set the
     * delegate.
     */
    void setDelegate(ISdkListener listener) {
        delegate = listener;
    }

    public Handler getAccountDeleteListener() { return delegate == null ? null : delegate.getAccountDeleteListener(); }
    public Handler getExitListener() { return delegate == null ? null : delegate.getExitListener(); }
    public Handler getInitListener() { return delegate == null ? null : delegate.getInitListener(); }
    public Handler getKickListener() { return delegate == null ? null : delegate.getKickListener(); }
    public Handler getLoginListener() { return delegate == null ? null : delegate.getLoginListener(); }
    public Handler getLogoutListener() { return delegate == null ? null : delegate.getLogoutListener(); }
    public Handler getPayListener() { return delegate == null ? null : delegate.getPayListener(); }
    public Handler getSwitchAccountListener() { return delegate == null ? null : delegate.getSwitchAccountListener(); }
    public Handler getExtendListener() { return delegate == null ? null : delegate.getExtendListener(); }
}
