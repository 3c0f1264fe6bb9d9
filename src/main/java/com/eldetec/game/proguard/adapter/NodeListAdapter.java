/*
 * Lists selectable nodes, each row showing the node's name and its ping time colored by latency
 * band. The list comes from the constructor or from setNodes, which swaps the reference and
 * redraws everything. While a row is pressed, its name turns black, and it returns to white on
 * release or cancel. A completed tap reports the position and node to the listener, if one is set.
 */
package com.eldetec.game.proguard.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.entity.Node_bean;
import com.eldetec.game.proguard.callback.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换节点列表
 */
public class NodeListAdapter extends RecyclerView.Adapter<NodeListAdapter.NodeViewHolder>{

    private List<Node_bean> nodes;
    private OnNodeClickListener listener;

    /**
     * Keeps the given list by reference rather than copying it. Later changes to that list show up
     * only after a notify call.
     */
    public NodeListAdapter(List<Node_bean> nodes){
        this.nodes = nodes;
    }

    public NodeListAdapter(){
        nodes = new ArrayList<>();
    }

    public void setListener(OnNodeClickListener listener){
        this.listener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setNodes(List<Node_bean> nodes) {
        this.nodes = nodes;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_node_list_item, parent, false);
        return new NodeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NodeViewHolder holder, int position) {
        final Node_bean node = nodes.get(position);
        holder.nameText.setText(node.getNodeName());
        // The name is reset to white on every bind. A recycled row that was left black by a press
        // therefore starts clean.
        holder.nameText.setTextColor(Color.WHITE);
        int pingTime = node.getPingResult();
        // Latency bands: 50 ms or less uses the first color, 51 to 100 ms the second, and anything
        // above 100 ms the third. A ping of 75 falls in the middle band and is shown as "75ms".
        if(pingTime <= 50){
            holder.pingText.setTextColor(Color.parseColor("#43A565"));
        }else if(pingTime <= 100){
            holder.pingText.setTextColor(Color.parseColor("#C98441"));
        }else{
            holder.pingText.setTextColor(Color.parseColor("#BF3A41"));
        }
        holder.pingText.setText(pingTime + "ms");

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The press feedback only recolors the name. The ping text keeps its band color
                // throughout.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    holder.nameText.setTextColor(Color.BLACK);
                }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    holder.nameText.setTextColor(Color.WHITE);
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires after ACTION_UP.
                return false;
            }
        });
        holder.itemView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if(listener != null){
                    // The position is the one captured at bind time. It stays correct only while
                    // the list is changed through setNodes, which rebinds every row.
                    listener.onNodeClick(position, node);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    public static class NodeViewHolder extends RecyclerView.ViewHolder{

        private TextView nameText;
        private TextView pingText;

        public NodeViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_nli_name);
            pingText = itemView.findViewById(R.id.tv_nli_num);
        }
    }


    public interface OnNodeClickListener{
        void onNodeClick(int position, Node_bean node);
    }
}
