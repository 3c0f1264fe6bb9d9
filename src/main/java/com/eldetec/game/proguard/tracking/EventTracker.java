/*
 * Declares event-name constants and static helpers that send events through TrackEvent with
 * properties built from alternating key/value varargs. Every helper goes through buildParams,
 * which pairs the arguments, turns Throwables into stack-trace text and drops null values when
 * asked. Error and exception helpers append an "exception" key and the throwable before building,
 * and sub and error events join names with "__". EventName carries a name and comma-joined
 * parameter keys that append extends with dots and commas.
 */
package com.eldetec.game.proguard.tracking;

import android.content.Context;
import android.view.View;

import com.ralsatec.analyze.TrackEvent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {
    // start homepage
    public static final String CLOUD_START = "cloud_start";
    public static final String CLOUD_CLOSE = "cloud_close";
    public static final String CLOUD_UPDATE_REQUIRED = "cloud_update_required";
    public static final String CLOUD_ENTER_HOMEPAGE = "cloud_enter_homepage";
    public static final String CLOUD_CLICK_SWITCH_ACCOUNT = "cloud_click_switch_account";
    public static final String CLOUD_SWITCH_ACCOUNT_SUCCESS = "cloud_switch_account_success";
    public static final String CLOUD_CLICK_NOTICE_BUTTON = "cloud_click_notice_button";
    public static final String CLOUD_CLICK_DOWNLOAD_BUTTON = "cloud_click_download_button";
    public static final String CLOUD_CLICK_QRCODE_BUTTON = "cloud_click_qrcode_button";
    public static final String CLOUD_ENTER_QRCODE_PAGE = "cloud_enter_qrcode_page";
    // homepage end

    // queue
    public static final String CLOUD_SHOW_NETWORK_STATUS = "cloud_show_network_status";
    public static final String CLOUD_SHOW_NODE_SELECT = "cloud_show_node_select";
    public static final String CLOUD_SHOW_QUEUE_SELECT = "cloud_show_queue_select";
    public static final String CLOUD_ENTER_QUEUE = "cloud_enter_queue";
    public static final String CLOUD_CLICK_GAME_START = "cloud_click_game_start";
    public static final String CLOUD_ENTER_GAME_SUCCESS = "cloud_enter_game_success";
    public static final String CLOUD_OPEN_STORE = "cloud_open_store";
    // queue end

    public static final String CLOUD_PLACE_ORDER = "cloud_place_order";
    public static final String CLOUD_PAY_SUCCESS = "cloud_pay_success";
    public static final String CLOUD_CLICK_FLOAT_SETTINGS = "cloud_click_float_settings";


    public static final String CLOUD_CHECKORDER_FAILED = "cloud_checkorder_failed";
    public static final String CLOUD_CHECKORDER_SUCCESS = "cloud_checkorder_success";


    // account info
    public static final String CLOUD_CLICK_ACCOUNT_CENTER = "cloud_click_account_center";
    public static final String CLOUD_CLICK_ACCOUNT_SECURITY = "cloud_click_account_security";
    public static final String CLOUD_CLICK_ACCOUNT_RECORDS = "cloud_click_account_records";
    public static final String CLOUD_CLICK_ACCOUNT_SUPPORT = "cloud_click_account_support";
    public static final String CLOUD_CLICK_ACCOUNT_SETTINGS = "cloud_click_account_settings";
    public static final String CLOUD_CLICK_ACCOUNT_ABOUT = "cloud_click_account_about";

    public static final String EXCEPTION_KEY = "exception";


    public static final String SEPARATOR = "_";

    public static final String Y_PREFIX = "y";
    public static final String C_PREFIX = "c";

    // 对话框生命周期打点
    public static final String DIALOG_RESUME = Y_PREFIX + SEPARATOR + C_PREFIX + SEPARATOR + "dialog_resume";
    public static final String DIALOG_PAUSE = Y_PREFIX + SEPARATOR + C_PREFIX + SEPARATOR + "dialog_pause";
    public static final String DIALOG_SHOW = Y_PREFIX + SEPARATOR + C_PREFIX + SEPARATOR + "dialog_show";
    public static final String DIALOG_SHOW_AFTER = Y_PREFIX + SEPARATOR + C_PREFIX + SEPARATOR + "dialog_show_after";
    public static final String DIALOG_DESTROY = Y_PREFIX + SEPARATOR + C_PREFIX + SEPARATOR + "dialog_destroy";
    public static final String DIALOG_FINISH = Y_PREFIX + SEPARATOR + C_PREFIX + SEPARATOR + "dialog_finish";
    public static final String DIALOG_BACK = Y_PREFIX + SEPARATOR + C_PREFIX + SEPARATOR + "dialog_back";
    public static final String ACTIVITY_DESTROY = Y_PREFIX + SEPARATOR + C_PREFIX + SEPARATOR + "activity_destroy";

    public static final String CLICK_BLANK_BASE_DLG = Y_PREFIX + SEPARATOR + C_PREFIX + SEPARATOR + "click_blank_base_dlg";

    /**
     * Writes e's full trace, then walks getCause() until null and writes each cause's full trace
     * again after it, all into one string.
     */
    public static String stackTraceToString(final Throwable e) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        Throwable cause;
        for (cause = e.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(pw);
        }
        pw.close();
        return sw.toString();
    }

    public static EventName createEventName(final String name, final String paramKeys) {
        return new EventName(name, paramKeys);
    }


    /**
     * Only ename.name is sent; paramKeys is never passed on.
     */
    public static void trackEventObject(final Context context, final EventName ename, final Object... arguments) {
        TrackEvent.track(context, ename.name, buildParams(true, arguments));
    }

    public static void trackEventName(final Context context, final String name, final Object... arguments) {
        TrackEvent.track(context, name, buildParams(true, arguments));
    }

    public static void trackActivityEvent(final Context context, final String eventKey,
                                          final String activitName) {
        // A null activity name yields an empty property object, as null values are dropped.
        TrackEvent.track(context, eventKey, buildParams(true, "activity_name", activitName));
    }

    /**
     * The passed name goes under the key "dialog_name", not "activity_name".
     */
    public static void trackViewClick(final Context context, final View view, final String activitName) {
        TrackEvent.trackViewAppClick(context, view, buildParams(true, "dialog_name", activitName));
    }


    public static void trackDialogEvent(final Context context, final String eventKey,
                                        final String activitName) {
        TrackEvent.track(context, eventKey, buildParams(true, "dialog_name", activitName));
    }

    public static void trackSubEvent(final Context context, final String eventKey,
                                     final String subKey, final Object... arguments) {
        // The event name joins both keys with a double underscore: "cloud_start" with subKey
        // "retry" is sent as "cloud_start__retry".
        TrackEvent.track(context, eventKey + "__" + subKey, buildParams(true, arguments));
    }

    public static void trackErrorEvent(final Context context, final String eventKey, final String errorKey, final Throwable throwable, final Object... arguments) {
        // The copy keeps the caller's pairs and appends "exception" and the throwable. This needs
        // a non-null array and an even count: ("a") becomes ("a", "exception", t), so "a" takes
        // the value "exception" and the throwable is dropped.
        final Object[] newArguments = Arrays.copyOf(arguments, arguments.length + 2);
        newArguments[arguments.length] = EXCEPTION_KEY;
        newArguments[arguments.length + 1] = throwable;

        TrackEvent.track(context, eventKey + "__" + errorKey, buildParams(true, newArguments));
    }

    public static void trackExceptionEvent(final Context context, final String eventKey, final Throwable throwable,
                                           final Object... arguments) {
        // Same as trackErrorEvent, except the event key is sent without a suffix.
        final Object[] parameters = Arrays.copyOf(arguments, arguments.length + 2);
        parameters[arguments.length] = EXCEPTION_KEY;
        parameters[arguments.length + 1] = throwable;
        TrackEvent.track(context, eventKey, EventTracker.buildParams(true, parameters));
    }

    /**
     * Reads arguments as pairs (i-1, i) from i = 1 in steps of 2, so an odd trailing key is
     * ignored. Pairs whose key is not a non-empty String are skipped, a Throwable is turned into
     * text before the null check, and a repeated key keeps the later value. Values that JSONObject
     * rejects are skipped without notice. For example, ("a", 1, 5, "x", "b", null) with
     * nullItemIgnore true yields {"a":1}.
     */
    public static JSONObject buildParams(final boolean nullItemIgnore, final Object... arguments) {
        final JSONObject properties = new JSONObject();
        if (null != arguments && arguments.length > 0) {
            final int length = arguments.length;
            for (int i = 1; i < length; i += 2) {
                String key = null;
                final Object keyObj = arguments[i - 1];
                if (keyObj instanceof String) {
                    key = (String) keyObj;
                }

                if (null != key && key.length() != 0) {
                    Object value = arguments[i];
                    if (value instanceof Throwable) {
                        value = stackTraceToString((Throwable) value);
                    }

                    if (nullItemIgnore && value == null) {
                        continue;
                    }

                    try {
                        properties.put(key, value);
                    } catch (final JSONException ignored) {
                    }
                }
            }
        }
        return properties;
    }


    /**
     * paramKeys is kept and extended by append but is not sent by any tracking method in this
     * file.
     */
    public static class EventName {
        public final String name;
        public final String paramKeys;

        public EventName(final String name, final String paramKeys) {
            this.name = name;
            this.paramKeys = paramKeys;
        }

        public EventName append(final String subName, final String appendParamKeys) {
            // Returns a new instance and leaves this one unchanged: ("open", "id").append("store",
            // "sku") gives name "open.store" and paramKeys "id,sku".
            return new EventName(name + "." + subName, paramKeys + "," + appendParamKeys);
        }

        public void trackEvent(final Context context, final Object... arguments) {
            TrackEvent.track(context, name, EventTracker.buildParams(true, arguments));
        }
    }
}
