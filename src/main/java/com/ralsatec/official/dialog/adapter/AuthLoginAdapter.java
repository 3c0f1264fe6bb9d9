/*
 * Lists login options, each row showing an item's icon and name, from a list the adapter owns.
 * setItems replaces the contents and invalidates the data set. getView inflates a row once, keeps
 * its views in a ViewHolder stored as the row's tag, and reuses that holder for recycled rows.
 */
package com.ralsatec.official.dialog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.official.data.LoginItem;
import com.ralsatec.official.util.ResourceIdResolver;

import java.util.ArrayList;
import java.util.List;

public class AuthLoginAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned list; it changes only through setItems, which copies the given elements in.
     */
    private final List<LoginItem> items;

    public AuthLoginAdapter(Context context) {
        this.context = context;
        items = new ArrayList<LoginItem>();
    }

    public LoginItem getEntry(int position) {
        return items.get(position);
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
        // Ids are plain positions, so they do not stay tied to an item across setItems calls.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, ResourceIdResolver.getLayoutId(context, "zzsdk_item_auth_login"), null);
            holder = new ViewHolder();
            holder.root = view;
            holder.icon = (ImageView) view.findViewById(ResourceIdResolver.getIdResource(context, "zzsdk_auth_icon"));
            holder.nameText = (TextView) view.findViewById(ResourceIdResolver.getIdResource(context, "zzsdk_tv_name"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        LoginItem loginItem = items.get(position);
        holder.icon.setImageResource(loginItem.getIconRes());
        holder.nameText.setText(loginItem.getName());

        return view;
    }

    public void setItems(List<LoginItem> items2) {
        this.items.clear();
        this.items.addAll(items2);
        // Invalidated rather than changed, which tells the attached list the old data is no longer
        // valid.
        notifyDataSetInvalidated();
    }

    public static class ViewHolder {
        public ImageView icon;
        public View root;
        public TextView nameText;
    }
}
