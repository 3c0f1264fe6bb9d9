/*
 * Shows the user's vouchers during payment and allows at most one selection. The constructor
 * preselects the current voucher if it is unlocked and not expired. It then registers
 * pending-unlock or unexpired vouchers with a VoucherCountdown, whose timer ticks pass them to the
 * VoucherCallback. getView binds text, remark expansion, a state label and enabled styling from
 * selectedIndex. A row click may select or deselect that row. releaseCountdown empties the tracked
 * vouchers and cancels the timer.
 */
package com.ralsatec.official.pay.voucher;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.official.entity.result.BenefitsResult;
import com.ralsatec.official.util.CountdownTimer;
import com.ralsatec.official.util.ErrorCodes;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ResourceLookup;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoucherListAdapter extends BaseAdapter {
    private final List<BenefitsResult.BenefitInfo> vouchers;
    /**
     * Pattern comes from CC_PRICE_FORMAT and is used only to render reduceAmount.
     */
    private DecimalFormat priceFormat;
    private Context context;
    /**
     * Holds the selected list position, or -1 when nothing is selected.
     */
    private int selectedIndex = -1;
    private VoucherCountdown countdown;

    public VoucherListAdapter(Context context, List<BenefitsResult.BenefitInfo> vouchers, BenefitsResult.BenefitInfo currentVoucher, VoucherCallback callback) {
        this.context = context;
        this.vouchers = vouchers;
        priceFormat = new DecimalFormat(ErrorCodes.MessageKey.CC_PRICE_FORMAT.getValue());
        if (currentVoucher != null) {
            // Preselection takes the first voucher with the same id that is not waiting to unlock
            // and whose expiry is still ahead. A same-id voucher that is expired or locked is
            // skipped and the search goes on, so a later duplicate can match. If nothing matches,
            // the index stays -1.
            for (int i = 0; i < vouchers.size(); i++) {
                BenefitsResult.BenefitInfo item = vouchers.get(i);
                if (TextUtils.equals(item.id, currentVoucher.id) && item.unlockTime <= 0) {
                    long expiredAt = item.parseDateTime(item.expiredAt);
                    long delay = expiredAt - System.currentTimeMillis();
                    if (delay > 0) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        }
        // The countdown is set up after preselection and starts only if some voucher qualifies.
        initCountdown(callback);
    }

    public BenefitsResult.BenefitInfo getVoucher(int position) {
        return vouchers.get(position);
    }

    @Override
    public int getCount() {
        return vouchers.size();
    }

    @Override
    public Object getItem(int position) {
        return vouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, ResourceIdResolver.getLayoutId(context, "zzsdk_dialog_pay_voucher_item"), null);

            holder = new ItemHolder();

            holder.checkBox = (CheckBox) convertView.findViewById(ResourceIdResolver.getIdResource(context, "zzsdk_ck_vourcher"));

            holder.title = (TextView) convertView.findViewById(ResourceIdResolver.getIdResource(context, "item_title"));
            holder.date = (TextView) convertView.findViewById(ResourceIdResolver.getIdResource(context, "item_date"));
            holder.tip = (TextView) convertView.findViewById(ResourceIdResolver.getIdResource(context, "item_tip"));
            holder.tipArrow = (ImageView) convertView.findViewById(ResourceIdResolver.getIdResource(context, "item_tip_arrow"));
            holder.tipLayout = convertView.findViewById(ResourceIdResolver.getIdResource(context, "zzsdk_vourcher_ll_tips"));

            holder.amount = (TextView) convertView.findViewById(ResourceIdResolver.getIdResource(context, "item_amount"));
            holder.amountUnit = (TextView) convertView.findViewById(ResourceIdResolver.getIdResource(context, "item_amount_unit"));
            holder.detail = (TextView) convertView.findViewById(ResourceIdResolver.getIdResource(context, "item_detail"));
            holder.state = (TextView) convertView.findViewById(ResourceIdResolver.getIdResource(context, "item_state"));
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        final BenefitsResult.BenefitInfo voucher = getVoucher(position);
        holder.title.setText(voucher.name);
        // The remaining time is worked out at bind time, so it changes only when getView runs
        // again.
        holder.date.setText(formatExpiry(voucher.expiredAt));
        final ItemHolder boundHolder = holder;
        // The expand flag is stored on the voucher. The selected state passed along is read at
        // click time, so the arrow matches the current selection.
        holder.tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voucher.flag = !voucher.flag;
                updateExpandState(VoucherListAdapter.this, voucher.flag
                        , boundHolder.tip, boundHolder.tipArrow, position == selectedIndex);
            }
        });
        // Expansion is applied on every bind, because a recycled row would otherwise keep another
        // voucher's line mode and arrow.
        applyExpandState(voucher.flag, holder.tip, holder.tipArrow, position == selectedIndex);
        // With no remark, the whole tip area is hidden and its text cleared.
        if (TextUtils.isEmpty(voucher.remark)) {
            holder.tip.setText("");
            holder.tipLayout.setVisibility(View.GONE);
        } else {
            holder.tip.setText(String.format("温馨提示：%s", voucher.remark));
            holder.tipLayout.setVisibility(View.VISIBLE);
        }

        holder.amount.setText(priceFormat.format(voucher.reduceAmount));
        holder.detail.setText(String.format("满%s可用", voucher.maxAmount));
        // State label: finalAmount 0 gives "不可用". Otherwise a non-zero unlockTime shows the unlock
        // countdown, and zero gives "待使用".
        if (vouchers.get(position).finalAmount != 0) {
            //判断是否待解冻
            if (vouchers.get(position).unlockTime != 0) {
                holder.state.setText(formatUnlockCountdown(voucher.unlockTime));
            } else {
                holder.state.setText("待使用");
            }
        } else {
            holder.state.setText("不可用");
        }
        // Clicks select only vouchers with finalAmount non-zero, unlockTime zero and expiry in the
        // future; other rows ignore clicks. Because setSelected toggles, clicking the selected row
        // clears the selection.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BenefitsResult.BenefitInfo info = vouchers.get(position);
                if (info.finalAmount != 0) {
                    //判断是否待解冻和过期
                    if (info.unlockTime == 0) {
                        long expiredAt = info.parseDateTime(info.expiredAt);
                        long delay = expiredAt - System.currentTimeMillis();
                        if (delay > 0) {
                            setSelected(position);
                        }
                    }
                }
            }
        });
        // Only the selected row has its check box ticked and its views enabled; every other row
        // has them all disabled.
        if (position == selectedIndex) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setEnabled(true);
            holder.title.setEnabled(true);
            holder.date.setEnabled(true);
            holder.tip.setEnabled(true);
            holder.amount.setEnabled(true);
            holder.amountUnit.setEnabled(true);
            holder.detail.setEnabled(true);
            holder.state.setEnabled(true);
        } else {
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(false);
            holder.title.setEnabled(false);
            holder.date.setEnabled(false);
            holder.tip.setEnabled(false);
            holder.amount.setEnabled(false);
            holder.amountUnit.setEnabled(false);
            holder.detail.setEnabled(false);
            holder.state.setEnabled(false);
        }
        return convertView;
    }

    /**
     * Returns null when nothing is selected.
     */
    public BenefitsResult.BenefitInfo getSelectedVoucher() {
        if (selectedIndex != -1) {
            return vouchers.get(selectedIndex);
        }
        return null;
    }

    /**
     * Parses the date with the pattern in the default time zone and shows at most the two largest
     * non-zero units, dropping the second one if it is zero. For example, 90,061,000 ms left gives
     * 1 day, 1 hour and 1 minute, shown as "有效期：还剩1天1小时". A past time gives "已过期", and a parse
     * failure gives "".
     */
    public static String formatExpiry(String expiredAt) {

        try {
            DateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = new Date();
            Date targetTime = formater.parse(expiredAt);
            long delay = targetTime.getTime() - now.getTime();
            if (delay <= 0) {
                return "已过期";
            }
            long seconds = delay / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long day = hours / 24;
            hours = hours % 24;
            minutes = minutes % 60;
            seconds = seconds % 60;
            if (day > 0) {
                if (hours == 0) {
                    return "有效期：还剩" + day + "天";
                } else {
                    return "有效期：还剩" + day + "天" + hours + "小时";
                }
            } else if (hours > 0) {
                if (minutes == 0) {
                    return "有效期：还剩" + hours + "小时";
                } else {
                    return "有效期：还剩" + hours + "小时" + minutes + "分钟";
                }
            } else {
                if (minutes > 0) {
                    if (seconds == 0) {
                        return "有效期：还剩" + minutes + "分钟";
                    } else {
                        return "有效期：还剩" + minutes + "分钟" + seconds + "秒";
                    }

                } else {
                    return "有效期：还剩" + seconds + "秒";
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    /**
     * 125 seconds gives "待解冻：2分5秒", and 45 gives "待解冻：45秒".
     */
    public static String formatUnlockCountdown(int seconds) {
        if (seconds / 60 > 0) {
            return "待解冻：" + seconds / 60 + "分" + seconds % 60 + "秒";
        } else {
            return "待解冻：" + seconds % 60 + "秒";
        }
    }

    public void releaseCountdown() {
        // Empties the tracked vouchers and cancels the timer.
        countdown.reset();
    }

    /**
     * Toggles the selection. With selectedIndex 2, setSelected(2) gives -1 and setSelected(4)
     * gives 4. notifyDataSetChanged redraws every row so the check and enabled states follow.
     */
    public void setSelected(int selected) {
        selectedIndex = (selectedIndex == selected ? -1 : selected);
        notifyDataSetChanged();
    }

    /**
     * Tracks each voucher that is either waiting to unlock or not yet expired, keyed by its list
     * position.
     */
    private void initCountdown(VoucherCallback callback) {
        countdown = new VoucherCountdown(callback);
        for (int i = 0; i < vouchers.size(); i++) {
            BenefitsResult.BenefitInfo voucher = vouchers.get(i);
            if (voucher.unlockTime > 0 || voucher.parseDateTime(voucher.expiredAt) > System.currentTimeMillis()) {
                countdown.addVoucher(i, voucher);
            }
        }
        if (!countdown.isVouchersEmpty()) countdown.startCountdown();
    }

    /**
     * Static entry point used by the click listener to reach the instance method with the row's
     * views.
     */
    public static void updateExpandState(VoucherListAdapter adapter, boolean flag, TextView tipTextView, ImageView imageView, boolean state) {
        adapter.applyExpandState(flag, tipTextView, imageView, state);
    }

    /**
     * Expanded tips wrap onto several lines, while collapsed ones stay on one line. The arrow
     * drawable adds "_disable" when the row is not selected, so an expanded unselected row uses
     * "zzsdk_pay_voucher_expand_disable".
     */
    private void applyExpandState(boolean expand, TextView tipTextView, ImageView tipImageView, boolean state) {
        int drawableId;
        if (expand) {
            tipTextView.setSingleLine(false);
            String name = "zzsdk_pay_voucher_expand";
            if (!state) name += "_disable";
            drawableId = ResourceLookup.getDrawableId(context, name);
        } else {
            tipTextView.setSingleLine(true);
            String name = "zzsdk_pay_voucher_collapse";
            if (!state) name += "_disable";
            drawableId = ResourceLookup.getDrawableId(context, name);
        }
        tipImageView.setImageResource(drawableId);
    }

    public static class ItemHolder {
        public CheckBox checkBox;

        public TextView title;
        public TextView date;
        public TextView tip;
        public ImageView tipArrow;
        public View tipLayout;

        public TextView amount;
        public TextView amountUnit;
        public TextView detail;
        public TextView state;
    }

    public static class VoucherCountdown {
        /**
         * Despite the name, keys are list positions.
         */
        private Map<Integer, BenefitsResult.BenefitInfo> vouchersById = new HashMap<Integer, BenefitsResult.BenefitInfo>();
        private CountdownTimer countdownTimer;
        private VoucherCallback callback;
        /**
         * Only onTick acts: each tick passes the whole tracked map to the callback, if one was
         * given.
         */
        private final CountdownTimer.CountdownListener timerListener = new CountdownTimer.CountdownListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onTick(int secondsRemaining) {
                if (callback != null) callback.onVouchersReady(vouchersById);
            }

            @Override
            public void onFinish() {

            }
        };

        public VoucherCountdown(VoucherCallback callback) {
            this.callback = callback;
            countdownTimer = new CountdownTimer();
        }

        /**
         * Does nothing when no voucher is tracked, and calls cancel before start.
         */
        public void startCountdown() {
            if (vouchersById.isEmpty()) return;
            countdownTimer.cancel();
            countdownTimer.start(timerListener);
        }

        public void reset() {
            vouchersById.clear();
            // Clearing the map works even without a timer; the timer is cancelled only if present.
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
        }

        public boolean isVouchersEmpty() {
            return vouchersById.isEmpty();
        }

        /**
         * The first voucher registered at a position is kept, and later ones for that position are
         * ignored.
         */
        public void addVoucher(int position, BenefitsResult.BenefitInfo voucher) {
            if (!vouchersById.containsKey(position)) {
                vouchersById.put(position, voucher);
            }
        }
    }

    /**
     * Receives the position-keyed map of tracked vouchers on every countdown tick.
     */
    public interface VoucherCallback {
        void onVouchersReady(Map<Integer, BenefitsResult.BenefitInfo> vouchersById);
    }
}
