/*
 * Backs a single-choice list of pay channels, shown with a checkbox on each row. setItems replaces
 * the contents, and getView inflates the zzsdk_item_pay_list layout by name and binds each row's
 * icon from its payType, its name and its checked state. Tapping a row calls setSelectedPosition,
 * which redraws every row so that only the tapped one is checked, and getSelectedItem reads that
 * choice back.
 */
package com.ralsatec.official.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.official.data.PayChannel;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ErrorCodes.DrawableResource;

import java.util.ArrayList;
import java.util.List;

public class PayListAdapter extends BaseAdapter {

    private Context context;
    private final List<PayChannel> items;
    private int selectedPosition = -1;

    /**
     * items starts empty and stays empty until setItems is called.
     */
    public PayListAdapter(Context context, int style) {
        this.context = context;
        items = new ArrayList<PayChannel>();
    }

    /**
     * -1 means nothing is selected. Any other value indexes items directly, and a value beyond the
     * current list gives null.
     */
    public PayChannel getSelectedItem() {
        return selectedPosition != -1 && selectedPosition < items.size() ? items.get(selectedPosition) : null;
    }

    public PayChannel getPayItem(int index) {
        // Unlike getSelectedItem, this has no bounds check and throws for an index outside the
        // list.
        return items.get(index);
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
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PayItemHolder viewHodler;
        // Views are looked up by resource name once per new row and cached in a PayItemHolder kept
        // as the row's tag.
        if (convertView == null) {
            Context context = this.context;
            View convertView1 = View.inflate(context, ResourceIdResolver.getLayoutId(context, "zzsdk_item_pay_list"), null);

            viewHodler = new PayItemHolder();
            viewHodler.rootView = convertView1;

            viewHodler.iconView = (ImageView) convertView1.findViewById(ResourceIdResolver.getIdResource(context, "zzsdk_iv_pay_icon"));
            viewHodler.checkBox = (CheckBox) convertView1.findViewById(ResourceIdResolver.getIdResource(context, "zzsdk_ck_pay_list"));
            viewHodler.nameView = (TextView) convertView1.findViewById(ResourceIdResolver.getIdResource(context, "zzsdk_tv_pay_name"));

            convertView1.setTag(viewHodler);
            convertView = convertView1;
        } else {
            viewHodler = (PayItemHolder) convertView.getTag();
        }

        // The click listener is set again on every bind so a reused row selects its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
            }
        });
        // When payType has no matching drawable, the icon is left unchanged and keeps whatever the
        // view showed before.
        DrawableResource iconId = DrawableResource.fromCode(getPayItem(position).payType);
        if (iconId != null) {
            viewHodler.iconView.setBackgroundDrawable(iconId.getDrawable(context));
        }
        viewHodler.nameView.setText(getPayItem(position).name);
        viewHodler.checkBox.setChecked(position == selectedPosition);
        return convertView;
    }

    /**
     * The position is stored without a range check; getSelectedItem returns null when it falls
     * outside the list.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The given items are copied into this adapter's own list, so later changes to the caller's
     * list do not affect it; the selected position is kept as it was.
     */
    public void setItems(List<PayChannel> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetInvalidated();
    }

    public static class PayItemHolder {
        public ImageView iconView;
        public CheckBox checkBox;
        public TextView nameView;
        public View rootView;
    }
}
