/*
 * Routes third-party login, pay and share requests and their Activity callbacks to per-channel
 * integrations. A static map gives each Activity one controller, created lazily by the login, pay
 * and share entry points. The other static entry points only forward to an existing controller,
 * and onDestroy removes it. Each controller caches the IThird built by ThirdFactory for each
 * channel and remembers the last one used, which then receives onActivityResult and onNewIntent.
 */
package com.ralsatec.official.third;

import android.app.Activity;
import android.content.Intent;

import com.ralsatec.official.analyze.DataAnalyzeUtils;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.entity.result.ResultRequest;
import com.ralsatec.official.third.interfaces.IThirdController;
import com.ralsatec.official.third.interfaces.OnLoginListener;
import com.ralsatec.official.third.interfaces.OnPayListener;
import com.ralsatec.official.third.interfaces.OnShareListener;
import com.ralsatec.official.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方功能控制器
 */
public class ThirdController implements IThirdController {

    /**
     * Passed to ThirdFactory whenever a channel instance is built for this controller.
     */
    private Activity activity;

    /**
     * Keyed by Activity instance. An entry stays until the static onDestroy(Activity) removes it.
     */
    private static final Map<Activity, IThirdController> controllersByActivity = new HashMap<>();


    /**
     * Can hold null values: a channel the factory could not build is stored as null, so later
     * calls fail at once without calling the factory again.
     */
    private final Map<ThirdChannel, IThird> channelThirds = new HashMap<>();
    /**
     * Set by every login, pay and share call, even when the lookup gives null. It decides which
     * instance receives onActivityResult and onNewIntent.
     */
    private IThird currentThird = null;

    public ThirdController(Activity activity) {
        this.activity = activity;
    }

    /**
     * The listener is checked for null only here. The instance login method calls it
     * unconditionally, so pass a non-null listener whenever the activity is non-null.
     */
    public static void loginThird(Activity activity, ThirdChannel channel, OnLoginListener listener) {
        if (activity == null) {
            if (listener != null)
                listener.onLoginFailed(channel, null);
            return;
        }
        // Calling again with the same Activity reuses the controller, and with it the channel
        // instances it already built.
        IThirdController controller = controllersByActivity.get(activity);
        if (controller == null) {
            controller = new ThirdController(activity);
            controllersByActivity.put(activity, controller);
        }
        controller.login(channel, listener);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        if (activity == null)
            return;
        // No controller is created here, so an intent for an Activity that never logged in, paid
        // or shared is dropped.
        IThirdController controller = controllersByActivity.get(activity);
        if (controller != null) {
            controller.onNewIntent(intent);
        }
    }

    public static void payThird(Activity activity, ThirdChannel channel, ResultRequest request, OnPayListener listener) {
        if (activity == null) {
            if (listener != null)
                listener.onPayFailed(channel, null);
            return;
        }
        IThirdController controller = controllersByActivity.get(activity);
        if (controller == null) {
            controller = new ThirdController(activity);
            controllersByActivity.put(activity, controller);
        }
        controller.pay(channel, request, listener);
    }

