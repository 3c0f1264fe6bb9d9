/*
 * Shows a picker with three stream qualities, NORMAL, HIGH and SUPER, as RecyclerView rows in
 * which one row is highlighted. At construction the saved bitrate range from SpUtil is compared
 * with each quality's value to find the starting row, with row 0 as the fallback. A
 * position-to-Boolean map holds the highlight state. selectPosition rewrites that map completely,
 * and onBindViewHolder reads it to style each row. A tap moves the highlight, redraws all rows and
 * then reports the position and Quality to the listener, if one is set.
 */
package com.eldetec.game.proguard.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.misaza.cloudgame.core.R;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.device.SpUtil;
import com.eldetec.game.proguard.model.Definition;
import com.eldetec.game.proguard.model.Quality;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.QualityViewHolder> {
    public interface OnQualitySelectedListener{
        void onSelected(int position, Quality quality);
    }
    private OnQualitySelectedListener listener;
    public void setListener(OnQualitySelectedListener listener){
        this.listener = listener;
    }

    public static class QualityViewHolder extends RecyclerView.ViewHolder{
        private TextView descText;
        public QualityViewHolder(@NonNull View itemView) {
            super(itemView);
            // Sets the width of the row's existing layout params to 142 before the label view is
            // looked up.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if(lp == null){
                lp = new ViewGroup.LayoutParams(142, ViewGroup.LayoutParams.WRAP_CONTENT);
            }else{
                lp.width = 142;
            }
            descText = itemView.findViewById(R.id.tv_si_desc);
        }
    }
    private List<Quality> qualities;
    private final Map<Integer, Boolean> selection = new HashMap<>();
    public QualityAdapter(){
        loadQualities();
    }
    private void loadQualities(){
        qualities = new ArrayList<>();
        qualities.add(Quality.NORMAL);
        qualities.add(Quality.HIGH);
        qualities.add(Quality.SUPER);
        Definition temp = SpUtil.getBitrateRange();
        // Row 0 is highlighted first, so it stays highlighted if no quality's value equals the
        // saved tag.
        selectPosition(0);

        // The loop passes the matching quality's value to selectPosition as the row index. A match
        // therefore lands on the intended row only when each Quality's value equals its position
        // in this list, that is 0, 1 and 2 in add order. If several qualities matched, the last
        // one would win.
        for(Quality quality : qualities){
            if(quality.getValue() == temp.getTag()){
                selectPosition(quality.getValue());
            }
        }
    }

    @NonNull
    @Override
    public QualityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_float_switch_item, parent, false);
        return new QualityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull QualityViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final Quality item = qualities.get(position);
        final Boolean selected = selection.get(position);
        holder.descText.setText(item.getName());
        // Boolean.TRUE.equals makes a missing map entry count as unselected.
        if(Boolean.TRUE.equals(selected)){
            holder.descText.setBackgroundResource(R.drawable.hp_float_item_sel);
            holder.descText.setTextColor(Color.BLACK);
        }else{
            holder.descText.setBackgroundResource(R.drawable.hp_float_item_normal);
            holder.descText.setTextColor(Color.parseColor("#99ffffff"));
        }
        holder.itemView.setOnClickListener(new OnViewClickListener() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onViewClick(View view) {
                // The map is updated first so the redraw shows the new highlight. The listener is
                // notified only after that.
                selectPosition(position);
                notifyDataSetChanged();
                if(listener != null){
                    listener.onSelected(position, item);
                }
            }
        });
    }

    private void selectPosition(int position){
        // Every index is written, so exactly one row is true when position is between 0 and 2, and
        // none is true otherwise.
        for(int i = 0; i < qualities.size(); i++){
            if(i == position){
                selection.put(i, true);
            }else{
                selection.put(i, false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return qualities.size();
    }
}
