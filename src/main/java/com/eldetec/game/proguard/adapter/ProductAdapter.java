/*
 * Shows purchasable goods as cards. Each card has a name, a background image loaded from the
 * item's icon, a price, an optional help icon and up to two tags. setGoods copies the given items
 * into the adapter's own list and redraws everything. onBindViewHolder fills each card and builds
 * a fresh TagAdapter for its tags. Tapping a card reports its position and item to the listener,
 * if one is set. Tapping the help icon shows the item's tips in a long-text dialog on the top
 * activity.
 */
package com.eldetec.game.proguard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.entity.ActiveGoodsBean;
import com.misaza.cloudgame.core.entity.TagInfo;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.ImageLoader;
import com.eldetec.game.proguard.ui.DialogLauncher;
import com.eldetec.game.proguard.ui.LoadingManager;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder>{
    /**
     * Used for the toast and for image loading during binding.
     */
    private Context context;
    private List<ActiveGoodsBean> goods;

    public ProductAdapter(Context context){
        this.context = context;
        goods = new ArrayList<>();
    }

    private OnProductClickListener listener;

    @SuppressLint("NotifyDataSetChanged")
    public void setGoods(List<ActiveGoodsBean> goods) {
        if(null == goods) {
            return;
        }
        this.goods.clear();
        this.goods.addAll(goods);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hero_cloud_act_product_item, parent, false);
        return new ProductViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ActiveGoodsBean item = goods.get(position);
        // This toast listener is replaced below whenever tips is non-empty. When tips is empty,
        // the icon is hidden instead.
        holder.helpIcon.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                LoadingManager.getInstance().showToastShort(context, item.getTips());
            }
        });
        holder.nameText.setText(item.getName());
        final String tips = item.getTips();
        // TextUtils.isEmpty covers both null and "" tips. Either way the help icon is removed from
        // layout with GONE.
        if(TextUtils.isEmpty(tips)) {
            holder.helpIcon.setVisibility(View.GONE);
        }else {
            holder.helpIcon.setVisibility(View.VISIBLE);
            holder.helpIcon.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    DialogLauncher.getInstance().showLongText(DeviceUtils.getTopActivity(), item.getName(), tips);
                }
            });
        }
        // The placeholder is set first so that a recycled card does not show the previous item's
        // image while the new one loads.
        holder.background.setImageResource(R.drawable.hp_p_act_product_bg);
        ImageLoader.loadImage(context, item.getIcon(), R.drawable.hp_p_act_product_bg, holder.background);

        // The amount is prefixed with the fullwidth currency sign U+FFE5.
        holder.priceText.setText("\uffe5" + item.getAmount());
        holder.itemView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // The position is fixed at bind time. setGoods rebinds every row, so it stays
                // current after list replacement.
                if(listener != null) {
                    listener.onProductClick(position, item);
                }
            }
        });
        final TagInfo tag1 = item.getTag1();
        final TagInfo tag2 = item.getTag2();
        // The tag list is hidden only when both tags are null. With one tag present, that tag
        // alone is shown.
        if(tag1 == null && tag2 == null) {
            holder.tagList.setVisibility(View.GONE);
        }else {
            holder.tagList.setVisibility(View.VISIBLE);
            List<TagInfo> tagList = new ArrayList<>();
            // tag2 is added before tag1, so it appears first. Each tag's type is set on the item's
            // own TagInfo object, 2 for tag2 and 1 for tag1, before it is handed to TagAdapter.
            if( tag2 != null) {
                tag2.setType(2);
                tagList.add(tag2);
            }
            if(tag1 != null) {
                tag1.setType(1);
                tagList.add(tag1);
            }

            // Each bind creates a new TagAdapter for this card's list, so recycled cards never
            // keep the previous item's tags.
            TagAdapter tagAdapter = new TagAdapter(tagList);
            holder.tagList.setAdapter(tagAdapter);
            holder.tagList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        }
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    public void setListener(OnProductClickListener listener) {
        this.listener = listener;
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder{

        private TextView nameText;
        private ImageView background;
        private TextView priceText;
        private ListView tagList;
        private ImageView helpIcon;
        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            helpIcon = itemView.findViewById(R.id.iv_pa_help);
            background = itemView.findViewById(R.id.iv_pa_bg);
            nameText = itemView.findViewById(R.id.tv_pa_name);
            priceText = itemView.findViewById(R.id.tv_pa_price);
            tagList = itemView.findViewById(R.id.lv_tags);
        }
    }


    public interface OnProductClickListener{
        void onProductClick(int position, ActiveGoodsBean item);
    }
}