    public static void shareThird(Activity activity, ThirdChannel channel, OnShareListener listener) {
        if (activity == null) {
            if (listener != null)
                listener.onShareFailed(channel, null);
            return;
        }
        IThirdController controller = controllersByActivity.get(activity);
        if (controller == null) {
            controller = new ThirdController(activity);
            controllersByActivity.put(activity, controller);
        }
        controller.share(channel, listener);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity == null)
            return;
        IThirdController controller = controllersByActivity.get(activity);
        if (controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onDestroy(Activity activity) {
        if (activity == null)
            return;
        // Removed before destroying, so a later call for the same Activity builds a new controller
        // with an empty cache.
        IThirdController controller = controllersByActivity.remove(activity);
        if (controller != null) {
            controller.onDestroy();
        }
    }

    public static void onPause(Activity activity) {
        if (activity == null)
            return;
        // The instance onPause and onResume bodies are empty, so these forwards currently have no
        // effect.
        IThirdController controller = controllersByActivity.get(activity);
        if (controller != null) {
            controller.onPause();
        }
    }

    public static void onResume(Activity activity) {
        if (activity == null)
            return;
        IThirdController controller = controllersByActivity.get(activity);
        if (controller != null) {
            controller.onResume();
        }
    }

    @Override
    public void login(ThirdChannel thirdChannel, OnLoginListener onLoginListener) {
        // Logged before the lookup, so it also fires for channels that turn out unsupported.
        TrackEvent.TJ("c_l_call3log", DataAnalyzeUtils.getLoginJson(null, thirdChannel.getTag(), null));
        // Uses containsKey rather than a null check on get, so a cached null means "already tried
        // and unsupported" and not "never tried".
        if (channelThirds.containsKey(thirdChannel)) {
            currentThird = channelThirds.get(thirdChannel);
            if (currentThird == null)
                onLoginListener.onLoginFailed(thirdChannel, null);
            else
                currentThird.login(onLoginListener);
        } else {
            // On first use the factory builds the instance from the shared third-party config. The
            // result is cached below even when it is null.
            currentThird = ThirdFactory.createThird(activity, thirdChannel, Utils.getThirdConfig());
            if (currentThird == null) {
                onLoginListener.onLoginFailed(thirdChannel, null);
            } else {
                currentThird.login(onLoginListener);
            }
            channelThirds.put(thirdChannel, currentThird);
        }
    }

    @Override
    public void pay(ThirdChannel thirdChannel, ResultRequest request, OnPayListener onPayListener) {
        if (channelThirds.containsKey(thirdChannel)) {
            currentThird = channelThirds.get(thirdChannel);
            if (currentThird == null) {
                // Pay alone reports result "0" with a reason when the channel is unsupported, and
                // "1" before handing off to the instance. The "1" event fires before the payment
                // actually runs.
                TrackEvent.T("c_p_order_topay", "result", "0", "reason", "this pay is not support");
                onPayListener.onPayFailed(thirdChannel, null);
            } else {
                TrackEvent.T("c_p_order_topay", "result", "1", "reason", "success");
                currentThird.pay(request, onPayListener);
            }
        } else {
            currentThird = ThirdFactory.createThird(activity, thirdChannel, Utils.getThirdConfig());
            if (currentThird == null) {
                TrackEvent.T("c_p_order_topay", "result", "0", "reason", "this pay is not support");
                onPayListener.onPayFailed(thirdChannel, null);
            } else {
                TrackEvent.T("c_p_order_topay", "result", "1", "reason", "success");
                currentThird.pay(request, onPayListener);
            }
            // The entry is written after pay has been called, so a listener that re-enters pay for
            // the same channel synchronously still takes the create path.
            channelThirds.put(thirdChannel, currentThird);
        }
    }

    @Override
    public void share(ThirdChannel thirdChannel, OnShareListener onShareListener) {
        if (channelThirds.containsKey(thirdChannel)) {
            currentThird = channelThirds.get(thirdChannel);
            if (currentThird == null)
                onShareListener.onShareFailed(thirdChannel, null);
            else
                currentThird.share(onShareListener);
        } else {
            // Same create-then-cache path as login and pay, with no tracking event.
            currentThird = ThirdFactory.createThird(activity, thirdChannel, Utils.getThirdConfig());
            if (currentThird == null)
                onShareListener.onShareFailed(thirdChannel, null);
            else
                currentThird.share(onShareListener);
            channelThirds.put(thirdChannel, currentThird);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the last used channel sees the result. If QQ login is started and WeChat pay is
        // called before QQ's result arrives, that result goes to the WeChat instance.
        if (currentThird != null) {
            currentThird.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (currentThird != null) {
            currentThird.onNewIntent(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Every created instance is destroyed. Clearing the cache makes the next call recreate
        // channels through the factory. The static forwarder unregisters the controller.
        for (Map.Entry<ThirdChannel, IThird> entry : channelThirds.entrySet()) {
            // Null entries are cached unsupported channels and have nothing to destroy.
            IThird third = entry.getValue();
            if (third != null) {
                third.onDestroy();
            }
        }
        channelThirds.clear();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
