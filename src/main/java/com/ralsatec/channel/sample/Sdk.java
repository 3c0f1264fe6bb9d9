/*
 * Simulates the channel SDK's core hooks: init, exit, version reporting and extension calls. init
 * gathers package info and the main activity's launch mode and logs them to history. It then shows
 * an explanation dialog on first run, sets up the floating view and reports success on the init
 * listener. exit records history and hands off to exitChannelSdk, which either confirms through a
 * mock dialog or reports success at once, depending on the static channelHasExitDialog flag. Both
 * callExtendApiForResult and callExtendApiNew delegate to ExtendApi with this instance.
 */
package com.ralsatec.channel.sample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.eldetec.game.proguard.extend.ExtendApi;
import com.ralsatec.RalsaTec;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.channel.sample.utils.HistoryUtils;
import com.ralsatec.channel.sample.view.FloatManager;
import com.ralsatec.channel.sample.view.SDKExplainDialog;
import com.ralsatec.utils.ConfigManager;
import com.ralsatec.utils.RoleSpUtils;
import com.ralsatec.utils.TaskRunner;

/**
 * 更多接口请参考父类接口方法注释；
 */
public class Sdk implements ISdkBase {
    private static final String TAG = "ralsatec.sample.sdk";

    /**
     * 在初始化时获取的包信息；
     */
    private String packageName = "";
    /**
     * Like packageName, these stay empty until loadPackageInfo runs with a non-null context.
     */
    private String versionCode = "";
    private String versionName = "";

    /**
     * 渠道SDK是否有退出弹窗；默认false；
     */
    private static Boolean channelHasExitDialog = false;
    /**
     * 记录是否已展示过SDK说明弹窗的存储键
     */
    private final static String SHOW_EXPLAIN_KEY = "ultra_sdk_show_sdk_explain";

    /**
     * 判断渠道sdk是否自带退出弹窗功能；
     *
     * @return 默认返回false；
     */
    @Override
    public boolean isChannelHasExitDialog() {
        return channelHasExitDialog;
    }

    /**
     * 设置渠道SDK是否有退出弹窗；
     */
    public static void setChannelHasExitDialog(boolean channelHasExitDialog) {
        // Static, so the setting applies to every Sdk instance; it must be made before exit is
        // called to take effect.
        Sdk.channelHasExitDialog = channelHasExitDialog;
    }


    /**
     * 用于接收一些特殊的扩展功能；
     */
    @Override
    public boolean callExtendApi(Activity activity, int i) {
        // Always reports the call as unhandled.
        return false;
    }

    /**
     * 用于接收一些特殊的扩展功能,有返回值；
     */
    @Override
    public boolean callExtendApiForResult(Activity activity, int i, Bundle bundle) {
        // Passes this instance along; the result is whatever ExtendApi returns.
        return ExtendApi.callForResult(this, activity, i, bundle);
    }

    /**
     * 用于接收一些特殊的扩展功能,不需要activity;即可传入多个参数;
     */
    @Override
    public boolean callExtendApiNew(int code , Object...obj) {
        return ExtendApi.callNew(this,code,obj);
    }

    /**
     * 退出游戏；记录历史后交给exitChannelSdk处理；
     */
    @Override
    public void exit(Activity activity) {
        Log.d(TAG, "exit");
        HistoryUtils.put(new HistoryUtils.Record("exit", System.currentTimeMillis(),""));
        exitChannelSdk(activity);
    }

    /**
     * 模拟渠道sdk初始化，记录包信息后回调初始化成功；
     */
    @Override
    public void init(Activity activity) {
        Log.d(TAG, "init");
        loadPackageInfo(activity);
        String productId = ConfigManager.getInstance().getProductId();
        String productKey = ConfigManager.getInstance().getProductKey();

        /**
         * 获取到目前activity的LaunchMode
         */
        String activityLaunchMode = "standard";
        try {
            // Looks up the manifest entry whose class name matches the running activity. If none
            // matches or the package lookup fails, the mode stays "standard".
            ActivityInfo[] activitys = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activitys != null) {
                for (ActivityInfo activityInfo : activitys) {
                    if (activityInfo.name.equals(activity.getClass().getName())) {
                        // LAUNCH_MULTIPLE and any unknown value fall to default; where default
                        // sits inside the switch does not change which case matches.
                        switch (activityInfo.launchMode) {
                            default:
                                activityLaunchMode = "standard";
                                break;
                            case ActivityInfo.LAUNCH_SINGLE_TOP:
                                activityLaunchMode = "singleTop";
                                break;
                            case ActivityInfo.LAUNCH_SINGLE_TASK:
                                activityLaunchMode = "singleTask";
                                break;
                            case ActivityInfo.LAUNCH_SINGLE_INSTANCE:
                                activityLaunchMode = "singleInstance";
                                break;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        HistoryUtils.put(new HistoryUtils.Record("init", System.currentTimeMillis(),
                "productId=" + productId + "\nproductKey=" + productKey
                        + "\nversionCode=" + versionCode + "\nversionName=" + versionName
                        + "\n主界面launchMode=" + activityLaunchMode
                        + "\n游戏包名=" + packageName));

        //首次提示说明弹窗
        if ("false".equals(RoleSpUtils.getSpValue(activity, SHOW_EXPLAIN_KEY, "false"))) {
            RoleSpUtils.putSpValue(activity, SHOW_EXPLAIN_KEY, "true");
            SDKExplainDialog explainDialog = new SDKExplainDialog(activity);
            explainDialog.show();
        }

        FloatManager.init(activity);
        // Success is reported only after the float manager is set up; nothing here reports init
        // failure.
        RalsaTec.getInstance().getInitListener().onSuccess();
    }

    @Override
    public String getChannelVersion() {
        return "1.0.0";
    }


    private void loadPackageInfo(Context context) {
        // With a null context, the three package fields keep their empty defaults.
        if (null == context) {
            return;
        }

        this.packageName = context.getPackageName();
        this.versionCode = String.valueOf(TaskRunner.getVersionCode(context));
        this.versionName = TaskRunner.getVersionName(context);
    }

    private void showExitDialog(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("渠道SDK退出框")
                .setMessage("模拟渠道SDK的退出界面，您确定要退出游戏吗?")
                .setNegativeButton("取消", (dialog1, which) -> onExitCancel(dialog1, which))
                .setPositiveButton("确定", (dialog12, which) -> onExitConfirm(dialog12, which))
                .create();
        dialog.show();
    }

    /**
     * The cancel button reports failure on the exit listener with the text "cancel".
     */
    private static void onExitCancel(DialogInterface dialog, int which) {
        RalsaTec.getInstance().getExitListener().onFailed("cancel");
    }

    private static void onExitConfirm(DialogInterface dialog, int which) {
        RalsaTec.getInstance().getExitListener().onSuccess();
    }

    /**
     * 针对渠道SDK是否自带弹窗部分在此处进行具体处理；
     */
    public void exitChannelSdk(Activity activity) {
        // When true, the mock dialog is shown on the main thread and its buttons decide the
        // result; when false, exit success is reported immediately.
        if (channelHasExitDialog) {
            //渠道sdk含有退出弹窗请在此处调用
            TaskRunner.runOnMainThread(() -> showExitDialog(activity));
        } else {
            RalsaTec.getInstance().getExitListener().onSuccess();
        }
    }
}
