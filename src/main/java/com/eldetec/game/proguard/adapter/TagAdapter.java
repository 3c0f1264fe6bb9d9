/*
 * BaseAdapter that shows a list of TagInfo entries as tag views, each made of a background image,
 * an icon and a name. getView inflates a view and a TagViewHolder only when no view is offered for
 * reuse, and stores the holder in the view's tag. On reuse it reads the holder back, then fills in
 * the entry at that position.
 */
package com.eldetec.game.proguard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.entity.TagInfo;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends BaseAdapter {
    public List<TagInfo> tags;
    public TagAdapter(List<TagInfo> tags){
        this.tags = tags;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if( tags == null ){
            this.tags = new ArrayList<TagInfo>();
        }
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than tag identity.
        return position;
    }

    /**
     * A shared field that every getView call overwrites; it only holds the holder of the view
     * currently being filled.
     */
    public TagViewHolder holder = null;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if( convertView == null ){
            holder = new TagViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hero_cloud_product_tag_item, null);
            holder.background = convertView.findViewById(R.id.iv_tag_bg);
            holder.icon = convertView.findViewById(R.id.iv_tag_icon);
            holder.name = convertView.findViewById(R.id.tv_tag_name);
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }

        TagInfo tag = tags.get(position);
        // Type 2 uses the hp_p_tag_ys_bg drawable and any other type uses hp_p_tag_yk_bg. The same
        // drawable is passed to ImageLoader.loadImage for the icon, with the top activity as the
        // context.
        if( tag.getType() == 2 ) {
            holder.background.setImageResource(R.drawable.hp_p_tag_ys_bg);
            ImageLoader.loadImage(DeviceUtils.getTopActivity(), tag.getIcon(), R.drawable.hp_p_tag_ys_bg, holder.icon);
        } else {
            holder.background.setImageResource(R.drawable.hp_p_tag_yk_bg);
            ImageLoader.loadImage(DeviceUtils.getTopActivity(), tag.getIcon(), R.drawable.hp_p_tag_yk_bg, holder.icon);
        }

        holder.name.setText(tag.getName());

        return convertView;
    }

    public static class TagViewHolder{
        public ImageView background;
        public TextView name;
        public ImageView icon;
    }
}
