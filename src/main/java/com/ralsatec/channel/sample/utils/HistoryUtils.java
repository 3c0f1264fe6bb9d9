/*
 * Records which SDK interface methods, lifecycle callbacks and listeners a game has used, and
 * turns that into a text report of what is missing. Callers feed data in through put and
 * putToLifeCycleHistory. checkCallHistory then reads the shared static collections, asks RalsaTec
 * which listeners are set, and checks the game's launch activity class. All state is static and
 * lasts for the process, so records from every earlier call count toward each report.
 */
package com.ralsatec.channel.sample.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralsatec.RalsaTec;
import com.ralsatec.compat.CompatHelper;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.GameConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HistoryUtils {
    /**
     * Keyed by method name, in the order each method was first recorded. Each list holds that
     * method's records, newest first.
     */
    private static final Map<String, List<Record>> recordsByMethod = new LinkedHashMap<>();
    /**
     * Lifecycle callback names, each kept once.
     */
    private static final List<String> calledLifeCycles = new ArrayList<>();
    /**
     * Filled by collectCalledListeners each time a report is built.
     */
    private static final List<String> calledListeners = new ArrayList<>();

    private HistoryUtils() {}

    public static List<Record> get(String methodName) {
        return recordsByMethod.get(methodName);
    }

    /**
     * Returns the map itself, so a caller iterating it sees later puts, and any change the caller
     * makes affects the report.
     */
    public static Map<String, List<Record>> getAll() {
        return recordsByMethod;
    }

    public static void put(Record record) {
        // A method's first record starts its list, and later ones go in front, so index 0 is
        // always the most recent call. Example: init recorded at times 10 and then 20 gives the
        // list [20, 10].
        if (recordsByMethod.containsKey(record.methodName)) {
            recordsByMethod.get(record.methodName).add(0, record);
        } else {
            List<Record> records = new ArrayList<>();
            records.add(record);
            recordsByMethod.put(record.methodName, records);
        }
    }

    public static void putToLifeCycleHistory(String lifeCycle) {
        // Repeats are ignored, so each callback name appears once however often it fires.
        if (!calledLifeCycles.contains(lifeCycle)) {
            calledLifeCycles.add(lifeCycle);
        }
    }

    private static String getLaunchActivityName(Context context) {
        PackageManager pm = context.getPackageManager();
        // Gets the class name of the activity the package launches from. With no launch intent the
        // result is an empty string, which makes checkCallHistory skip the launch check.
        Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            return launchIntent.getComponent().getClassName();
        } else {
            return "";
        }
    }

    /**
     * Builds the report in a fixed order: launch activity, required interface calls, lifecycle
     * callbacks, then listeners. An empty string means every check passed.
     */
    public static String checkCallHistory(Activity activity) {
        StringBuilder result = new StringBuilder();

        try {
            // If either class can't be found, the catch below logs it and the launch check adds
            // nothing, but the remaining checks still run.
            Class demo = CompatHelper.forName(GameConfig.BASE_ACTIVITY_CLASS, GameConfig.BASE_ACTIVITY_COMPAT_CLASS);
            String launchActivityName = getLaunchActivityName(activity);

            // 校验游戏启动页面类
            if (!TextUtils.isEmpty(launchActivityName)) {
                Class<Activity> launchActivity = (Class<Activity>) Class.forName(launchActivityName);
                // The launch activity passes only if it is the base class or a subclass of it.
                if (!demo.isAssignableFrom(launchActivity)) {
                    result.append("游戏启动页面未按照说明文档接入;\n");
                }
            }

        } catch (ClassNotFoundException e) {
            ErrorUtils.printExceptionInfo(e);
        }

        // With no calls recorded at all, the report stops here, so lifecycle and listener gaps are
        // not listed.
        if (recordsByMethod.isEmpty()) {
            return result.append("没有调用任何接口。\n").toString();
        }

        List<String> missingRecords = new ArrayList<>();

        // 校验是否接入方法
        {
            String[] mustApiMethods = new String[]{
                    "init",
                    "login",
                    "enterGame",
                    "createNewRole",
                    "roleLevelUp",
                    "logout",
                    "exit"
            };
            // Example: if only init and login were recorded, the other five names are added in
            // array order.
            for (String method : mustApiMethods) {
                if (!recordsByMethod.containsKey(method)) {
                    missingRecords.add(method);
                }
            }
        }

        // 校验生命周期
        if (calledLifeCycles.isEmpty()) {
            // When no callback has been recorded, one summary entry replaces the six individual
            // names.
            missingRecords.add("所有生命周期接口");
        } else {
            String[] lifeCycleApiMethods = new String[]{
                    "onCreate",
                    "onStart",
                    "onResume",
                    "onPause",
                    "onStop",
                    "onRestart"
            };
            for (String method : lifeCycleApiMethods) {
                if (!calledLifeCycles.contains(method)) {
                    missingRecords.add(method);
                }
            }
        }

        if (!missingRecords.isEmpty()) {
            // List.toString formats the names as, for example, [logout, exit].
            result.append("未调用的必接接口有:\n")
                    .append(missingRecords.toString())
                    .append("\n");
        }

        List<String> missingListener = new ArrayList<>();
        // Must run before the listener check below, because it fills calledListeners from the
        // listeners currently set on RalsaTec.
        collectCalledListeners();

        // 校验监听器
        {
            String[] mustListenerMethods = new String[]{
                    "setInitListener",
                    "setLoginListener",
                    "setSwitchAccountListener",
                    "setLogoutListener",
                    "setExitListener",
                    "setKickListener"
            };
            // Listener names are compared with calledListeners only after collectCalledListeners
            // has filled it above.
            for (String method : mustListenerMethods) {
                if (!calledListeners.contains(method)) {
                    missingListener.add(method);
                }
            }
            if (!missingListener.isEmpty()) {
                result.append("未接入的必接监听器有:")
                        .append(missingListener.toString())
                        .append("\n");
            }
        }
        return result.toString();
    }

    public static List<String> getCalledLifeCycle() {
        return calledLifeCycles;
    }

    public static List<String> getCalledListener() {
        return calledListeners;
    }

    /**
     * A listener counts only while RalsaTec holds a non-null instance of it.
     */
    private static void collectCalledListeners() {
        if (RalsaTec.getInstance().getInitListener() != null) {
            calledListeners.add("setInitListener");
        }
        if (RalsaTec.getInstance().getLoginListener() != null) {
            calledListeners.add("setLoginListener");
        }
        if (RalsaTec.getInstance().getSwitchAccountListener() != null) {
            calledListeners.add("setSwitchAccountListener");
        }
        if (RalsaTec.getInstance().getLogoutListener() != null) {
            calledListeners.add("setLogoutListener");
        }
        if (RalsaTec.getInstance().getExitListener() != null) {
            calledListeners.add("setExitListener");
        }
        if (RalsaTec.getInstance().getKickListener() != null) {
            calledListeners.add("setKickListener");
        }
    }

    /**
     * One captured call of an SDK interface: the method name, the time of the call, and its
     * parameters already formatted as text.
     */
    public static class Record {
        public String methodName;
        /**
         * FloatMenuDialog reads this as milliseconds since the epoch, through new Date(timestamp).
         */
        public long timestamp;
        public String params;

        /**
         * The content argument is stored as params.
         */
        public Record(String methodName, long timestamp, String content) {
            this.methodName = methodName;
            this.timestamp = timestamp;
            this.params = content;
        }
    }
}
