/*
 * Shows named Option rows as a RecyclerView list in which the tapped row is highlighted. The
 * backing list starts empty, and the selection map starts empty as well, so no row is highlighted
 * before the first tap. Each row is sized from a dimension resource rather than a fixed number. A
 * tap rewrites the position-to-Boolean selection map, redraws all rows and then reports the
 * position and Option to the listener, if one is set.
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
import com.eldetec.game.proguard.model.Option;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder>{
    public interface OnOptionSelectedListener{
        void onSelected(int position, Option option);
    }
    private OnOptionSelectedListener listener;
    public void setListener(OnOptionSelectedListener listener){
        this.listener = listener;
    }
    public static class OptionViewHolder extends RecyclerView.ViewHolder{
        private TextView descText;
        public OptionViewHolder(@NonNull View itemView) {
            super(itemView);
            // Sets the existing layout params' width from the px_172 dimension resource, converted
            // to whole pixels by getDimensionPixelOffset.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if(lp == null){
                lp = new ViewGroup.LayoutParams(itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.px_172), ViewGroup.LayoutParams.WRAP_CONTENT);
            }else{
                lp.width = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.px_172);
            }
            descText = itemView.findViewById(R.id.tv_si_desc);
        }
    }
    private List<Option> items;
    /**
     * Maps row position to selected state. With no entry, a row is drawn in the normal style,
     * because only Boolean.TRUE selects.
     */
    private final Map<Integer, Boolean> selection = new HashMap<>();
    public OptionAdapter(){
        initItems();
    }
    private void initItems(){
        // Starts with an empty list, so getItemCount returns 0 and the map holds no entries.
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_float_switch_item, parent, false);
        return new OptionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final Option option = items.get(position);
        final Boolean selected = selection.get(position);
        holder.descText.setText(option.getName());
        // A row whose map value is false, or absent, gets the normal background and translucent
        // white text.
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
                // The map is written before the redraw so that rebinding picks up the new state.
                // The listener is told last.
                selectPosition(position);
                notifyDataSetChanged();
                if(listener != null){
                    listener.onSelected(position, option);
                }
            }
        });
    }
    private void selectPosition(int position){
        // Only indices below items.size() are written, so with an empty list this does nothing and
        // the map stays empty.
        for(int i = 0; i < items.size(); i++){
            if(i == position){
                selection.put(i, true);
            }else{
                selection.put(i, false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
