/*
 * Lists login devices newest first and, in selection mode, lets a row tap mark devices. setDevices
 * copies and sorts the list. getView fills each row, flags the row matching this device's number
 * and, in selection mode, binds the row container to toggleSelection. Selection is kept in each
 * device's isVerified field, which getSelectedDevices and showUnselectedOnly read back.
 */
package com.ralsatec.official.dialog.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatec.official.entity.result.LoginDeviceResult;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceLookup;
import com.ralsatec.official.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DeviceListAdapter extends BaseAdapter {
    private final List<LoginDeviceResult.LoginDevice> devices;
    private final Context context;
    /**
     * When true, rows show a checkbox and respond to taps; it is set through setSelectionMode,
     * which redraws the list.
     */
    private boolean selectionMode;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    DeviceViewHolder holder = null;

    public DeviceListAdapter(Context context) {
        this.context = context;
        devices = new ArrayList<>();
    }

    // Newest first.
    private static int compareByTime(LoginDeviceResult.LoginDevice o1, LoginDeviceResult.LoginDevice o2) {
        // The arguments are swapped to give that order, and Long.compare avoids the overflow a
        // subtraction of timestamps could give.
        return Long.compare(o2.timestamp, o1.timestamp);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.d("getView invoke ...");


        if (convertView == null) {
            holder = new DeviceViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    ResourceLookup.getLayoutId(
                            context,
                            "zzsdk_adapter_account_center_devices_item"
                    ),
                    parent,
                    false
            );

            holder.container = convertView.findViewById(
                    ResourceLookup.getViewId(context, "cb_ac_par")
            );
            holder.checkBox = convertView.findViewById(
                    ResourceLookup.getViewId(context, "cb_ac_di")
            );
            holder.nameText = convertView.findViewById(
                    ResourceLookup.getViewId(context, "tv_ac_di")
            );
            holder.modelText = convertView.findViewById(
                    ResourceLookup.getViewId(context, "tv_ac_di_model")
            );
            holder.osText = convertView.findViewById(
                    ResourceLookup.getViewId(context, "tv_ac_di_os")
            );
            holder.timeText = convertView.findViewById(
                    ResourceLookup.getViewId(context, "tv_ac_di_time")
            );
            holder.ipText = convertView.findViewById(
                    ResourceLookup.getViewId(context, "tv_ac_di_ip")
            );
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }

        final LoginDeviceResult.LoginDevice item = devices.get(position);



        holder.modelText.setText(TextUtils.isEmpty(item.model) ?
                context.getString(ResourceLookup.getStringId(context, "hg_sdk_dm_unknown_txt")) :
                item.model);
        holder.osText.setText(item.os);
        holder.timeText.setText(formatTime(item.timestamp));
        holder.ipText.setText(getMaskedName(item));

        String deviceId = Utils.getDeviceNum(context);
        // isCurrentDevice is recomputed on each bind by comparing the item's deviceId with
        // Utils.getDeviceNum; only that row shows nameText.
        item.isCurrentDevice = TextUtils.equals(item.deviceId, deviceId);
        holder.nameText.setVisibility(item.isCurrentDevice ? View.VISIBLE : View.GONE);
        holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        if (selectionMode) {
            holder.checkBox.setTag(position);
            // The listener is cleared before setChecked so that any listener on the recycled
            // checkbox does not fire for this row.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(item.isVerified);
            holder.checkBox.setFocusable(false);
            holder.checkBox.setFocusableInTouchMode(false);
            // The checkbox takes neither focus nor clicks, so taps reach the container, whose
            // listener flips the flag through toggleSelection.
            holder.checkBox.setClickable(false);
            holder.container.setOnClickListener(v -> toggleSelection(position, v));
        } else {
            holder.container.setOnClickListener(null);
        }

        return convertView;
    }

    public static String formatTime(long timestamp) {
        // Timestamps are milliseconds since the epoch, shown in the default locale and time zone;
        // a new formatter is built on each call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(timestamp));
    }

    public List<LoginDeviceResult.LoginDevice> getSelectedDevices() {
        List<LoginDeviceResult.LoginDevice> selected = new ArrayList<>();
        for (LoginDeviceResult.LoginDevice device : devices) {
            if (device.isVerified) {
                selected.add(device);
            }
        }
        return selected;
    }

    private String getMaskedName(LoginDeviceResult.LoginDevice item) {
        String ip = item.ip == null ? "" : item.ip;
        int cut = ip.lastIndexOf(".");
        if (cut < 0) {
            cut = ip.lastIndexOf(":");
        }
        if (cut >= 0) {
            ip = ip.substring(0, cut + 1) + "***";
        } else if (!ip.isEmpty()) {
            ip = "***";
        }
        return item.location + "(" + ip + ")";
    }

    /**
     * Drops every selected device; the rest go back through setDevices, which re-sorts and redraws
     * them.
     */
    public void showUnselectedOnly() {
        List<LoginDeviceResult.LoginDevice> list = new ArrayList<>();
        for (LoginDeviceResult.LoginDevice device : devices) {
            if (!device.isVerified) {
                list.add(device);
            }
        }
        setDevices(list);
    }

    private void toggleSelection(int position, View v) {
        LoginDeviceResult.LoginDevice item = devices.get(position);
        // Flipping the flag on the stored object changes what getSelectedDevices returns, and the
        // redraw updates the checkbox.
        item.isVerified = !item.isVerified;
        notifyDataSetChanged();
    }

    public void setDevices(List<LoginDeviceResult.LoginDevice> list) {
        // Null keeps the current list untouched.
        if (list == null) {
            return;
        }
        devices.clear();
        devices.addAll(list);
        Collections.sort(devices, DeviceListAdapter::compareByTime);
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean mode) {
        selectionMode = mode;
        notifyDataSetChanged();
    }

    public static class DeviceViewHolder {
        TextView nameText;
        TextView modelText;
        TextView osText;
        TextView timeText;
        TextView ipText;
        CheckBox checkBox;
        RelativeLayout container;


    }
}
