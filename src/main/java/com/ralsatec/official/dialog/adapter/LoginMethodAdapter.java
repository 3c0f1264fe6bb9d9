/*
 * Renders a list of LoginMethod entries as rounded rows filled with each entry's background color.
 * getView picks one of two looks per row: an entry with one special name shows only an image, and
 * any other shows an icon with a colored name. Items come from the caller's list as given. Views
 * are reused through the LoginMethodHolder stored in each row's tag.
 */
package com.ralsatec.official.dialog.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.data.LoginMethod;
import com.ralsatec.official.util.ResourceIdResolver;

import java.util.List;

/**
 * 登陆方式列表的adapter
 */
public class LoginMethodAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list, not copied. getName must be non-null for every entry, since getView calls
     * equals on it.
     */
    private List<LoginMethod> items;

    public LoginMethodAdapter(Context context, List<LoginMethod> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Filled from the tag of a recycled view, or built fresh when a new row is inflated.
        LoginMethodHolder holder;
        if (convertView == null) {
            holder = new LoginMethodHolder();
            // With no parent given, the attach flag has no effect and the inflated row itself is
            // returned.
            convertView = LayoutInflater.from(context).inflate(ResourceIdResolver.resolveId(context, R.layout.zzsdk_item_login_method), null, true);
            holder.setIconView((ImageView) convertView.findViewById(ResourceIdResolver.resolveId(context, R.id.img_item_login_icon)));
            holder.setTapView((ImageView) convertView.findViewById(ResourceIdResolver.resolveId(context, R.id.img_item_login_tap)));
            holder.setNameView((TextView) convertView.findViewById(ResourceIdResolver.resolveId(context, R.id.txt_item_login_name)));
            holder.setContainerView((FrameLayout) convertView.findViewById(ResourceIdResolver.resolveId(context, R.id.ll_item_login_method)));
            convertView.setTag(holder);
        }else{
            holder = (LoginMethodHolder) convertView.getTag();
        }
        LoginMethod item = items.get(position);
        // Exact, case-sensitive name match. Both branches set the visibility of all three views,
        // so a recycled row never keeps the other look.
        if (item.getName().equals("TapTap")){
            holder.getIconView().setVisibility(View.GONE);
            holder.getTapView().setVisibility(View.VISIBLE);
            holder.getNameView().setVisibility(View.GONE);
            // Here the icon resource goes in as the image; in the other branch it becomes the
            // background.
            holder.getTapView().setImageResource(item.getIconRes());

        }else{
            holder.getIconView().setVisibility(View.VISIBLE);
            holder.getTapView().setVisibility(View.GONE);
            holder.getNameView().setVisibility(View.VISIBLE);

            holder.getIconView().setBackgroundResource(item.getIconRes());
            holder.getNameView().setText(item.getName());
            // The text color comes from the item, so rows can differ in name color as well as
            // fill.
            holder.getNameView().setTextColor(item.getTextColor());
        }

        // A new drawable is built on each bind. With a radius of 100 px, a row up to 200 px tall
        // gets fully rounded ends; a 96 px row, for example, becomes a pill.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(item.getBgColor());
        drawable.setCornerRadius(100);
        holder.getContainerView().setBackground(drawable);


        return convertView;
    }

    /**
     * Holds one row's four views; each setter stores the view and returns it.
     */
    public class LoginMethodHolder {
        /**id为img_item_login_icon*/
        private ImageView iconView;
        /**id为img_item_login_tap*/
        private ImageView tapView;
        /**id为txt_item_login_name*/
        private TextView nameView;
        /**id为ll_item_login_method*/
        private FrameLayout containerView;
        public LoginMethodHolder() {
        }
        public ImageView getIconView() {
            return this.iconView;
        }
        public ImageView getTapView() {
            return this.tapView;
        }
        public TextView getNameView() {
            return this.nameView;
        }
        public FrameLayout getContainerView() {
            return this.containerView;
        }
        public ImageView setIconView(ImageView iconView) {
            this.iconView = iconView;
            return iconView;
        }
        public ImageView setTapView(ImageView tapView) {
            this.tapView = tapView;
            return tapView;
        }
        public TextView setNameView(TextView nameView) {
            this.nameView = nameView;
            return nameView;
        }
        public FrameLayout setContainerView(FrameLayout containerView) {
            this.containerView = containerView;
            return containerView;
        }
    }
}
