/*
 * Lists vouchers the user can obtain. Each row shows the name, an end time, a threshold line built
 * from maxAmount and reduceAmount, and the reduce amount. getView reuses recycled rows through a
 * tag-held holder, and binds the item at the given position each time.
 */
package com.ralsatec.official.pay.voucher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsatec.official.entity.result.BenefitNoteResult;
import com.ralsatec.official.util.ResourceIdResolver;

import java.util.List;

public class VoucherGetAdapter extends BaseAdapter {
    /**
     * The caller's list is used directly, so any change to it needs notifyDataSetChanged.
     */
    private final List<BenefitNoteResult.BenefitNote> items;
    private Context context;

    public VoucherGetAdapter(Context context, List<BenefitNoteResult.BenefitNote> items) {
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
        // Row ids are positions, not item identities.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // Views are inflated and looked up only for a new row; recycled rows take their holder
        // from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, ResourceIdResolver.getLayoutId(context, "zzsdk_dialog_pay_voucher_get_item"), null);

            holder = new ItemHolder();

            holder.title = (TextView) convertView.findViewById(ResourceIdResolver.getIdResource(context, "zzsdk_voucher_title"));
            holder.date = (TextView) convertView.findViewById(ResourceIdResolver.getIdResource(context, "zzsdk_voucher_date"));
            holder.desc = (TextView) convertView.findViewById(ResourceIdResolver.getIdResource(context, "zzsdk_voucher_desc"));
            holder.amount = (TextView) convertView.findViewById(ResourceIdResolver.getIdResource(context, "zzsdk_voucher_amount"));
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }


        final BenefitNoteResult.BenefitNote item = (BenefitNoteResult.BenefitNote) getItem(position);
        holder.title.setText(item.name);
        holder.date.setText(String.format("截止时间：%s", item.endAt));
        // For example, maxAmount 100 and reduceAmount 10 give "满100减10". The amount view below
        // shows reduceAmount unchanged.
        holder.desc.setText(String.format("满%s减%s", item.maxAmount, item.reduceAmount));
        holder.amount.setText(item.reduceAmount);

        return convertView;
    }

    public static class ItemHolder {
        public TextView title;
        public TextView date;
        public TextView desc;
        public TextView amount;
    }
}
