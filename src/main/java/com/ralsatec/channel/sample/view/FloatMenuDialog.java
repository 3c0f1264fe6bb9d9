/*
 * Floating menu dialog that shows the call-history report and the latest record of each interface,
 * and offers switch account, exit-dialog toggle and close actions. The text is built once in
 * onCreate from HistoryUtils, so calls made while the dialog is open appear only the next time it
 * is shown.
 */
package com.ralsatec.channel.sample.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsatec.RalsaTec;
import com.ralsatec.channel.sample.Sdk;
import com.ralsatec.channel.sample.User;
import com.ralsatec.channel.sample.utils.HistoryUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatMenuDialog extends AlertDialog {

    private final Activity activity;

    public FloatMenuDialog(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        setCanceledOnTouchOutside(false);
        // Requested before any content is set, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        // Layout and view ids are looked up by resource name through ResourceUtils.
        setContentView(ResourceUtils.getLayoutId(activity, "hu_dialog_sample_float_menu"));
        TextView logTv = findViewById(ResourceUtils.getIdResId(activity, "hu_dialog_sample_float_log_tv"));
        logTv.setText(buildLogText(activity));
        ((FrameLayout) findViewById(ResourceUtils.getIdResId(activity, "hu_dialog_sample_float_switch_account_fl"))).setOnClickListener(this::onSwitchAccountClick);
        ((FrameLayout) findViewById(ResourceUtils.getIdResId(activity, "hu_dialog_sample_float_exit_settings_fl"))).setOnClickListener(this::toggleExitDialog);
        findViewById(ResourceUtils.getIdResId(activity, "hu_dialog_sample_float_close_img")).setOnClickListener(this::onCloseClick);
    }

    private void onSwitchAccountClick(View v) {
        User.switchAccount(activity);
        dismiss();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Flips the exit confirmation setting from its current RalsaTec value. The toast names the new
     * state.
     */
    private void toggleExitDialog(View v) {
        // Reads the current value from RalsaTec and writes its inverse through Sdk.
        boolean hasDialog = RalsaTec.getInstance().isChannelHasExitDialog();
        Sdk.setChannelHasExitDialog(!hasDialog);
        // When the setting was on, a negation is prefixed, so the message describes the new off
        // state.
        Toast.makeText(activity, (hasDialog ? "不" : "") + "出现确认弹窗", Toast.LENGTH_SHORT).show();
        dismiss();
    }

    private String buildLogText(Activity activity) {
        StringBuilder sb = new StringBuilder();

        try {
            // 校验接口是否合法
            String tip = HistoryUtils.checkCallHistory(activity) + "\n";
            // The added newline means tip is never empty, so it is trimmed before the test. A
            // report where every check passed shows the placeholder line instead.
            sb.append(TextUtils.isEmpty(tip.trim()) ? "无\n\n" : tip);

            JSONArray apiCalledInfoArray = new JSONArray();
            List<String> methodNames = new ArrayList<>();

            // 拼装接口调用顺序
            {
                sb.append("正常调用的接口信息:\n");
                Map<String, List<HistoryUtils.Record>> records = HistoryUtils.getAll();
                // Iterates in the order each method was first recorded, since the map is a
                // LinkedHashMap.
                for (Map.Entry<String, List<HistoryUtils.Record>> entry : records.entrySet()) {
                    JSONObject apiCalledInfo = new JSONObject();
                    sb.append("----------------\n");

                    String methodName = entry.getKey();
                    List<HistoryUtils.Record> value = entry.getValue();

                    sb.append("接口:").append(methodName).append("\n");
                    apiCalledInfo.put("methodName", methodName);
                    methodNames.add(methodName);

                    // Index 0 is the most recent record because HistoryUtils.put inserts new ones
                    // at the front. Each list has at least one record, since put creates it with
                    // one.
                    long timestamp = value.get(0).timestamp;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                    sb.append("调用时间:").append(sdf.format(new Date(timestamp))).append("\n");
                    apiCalledInfo.put("timestamp", timestamp);

                    String content = value.get(0).params;
                    if (!TextUtils.isEmpty(content)) {
                        sb.append("参数:\n").append(content).append("\n");
                    }
                    apiCalledInfo.put("params", content);
                    apiCalledInfoArray.put(apiCalledInfo);
                    // Example: login recorded three times shows the latest time and params and a
                    // count of 3.
                    sb.append("调用次数:").append(value.size()).append("\n");
                }
            }
        } catch (Exception e) {
            // Any failure, including from the JSON puts, discards the partial text and returns an
            // empty string.
            ErrorUtils.printExceptionInfo(e);
            return "";
        }

        return sb.toString();
    }

}
