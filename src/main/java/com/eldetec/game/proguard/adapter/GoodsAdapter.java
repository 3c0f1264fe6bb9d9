/*
 * RecyclerView adapter that shows TimeGoodsBean products, each as a card with a name, up to two
 * tags, a description, a price and an image. setGoods copies a new list in and refreshes every
 * row. onBindViewHolder fills a recycled GoodsViewHolder from one item. It attaches a help-icon
 * click that opens the item's tips through DialogLauncher, and a card click that goes to the
 * OnItemClickListener. The listener can be set or changed at any time, because it is read only
 * when a click happens.
 */
package com.eldetec.game.proguard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.entity.TimeGoodsBean;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.ImageLoader;
import com.eldetec.game.proguard.ui.DialogLauncher;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {
    public Context context;
    /**
     * Owned by the adapter and never replaced; only setGoods changes its contents.
     */
    public List<TimeGoodsBean> goods;
    public OnItemClickListener listener;

    public GoodsAdapter(Context context) {
        this.context = context;
        goods = new ArrayList<TimeGoodsBean>();
    }

    /**
     * A null list is ignored and the current items stay. Otherwise the items are copied into the
     * adapter's own list, so later changes to the caller's list do not show until setGoods is
     * called again, and every row is redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setGoods(List<TimeGoodsBean> goods) {
        if (goods == null) {
            return;
        }
        this.goods.clear();
        this.goods.addAll(goods);
        notifyDataSetChanged();
    }

    /**
     * Every view is reset on each bind because the holder may have shown another item: texts are
     * set even when empty, and visibilities are set in both branches.
     */
    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final TimeGoodsBean item = goods.get(position);
        // The handler captures this item, so the dialog shows the name and tips of the item bound
        // here, opened on whatever activity is on top at click time.
        holder.getHelpIcon().setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                DialogLauncher.getInstance().showLongText(DeviceUtils.getTopActivity(), item.getName(), item.getTips());
            }
        });
        holder.getNameText().setText(item.getName());
        // Items with empty or null tips hide the help icon.
        if (TextUtils.isEmpty(item.getTips())) {
            holder.getHelpIcon().setVisibility(View.GONE);
        } else {
            holder.getHelpIcon().setVisibility(View.VISIBLE);
        }
        ArrayList<String> tags = item.getTags();
        // Only giftType 1 shows the spacer and the second tag and uses the hp_p_time_cwk_bg
        // drawable. Any other value hides both and uses hp_p_time_normal_bg.
        if (item.getGiftType() == 1) {
            holder.getSpace().setVisibility(View.VISIBLE);
            holder.getTag2Text().setVisibility(View.VISIBLE);
            // Example: tags ["A"] gives tag1 "A" and an empty tag2; a null tag list gives two
            // empty tags.
            if (tags != null && tags.size() > 1) {
                holder.getTag2Text().setText(tags.get(1));
            } else {
                holder.getTag2Text().setText("");
            }
            // The drawable is set first and then passed to ImageLoader.loadImage along with the
            // icon. This way the view holds this item's drawable, not a recycled item's image,
            // before the load call.
            holder.getBackgroundIcon().setImageResource(R.drawable.hp_p_time_cwk_bg);
            ImageLoader.loadImage(context, item.getIcon(), R.drawable.hp_p_time_cwk_bg, holder.getBackgroundIcon());
        } else {
            holder.getSpace().setVisibility(View.GONE);
            holder.getTag2Text().setVisibility(View.GONE);
            holder.getBackgroundIcon().setImageResource(R.drawable.hp_p_time_normal_bg);
            ImageLoader.loadImage(context, item.getIcon(), R.drawable.hp_p_time_normal_bg, holder.getBackgroundIcon());
        }
        if (tags != null && tags.size() > 0) {
            holder.getTag1Text().setText(tags.get(0));
        } else {
            holder.getTag1Text().setText("");
        }
        holder.getDescText().setText(item.getValTips());

        // Puts the fullwidth currency sign U+FFE5 before the amount; for example, an amount of 30
        // shows as that sign followed by 30.
        holder.getPriceText().setText("\uffe5" + item.getAmount());
        holder.itemView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The listener is read at click time and may be null, in which case the click does
                // nothing. It receives the position captured at bind time along with the item.
                if (getListener() != null) {
                    getListener().onItemClick(position, item);
                }
            }
        });
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent so the parent's layout parameters apply, but not attached,
        // because RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hero_cloud_time_product_item_new, parent, false);
        return new GoodsViewHolder(v);
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    /**
     * Looks up each child view once at creation, so binding needs no findViewById calls.
     */
    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        public ImageView helpIcon;
        public ImageView backgroundIcon;
        public TextView nameText;
        public TextView tag1Text;
        public View space;
        public TextView tag2Text;
        public TextView descText;
        public TextView priceText;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            helpIcon = itemView.findViewById(R.id.iv_pi_help);
            backgroundIcon = itemView.findViewById(R.id.iv_pi_bg);
            nameText = itemView.findViewById(R.id.tv_pi_name);
            tag1Text = itemView.findViewById(R.id.tv_pi_1);
            space = itemView.findViewById(R.id.v_pi_space);
            tag2Text = itemView.findViewById(R.id.tv_pi_2);
            descText = itemView.findViewById(R.id.tv_pi_desc);
            priceText = itemView.findViewById(R.id.tv_pi_price);
        }

        public ImageView getHelpIcon() {
            return helpIcon;
        }

        public ImageView getBackgroundIcon() {
            return backgroundIcon;
        }


        public TextView getNameText() {
            return nameText;
        }

        public TextView getTag1Text() {
            return tag1Text;
        }

        public View getSpace() {
            return space;
        }

        public TextView getTag2Text() {
            return tag2Text;
        }

        public TextView getDescText() {
            return descText;
        }

        public TextView getPriceText() {
            return priceText;
        }
    }

    /**
     * Receives the bound position and item when a card is clicked.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position, TimeGoodsBean goods);
    }
}
