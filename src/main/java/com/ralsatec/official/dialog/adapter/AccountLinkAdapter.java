/*
 * Feeds a list view with account-link rows, each showing a platform icon, a name and a status
 * label. The label's text, color and click action come from two flags on the row's
 * LinkPlatformItemInfo. Rows are filled through setItems or replaceItem, and both end in
 * notifyDataSetChanged. getView looks up layout, view and color ids by name through ResourceLookup
 * each time a row is bound. Taps on the status label go to the LinkActionListener set with
 * setListener: onBind for unbound platforms and onUnbind for bound ones.
 */
package com.ralsatec.official.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.official.data.LinkPlatformItemInfo;
import com.ralsatec.official.login.ChannelUiHelper;
import com.ralsatec.official.util.ResourceLookup;

import java.util.ArrayList;
import java.util.List;

public class AccountLinkAdapter extends BaseAdapter {

    /**
     * Receives taps on a row's status label; onBind also gets the row position, which is the index
     * replaceItem expects.
     */
    public interface LinkActionListener {
        void onBind(int pos, LinkPlatformItemInfo info);

        void onUnbind(LinkPlatformItemInfo info);
    }

    public static class ViewHolder {
        ImageView platformIcon;
        TextView platformName;
        TextView linkType;
    }

    private Context context;
    /**
     * Owned by the adapter: setItems copies entries into this list instead of keeping the caller's
     * list.
     */
    private List<LinkPlatformItemInfo> items;
    private LinkActionListener listener;
    /**
     * Reassigned on every getView call, so it only holds the holder of the row bound last; the
     * click handlers capture the item, not this field.
     */
    ViewHolder holder = null;
    public AccountLinkAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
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

    /**
     * Reuses the ViewHolder tagged on convertView when one is given; otherwise inflates the item
     * layout and caches its three views in a new holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup container) {

        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context,"zzsdk_adapter_account_center_link_item"),container,false);
            holder.platformIcon = (ImageView)convertView.findViewById(ResourceLookup.getViewId(context,"zzsdk_img_platform"));
            holder.platformName = (TextView)convertView.findViewById(ResourceLookup.getViewId(context,"zzsdk_txt_platform"));
            holder.linkType = (TextView)convertView.findViewById(ResourceLookup.getViewId(context,"zzsdk_txt_link_type"));
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }

        final LinkPlatformItemInfo item = items.get(position);
        int resId = ChannelUiHelper.getInstance().getLoginTypeIcon(context, item.getItemId());
        holder.platformIcon.setBackgroundResource(resId);
        holder.platformName.setText(item.getItemName());
        // Four outcomes: bound and unbindable gives a clickable label that calls onUnbind; bound
        // only gives a plain label; unbound but bindable gives a clickable label that calls onBind
        // with this position; anything else gives a plain label. The plain branches set a null
        // click listener so a recycled row does not keep the previous item's handler.
        if (item.getBindStatus()){
            if (item.getUnbindUseful()){
                holder.linkType.setText("解绑");
                holder.linkType.setTextColor(context.getColor(ResourceLookup.getColorId(context,"zzsdk_link_unbind_txt_color_v2")));
                holder.linkType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // listener stays null until setListener is called with a value, and taps
                        // are dropped until then.
                        if (listener != null){
                            listener.onUnbind(item);
                        }
                    }
                });
            }
            else{
                holder.linkType.setText("已绑定");
                holder.linkType.setTextColor(context.getColor(ResourceLookup.getColorId(context,"zzsdk_link_notbind_txt_color_v2")));
                holder.linkType.setOnClickListener(null);
            }
        }
        else{
            if (item.getCanBindPlat()){
                holder.linkType.setText("去绑定");
                holder.linkType.setTextColor(context.getColor(ResourceLookup.getColorId(context,"zzsdk_link_unbind_txt_color_v2")));
                holder.linkType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            listener.onBind(position, item);
                        }
                    }
                });
            }
            else{
                holder.linkType.setText("未绑定");
                holder.linkType.setTextColor(context.getColor(ResourceLookup.getColorId(context,"zzsdk_link_notbind_txt_color_v2")));
                holder.linkType.setOnClickListener(null);
            }
        }
        return convertView;
    }

    /**
     * 指定索引替换一个新的数据源
     */
    public void replaceItem(int pos, LinkPlatformItemInfo item){
        // Out-of-range positions are ignored. For pos 1 in [A, B, C] the copy becomes [A, item,
        // C], which setItems then installs and redraws.
        if (pos < items.size() && pos >= 0){
            List<LinkPlatformItemInfo> copyList = new ArrayList<>();
            for (int i = 0 ; i < items.size(); i++){
                if (i == pos){
                    copyList.add(item);
                }
                else{
                    copyList.add(items.get(i));
                }
            }
            setItems(copyList);
        }
    }

    public void setListener(LinkActionListener listener) {
        // A null argument is ignored, so an existing listener can't be removed this way.
        if (listener != null){
            this.listener = listener;
        }
    }

    public void setItems(List<LinkPlatformItemInfo> items) {
        // Null or empty input leaves the current rows unchanged, so the list can't be cleared
        // through this method.
        if (items != null && !items.isEmpty()){
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
}
