/*
 * Shows a picker with three fixed display modes, CLOSE, Simple and Full, as RecyclerView rows in
 * which one row is highlighted. At construction the mode saved in SpUtil's net-display setting
 * picks the starting row, and the first row is the fallback. A position-to-Boolean map records the
 * highlighted row. selectPosition rewrites that map completely, and onBindViewHolder reads it to
 * choose the selected or normal style. A tap moves the highlight, redraws all rows and then
 * reports the position and ViewMode to the listener, if one is set.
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
import com.eldetec.game.proguard.model.ViewMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModeAdapter extends RecyclerView.Adapter<ModeAdapter.ModeViewHolder>{
    /**
     * 模式选择回调
     */
    public interface OnModeSelectedListener{
        void onSelected(int position, ViewMode mode);
    }
    private OnModeSelectedListener listener;
    public void setListener(OnModeSelectedListener listener){
        this.listener = listener;
    }
    /**
     * 模式ViewHolder
     */
    public static class ModeViewHolder extends RecyclerView.ViewHolder{
        private TextView descText;
        public ModeViewHolder(@NonNull View itemView) {
            super(itemView);
            // Sets the width of the row's existing layout params to 142 before the label is looked
            // up.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if(lp == null){
                lp = new ViewGroup.LayoutParams(142, ViewGroup.LayoutParams.WRAP_CONTENT);
            }else{
                lp.width = 142;
            }
            descText = itemView.findViewById(R.id.tv_si_desc);
        }
    }
    // 模式列表
    private List<ViewMode> modes;
    // 存储当前选择的内容
    private final Map<Integer, Boolean> selection = new HashMap<>();
    public ModeAdapter(){
        loadModes();
    }
    /**
     * 加载视图模式列表
     */
    private void loadModes(){
        modes = new ArrayList<>();
        modes.add(ViewMode.CLOSE);
        modes.add(ViewMode.Simple);
        modes.add(ViewMode.Full);
        // Default to row 0 so that a saved mode other than the three listed, or null, still leaves
        // a highlighted row.
        selectPosition(0);
        ViewMode mode = SpUtil.getNetDisplayEnum();
        // List order fixes the indices: CLOSE is 0, Simple is 1 and Full is 2. Reordering the adds
        // above means changing these numbers too.
        if(mode == ViewMode.CLOSE){
            selectPosition(0);
        }else if(mode == ViewMode.Simple){
            selectPosition(1);
        }else if(mode == ViewMode.Full){
            selectPosition(2);
        }
    }
    /**
     * 创建ViewHolder
     */
    @NonNull
    @Override
    public ModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_float_switch_item, parent, false);
        return new ModeViewHolder(itemView);
    }

    /**
     * 绑定视图模式
     */
    @Override
    public void onBindViewHolder(@NonNull ModeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final ViewMode mode = modes.get(position);
        final Boolean selected = selection.get(position);
        holder.descText.setText(mode.getName());
        // Boolean.TRUE.equals treats a null map entry as unselected instead of failing on
        // unboxing.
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
                // The order matters: the map changes first so the full redraw shows the new
                // highlight, and only then is the listener called.
                selectPosition(position);
                notifyDataSetChanged();
                if(listener != null){
                    listener.onSelected(position, mode);
                }
            }
        });
    }

    /**
     * 选中指定位置的模式
     */
    private void selectPosition(int position){
        // Clears every other row while setting the chosen one, so at most one entry is true. For
        // example, selectPosition(2) leaves {0=false, 1=false, 2=true}.
        for(int i = 0; i < modes.size(); i++){
            if(i == position){
                selection.put(i, true);
            }else{
                selection.put(i, false);
            }
        }
    }

    /**
     * 获取模式数量
     */
    @Override
    public int getItemCount() {
        return modes.size();
    }
}
