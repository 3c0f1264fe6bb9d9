/*
 * Builds recharge-channel rows entirely in code: an icon, a title, a recommend label and a check
 * image on the right. The adapter holds the channel array directly; setChannels swaps it and
 * setSelectedPosition moves the check, and both make the list redraw. getView builds the view tree
 * and a RechargeItemHolder the first time a row is created, then binds it; reused rows are only
 * rebound through the holder. style 2 changes the margins and, on rows created at even positions,
 * adds a thin view at the right edge.
 */
package com.ralsatec.official.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.data.PayChannel;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.util.CcDimen;
import com.ralsatec.official.util.CcPadding;
import com.ralsatec.official.util.DensityUtil;
import com.ralsatec.official.util.FlagHolder;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.TextSizeStyle;
import com.ralsatec.official.util.ErrorCodes.DrawableResource;
import com.ralsatec.official.util.ErrorCodes.MessageKey;

public class RechargeListAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null; getCount, getItem and getView all treat null as an empty list.
     */
    private PayChannel[] channels;
    private int panelHeight;
    /**
     * -1 means no channel is checked.
     */
    private int selectedPosition = -1;
    private int style;

    public RechargeListAdapter(Context context, PayChannel[] channels, int style) {
        this.context = context;
        // The row height is converted to pixels once, here, and reused for every new row.
        panelHeight = CcDimen.CC_SPACE_PANEL_HEIGHT.toPixels();
        this.channels = channels;
        this.style = style;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null array or for a position outside 0 to length - 1 instead of
        // throwing.
        return channels == null || position < 0 || position >= channels.length ? null : channels[position];
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With no channels, the given convertView is returned unchanged, and it may be null.
        if (channels == null) {
            return convertView;
        }
        // A reused view is assumed to be a RelativeLayout created by this method, with its holder
        // as its tag.
        RelativeLayout rootLayout = (RelativeLayout) convertView;
        if (rootLayout == null) {
            RechargeItemHolder viewHodler = new RechargeItemHolder();
            rootLayout = new RelativeLayout(context);
            rootLayout.setTag(viewHodler);
            rootLayout.setGravity(Gravity.CENTER_VERTICAL);
            rootLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, panelHeight));

            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            rootLayout.addView(layout);

            ImageView iconView = new ImageView(context);

            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(CcDimen.CC_IMAGE_HEIGHT_2.toPixels(), CcDimen.CC_IMAGE_HEIGHT_2.toPixels());
            // With style 2 the icon gets 8dp margins on both sides; with any other style it gets
            // only a 15dp margin on the right.
            if (style == 2) {
                int padding = DensityUtil.dpToPixels(context, 8);
                iconLayoutParams.setMargins(padding, 0, padding, 0);
            } else {
                iconLayoutParams.setMargins(0, 0, DensityUtil.dpToPixels(context, 15), 0);
            }
            layout.addView(iconView, iconLayoutParams);
            viewHodler.iconView = iconView;

            TextView txtTextView = new TextView(context);
            txtTextView.setGravity(Gravity.CENTER_VERTICAL);
            txtTextView.setTextColor(context.getResources().getColor(ResourceIdResolver.resolveId(context, R.color.zzsdk_title_text_color)));

            txtTextView.setSingleLine();
            txtTextView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.MATCH_PARENT));
            TextSizeStyle.CC_RECHARGE_NORMAL_2.applyTextSize(txtTextView);
            layout.addView(txtTextView);
            viewHodler.titleView = txtTextView;

            FancyButton labView = new FancyButton(context);
            labView.e(CcDimen.dpToPixels(3));
            labView.a(0xFFFC6475);
            labView.b(CcDimen.dpToPixels(1));
            labView.setBackgroundColor(0xFFFFFFFF);
            labView.d(0xFFFFFFFF);
            labView.a("推荐");
            labView.f(0xFFFC6475);
            labView.a(1, 9);
            // The label is neither clickable nor focusable, so taps on it reach the row instead of
            // being taken by the button.
            labView.setClickable(false);
            labView.setFocusable(false);
            CcPadding.CC_LABLE_HOT.applyPadding(labView);
            LinearLayout.LayoutParams lableParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lableParams.leftMargin = DensityUtil.dpToPixels(context, 8);
            lableParams.gravity = Gravity.CENTER_VERTICAL;
            layout.addView(labView, lableParams);
            viewHodler.recommendButton = labView;

            ImageView checkView = new ImageView(context);
            RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(CcDimen.CC_IMAGEBUTTON_HEIGHT.toPixels(), CcDimen.CC_IMAGEBUTTON_HEIGHT.toPixels());
            checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            checkBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The check image sits 20dp from the right edge with style 2 and 10dp otherwise.
            checkBoxParams.rightMargin = DensityUtil.dpToPixels(context, style == 2 ? 20 : 10);
            rootLayout.addView(checkView, checkBoxParams);
            viewHodler.checkView = checkView;

            // Checked only when a row is first built: with style 2, rows created at positions 0,
            // 2, 4 and so on get a 1dp-wide view on the right edge, inset 8dp at the top and
            // bottom.
            if (style == 2) {
                if ((position % 2) == 0) {
                    TextView vertPadView = new TextView(context);
                    RelativeLayout.LayoutParams vertPadParams = new RelativeLayout.LayoutParams(CcDimen.dpToPixels(1), RelativeLayout.LayoutParams.MATCH_PARENT);
                    vertPadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    vertPadParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    vertPadParams.topMargin = DensityUtil.dpToPixels(context, 8);
                    vertPadParams.bottomMargin = DensityUtil.dpToPixels(context, 8);
                    rootLayout.addView(vertPadView, vertPadParams);
                }
            }

            // The selected row always shows the checked drawable; other rows get the drawable
            // DrawableResource.select builds from the check and checked drawables.
            checkView.setBackgroundDrawable(position == selectedPosition ? DrawableResource.PAYLIST_CHECKED_3.getDrawable(context)
                    : DrawableResource.select(context, DrawableResource.PAYLIST_CHECK_3, DrawableResource.PAYLIST_CHECKED_3));

            // When FlagHolder.getEnabled() is true and the channel's payType is 7, the title is
            // replaced by the CC_RECHARGE_COUNT_DESC_COMM message instead of the channel name.
            txtTextView.setText(FlagHolder.getEnabled() && 7 == channels[position].payType ? MessageKey.CC_RECHARGE_COUNT_DESC_COMM.getText() : channels[position].name);
            DrawableResource iconId = DrawableResource.fromCode(channels[position].payType);
            // The label's visibility and the title padding are updated only when payType maps to a
            // drawable; recommend == 1 shows the label and any other value hides it.
            if (iconId != null) {
                iconView.setBackgroundDrawable(iconId.getDrawable(context));
                labView.setVisibility(channels[position].recommend == 1 ? View.VISIBLE : View.GONE);
                txtTextView.setCompoundDrawablePadding(CcDimen.dpToPixels(4));
            }
            return rootLayout;
        }
        // A reused row repeats the same checked, title, icon and label binding through its holder
        // without rebuilding any views.
        RechargeItemHolder viewHodler = (RechargeItemHolder) rootLayout.getTag();
        viewHodler.checkView.setBackgroundDrawable(position == selectedPosition ? DrawableResource.PAYLIST_CHECKED_3.getDrawable(context)
                : DrawableResource.select(context, DrawableResource.PAYLIST_CHECK_3, DrawableResource.PAYLIST_CHECKED_3));
        viewHodler.titleView.setText(FlagHolder.getEnabled() && 7 == channels[position].payType ? MessageKey.CC_RECHARGE_COUNT_DESC_COMM.getText() : channels[position].name);
        DrawableResource iconId = DrawableResource.fromCode(channels[position].payType);
        if (iconId != null) {
            viewHodler.iconView.setBackgroundDrawable(iconId.getDrawable(context));
            viewHodler.recommendButton.setVisibility(channels[position].recommend == 1 ? View.VISIBLE : View.GONE);
            viewHodler.titleView.setCompoundDrawablePadding(CcDimen.dpToPixels(4));
        }
        return rootLayout;
    }

    /**
     * The array is stored without a copy, so later changes to it show up on the next redraw; the
     * selected position is left unchanged.
     */
    public void setChannels(PayChannel[] channels) {
        this.channels = channels;
        notifyDataSetInvalidated();
    }

    public class RechargeItemHolder {
        public ImageView iconView;
        public TextView titleView;
        public FancyButton recommendButton;
        public ImageView checkView;

        public RechargeItemHolder() {

        }
    }
}
