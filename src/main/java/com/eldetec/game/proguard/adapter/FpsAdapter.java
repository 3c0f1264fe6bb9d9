/*
 * Shows a frame-rate picker with two fixed entries, Fps_30 and Fps_60, as a RecyclerView list in
 * which one row is highlighted. The constructor builds the list and marks the frame rate saved in
 * SpUtil. If the saved value is neither entry, the first row is marked. Which row is selected
 * lives in a position-to-Boolean map that selectPosition rewrites in full. A tap rewrites that
 * map, redraws every row and then passes the position and FrameRate to the listener, if one is
 * set.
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
import com.eldetec.game.proguard.model.FrameRate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpsAdapter extends RecyclerView.Adapter<FpsAdapter.FpsViewHolder> {
    /**
     * Callback for a tapped row, given the row index and the FrameRate at that index.
     */
    public interface OnFpsSelectedListener{
        void onSelected(int position, FrameRate fps);
    }
    private OnFpsSelectedListener listener;
    public void setListener(OnFpsSelectedListener listener){
        this.listener = listener;
    }
    public static class FpsViewHolder extends RecyclerView.ViewHolder{
        private TextView descText;
        public FpsViewHolder(@NonNull View itemView) {
            super(itemView);
            // Sets each row's existing layout params to a width of 142 before the label view is
            // looked up.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (lp == null){
                lp = new ViewGroup.LayoutParams(142, ViewGroup.LayoutParams.WRAP_CONTENT);
            }else{
                lp.width = 142;
            }
            descText = itemView.findViewById(R.id.tv_si_desc);
        }
    }
    private List<FrameRate> fpsOptions;
    /**
     * Keys are row positions. A missing key counts as unselected, because onBindViewHolder
     * highlights only Boolean.TRUE.
     */
    private final Map<Integer, Boolean> selection = new HashMap<>();
    public FpsAdapter(){
        loadOptions();
    }
    private void loadOptions(){
        fpsOptions = new ArrayList<>();
        fpsOptions.add(FrameRate.Fps_30);
        fpsOptions.add(FrameRate.Fps_60);
        FrameRate fps = SpUtil.getFps();
        // Marking row 0 first means a saved value matching neither branch, including null, still
        // leaves the first row highlighted.
        selectPosition(0);
        if(fps == FrameRate.Fps_30){
            selectPosition(0);
        }else if(fps == FrameRate.Fps_60){
            selectPosition(1);
        }
    }
    @NonNull
    @Override
    public FpsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_float_switch_item, parent, false);
        return new FpsViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(@NonNull FpsViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final FrameRate fps = fpsOptions.get(position);
        final Boolean selected = selection.get(position);
        // The label is the frame rate's value followed by the 帧 suffix, so a value of 60 shows as
        // "60帧".
        holder.descText.setText(fps.getValue() + "帧");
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
                // The map is updated before the redraw so that rebinding sees the new choice. The
                // listener is told last, after the highlight has moved.
                selectPosition(position);
                notifyDataSetChanged();
                if(listener != null){
                    listener.onSelected(position, fps);
                }
            }
        });
    }
    private void selectPosition(int position){
        // Writes every index, true only at position. A position outside 0 to size-1 therefore
        // leaves no row highlighted.
        for(int i = 0; i < fpsOptions.size(); i++){
            if(i == position){
                selection.put(i, true);
            }else{
                selection.put(i, false);
            }
        }
    }
    @Override
    public int getItemCount() {
        return fpsOptions.size();
    }
}
