/*
 * Fetches a browser URL from MainLandSdk.getBrowserUrl, looked up by reflection, and passes the
 * outcome to an IResultListener on the activity's UI thread. A dynamic proxy stands in for the
 * SDK's IBrowserCallback, so every callback the SDK makes is forwarded to the listener rather than
 * implemented directly.
 */
package com.ralsatec.official.util;

import android.app.Activity;

import com.ralsatec.MainLandSdk;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.official.listener.IResultListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class BrowserUrlLoader {

  public static void loadBrowserUrl(final Activity activity,
      final String url,
      final IResultListener listener) {
    Logger.d("getBrowserUrl ....");

    try {
      ClassLoader loader = activity.getClassLoader();

      Object proxy = Proxy.newProxyInstance(loader, new Class[]{
              IBrowserCallback.class},
          new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, final Method method, final Object[] args) {
              // Whatever thread the SDK calls back on, the listener runs on the UI thread.
              // onSuccess passes its first argument as the URL, and any other callback method
              // reports the string "error".
              activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  try {
                    if ("onSuccess".equals(method.getName())) {
                      String uriStr = (String) args[0];

                      Logger.d("getBrowserUrl...onSuccess url:" + uriStr);
                      listener.onRet(uriStr);
                    } else {
                      listener.onRet("error");
                    }
                  } catch (Throwable t) {
                    t.printStackTrace();
                  }
                }
              });

              // Null is returned for every proxied call, which suits void callbacks.
              return null;
            }
          });

      Method method = MainLandSdk.class.getDeclaredMethod("getBrowserUrl",
          Activity.class,
          String.class,
          IBrowserCallback.class);

      // The receiver argument is ignored when the target is static. Lookup or invocation failures
      // are only printed, and the listener is then never called.
      method.invoke(MainLandSdk.class, activity, url, proxy);
    } catch (Throwable t) {
      t.printStackTrace();
    }

  }
}
