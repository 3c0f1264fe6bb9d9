/*
 * Receives every result the delegate SDK reports and turns it into calls on the Sdk, User and Pay
 * wrappers or on TorsaTo's listeners. It is a Handler bound to the main Looper and hands itself
 * out from every listener getter. All result kinds therefore arrive as Messages on the main thread
 * and are sorted by msg.what in handleMessage. Factory creates one and attaches it to the delegate
 * factory before returning that factory to any wrapper.
 */
package com.torsato.channel.eldetec;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torsato.TorsaTo;
import com.ralsatec.base.BundleUtils;
import com.ralsatec.base.ISdkListener;

public class SdkListener extends Handler implements ISdkListener {
    public SdkListener() {
        // Binding to the main Looper makes handleMessage run on the UI thread whatever thread
        // posts the message, so the TorsaTo listeners are called there too.
        super(Looper.getMainLooper());
    }

    /**
     * Every getter returns this same Handler. The what codes, not separate Handlers, tell the
     * result kinds apart.
     */
    @Override
    public Handler getAccountDeleteListener() {
        return this;
    }

    @Override
    public Handler getExitListener() {
        return this;
    }

    @Override
    public Handler getInitListener() {
        return this;
    }

    @Override
    public Handler getKickListener() {
        return this;
    }

    @Override
    public Handler getLoginListener() {
        return this;
    }

    @Override
    public Handler getLogoutListener() {
        return this;
    }

    @Override
    public Handler getPayListener() {
        return this;
    }

    @Override
    public Handler getSwitchAccountListener() {
        return this;
    }

    @Override
    public Handler getExtendListener() {
        return this;
    }

    @Override
    public void handleMessage(Message msg) {



        // Codes without a case are ignored. msg.obj must match the type cast for its code, or the
        // cast throws ClassCastException on the main thread.
        switch (msg.what) {
            // init success
            case 101:
                Sdk.getInstance().initSuccess();
                break;
            // init failed
            case 102:
                // Failure codes such as this one carry their message as a String in obj.
                Sdk.getInstance().initFailed((String)msg.obj);
                break;
            // exit success
            case 201:
                Sdk.getInstance().exitSuccess();
                break;

            // exit failed
            case 202:
                Sdk.getInstance().exitFailed((String)msg.obj);
                break;
            // login success
            case 301:
                // For login success, obj is an Object[] with the Activity at index 0 and the
                // account Bundle at index 1. BundleUtils reads the uid, user name and token from
                // that Bundle.
                final Object[] objects = (Object[])msg.obj;
                final Activity activity = (Activity)objects[0];
                final Bundle bundle = (Bundle)objects[1];
                User.getInstance().loginSuccess(activity, BundleUtils.getUID(bundle), BundleUtils.getUserName(bundle), BundleUtils.getToken(bundle));
                break;
            // login failed
            case 302:
                User.getInstance().loginFailed((String)msg.obj);
                break;
            // login cancel
            case 303:
                User.getInstance().loginCancel();
                break;

            // logout success
            case 501:
                User.getInstance().logoutSuccess();
                break;
            // logout failed
            case 502:
                User.getInstance().logoutFailed((String)msg.obj);
                break;

            // switch account success
            case 401:
                // Uses the same two-element layout as login success, but the account goes to
                // switchAccountSuccess instead.
                final Object[] objects1 = (Object[])msg.obj;
                final Activity activity1 = (Activity)objects1[0];
                Bundle bundle1 = (Bundle)objects1[1];
                User.getInstance().switchAccountSuccess(activity1, BundleUtils.getUID(bundle1), BundleUtils.getUserName(bundle1), BundleUtils.getToken(bundle1));
                break;
            // switch account failed
            case 402:
                User.getInstance().switchAccountFailed((String)msg.obj);
                break;
            // switch account cancel
            case 403:
                User.getInstance().switchAccountCancel();
                break;

            // pay success
            case 601:
                // Pay success carries a Bundle rather than a String. The order id, cp order id and
                // extra params are read from it.
                final Bundle bundle1a = (Bundle)msg.obj;
                Pay.getInstance().paySuccess(BundleUtils.getOrderId(bundle1a), BundleUtils.getCpOrderId(bundle1a), BundleUtils.getExtraParams(bundle1a));
                break;
            // pay failed
            case 602:
                final Bundle bundle1b = (Bundle)msg.obj;
                // Pay failure also carries a Bundle, from which the cp order id and error message
                // are taken.
                Pay.getInstance().payFailed(BundleUtils.getCpOrderId(bundle1b), BundleUtils.getErrMsg(bundle1b));
                break;
            // pay cancel
            case 603:
                // Pay cancel carries only the cp order id, as a String.
                Pay.getInstance().payCancel((String)msg.obj);
                break;
            // kick
            case 701:
                if(TorsaTo.getInstance().getKickListener()!=null){
                    // arg1 and the String in obj go to onKick unchanged. Without a kick listener,
                    // the message is dropped.
                    TorsaTo.getInstance().getKickListener().onKick(msg.arg1,(String)msg.obj);
                }
                break;
            // account delete success; falls back to logout success without a listener
            case 801:
                if(TorsaTo.getInstance().getAccountDeleteListener()!=null)
                    TorsaTo.getInstance().getAccountDeleteListener().onSuccess();
                else
                    User.getInstance().logoutSuccess();
                break;
            // account delete cancel
            case 802:
                if(TorsaTo.getInstance().getAccountDeleteListener()!=null)
                    TorsaTo.getInstance().getAccountDeleteListener().onCancel();
                break;
            // extend api success
            case 901:
                if(TorsaTo.getInstance().getExtendListener()!=null)
                    TorsaTo.getInstance().getExtendListener().onSuc(msg.arg1,(Bundle)msg.obj);
                break;
            // extend api failed
            case 902:
                if(TorsaTo.getInstance().getExtendListener()!=null)
                    TorsaTo.getInstance().getExtendListener().onFail(msg.arg1,(String)msg.obj);
                break;

        }

    }
}
