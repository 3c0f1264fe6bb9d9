/*
 * Shows time records in a RecyclerView, one row per record with its name, creation time, and
 * amount followed by unit, coloured by record type. Rows are only added through addRecords, which
 * refreshes the whole list. getRecords returns the backing list itself, so callers can check
 * whether anything has been shown.
 */
package com.eldetec.game.proguard.timerecord;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.entity.TimeRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 时长记录适配器
 */
public class TimeRecordAdapter extends RecyclerView.Adapter<TimeRecordAdapter.TimeRecordViewHolder> {

    /**
     * Backing list for every row; nothing in this class removes entries, so it only grows.
     */
    public List<TimeRecordInfo> records = new ArrayList<>();

    @Override
    @NonNull
    public TimeRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hero_cloud_ur_item,
                parent, false);
        return new TimeRecordViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeRecordViewHolder holder, int position) {
        TimeRecordInfo record = records.get(position);
        holder.nameView.setText(record.getName());
        holder.timeView.setText(record.getCreateTime());
        // Type 2 gets one text colour and every other type gets another; the text is the same
        // amount-plus-unit string in both branches.
        if (record.getType() == 2) {
            holder.typeView.setTextColor(Color.parseColor("#DBC59B"));
            holder.typeView.setText(record.getAmount() + record.getUnit());
        } else {
            holder.typeView.setTextColor(Color.parseColor("#e16565"));
            holder.typeView.setText(record.getAmount() + record.getUnit());
        }
    }

    /**
     * Appends the page after the existing rows and signals a full data change rather than an
     * inserted range, so every visible row rebinds.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void addRecords(List<TimeRecordInfo> records) {
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Looks up the three text views once per inflated row, so binding only sets text and colour.
     */
    public static class TimeRecordViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView timeView;
        public TextView typeView;

        public TimeRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_uri_name);
            timeView = itemView.findViewById(R.id.tv_uri_time);
            typeView = itemView.findViewById(R.id.tv_uri_type);
        }
    }

    public List<TimeRecordInfo> getRecords() {
        return records;
    }
}
