/*
 * Lists activity entries in a ListView. Each row shows the name, a start-to-end date range, a
 * subtitle and the obtain rule. Each row also has a collapsible detail section with the use rule
 * and an optional remark. Tapping a row flips the item's flag and shows or hides that section. The
 * flag lives on the data item, so the expanded state survives row recycling.
 */
package com.ralsatec.official.pay.voucher;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsatec.official.entity.result.BenefitsResult;
import com.ralsatec.official.util.ResourceIdResolver;

import java.util.List;

public class VoucherActivityAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is used as is, not copied; after changing it the caller must call
     * notifyDataSetChanged.
     */
    private final List<BenefitsResult.ActivityInfo2> items;

    public VoucherActivityAdapter(Context context, List<BenefitsResult.ActivityInfo2> items) {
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
        // Row ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookup happen only when no recycled view is given; the holder is kept
        // in the view's tag for reuse.
        if (convertView == null) {
            convertView = View.inflate(context, ResourceIdResolver.getLayoutId(context, "zzsdk_dialog_pay_voucher_act_item"), null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(ResourceIdResolver.getIdResource(context, "item_title"));
            holder.date = (TextView) convertView.findViewById(ResourceIdResolver.getIdResource(context, "item_date"));
            holder.content = (TextView) convertView.findViewById(ResourceIdResolver.getIdResource(context, "item_content"));
            holder.role = (TextView) convertView.findViewById(ResourceIdResolver.getIdResource(context, "item_role"));
            holder.detailLayout = (ViewGroup) convertView.findViewById(ResourceIdResolver.getIdResource(context, "item_detail_layout"));
            holder.roleDetail = (TextView) convertView.findViewById(ResourceIdResolver.getIdResource(context, "item_role_detail"));
            holder.roleTip = (TextView) convertView.findViewById(ResourceIdResolver.getIdResource(context, "item_role_tip"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BenefitsResult.ActivityInfo2 info = (BenefitsResult.ActivityInfo2) getItem(position);
        final ViewHolder boundHolder = holder;
        // The listener is set again on every bind, because a recycled view may now show a
        // different item. It captures this bind's item and holder.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag on the model, not on the view, keeps the state tied to the
                // item when its view is reused elsewhere.
                info.flag = !info.flag;
                boundHolder.detailLayout.setVisibility(info.flag ? View.VISIBLE : View.GONE);
            }
        });

        // Visibility is applied on every bind; otherwise a recycled row would keep the previous
        // item's expanded state.
        holder.detailLayout.setVisibility(info.flag ? View.VISIBLE : View.GONE);

        holder.title.setText(info.name);

        // With startTime A and endTime B this shows "活动时间：A至B"; the values are inserted unchanged.
        holder.date.setText(String.format("活动时间：%s至%s", info.startTime, info.endTime));

        holder.content.setText(info.subTitle);

        holder.role.setText(String.format("领取规则：%s", info.obtainRule));

        holder.roleDetail.setText(String.format("使用规则：%s", info.useRule));

        // An empty or null remark hides the tip and clears its text, so a recycled row shows no
        // stale remark.
        if (TextUtils.isEmpty(info.remark)) {
            holder.roleTip.setVisibility(View.GONE);
            holder.roleTip.setText(null);
        } else {
            holder.roleTip.setVisibility(View.VISIBLE);
            holder.roleTip.setText(info.remark);
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView date;
        public TextView content;
        public ViewGroup detailLayout;
        public TextView title;
        public TextView role;
        public TextView roleDetail;
        public TextView roleTip;
    }
}
