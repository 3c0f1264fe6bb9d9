/*
 * Lets the user pick one voucher from a full-height list and reports the choice through the
 * BenefitSelectListener passed as "listener". initViews builds a VoucherListAdapter from the
 * arguments that readArguments stored. The adapter's onVouchersReady callback drives
 * refreshVisibleItems, which counts down unlock times and redraws only the rows on screen. Confirm
 * hands the selection to the listener and goes back. The "more" link, shown only when activity
 * entries exist, opens PaymentVoucherActDialog.
 */
package com.ralsatec.official.pay;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.entity.result.BenefitsResult;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.pay.voucher.VoucherListAdapter;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ThrottleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaymentVoucherDialog extends BasePayDialog {

    private TextView moreView;
    private ListView voucherListView;
    private FancyButton confirmButton;
    private PaymentListDialog.BenefitSelectListener chooseListener;
    private List<BenefitsResult.BenefitInfo> voucherList;
    private VoucherListAdapter voucherAdapter;
    BenefitsResult.BenefitInfo chosenBenefit;
    private List<BenefitsResult.ActivityInfo2> voucherActList;

    public PaymentVoucherDialog(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isFullHeight() {
        return true;
    }

    @Override
    public void readArguments(Map<String, Object> in) {
        super.readArguments(in);
        voucherList = getArgument("PaymentVoucherList", new ArrayList<BenefitsResult.BenefitInfo>());
        voucherActList = getArgument("PaymentVoucherActList", new ArrayList<BenefitsResult.ActivityInfo2>());
        chooseListener = getArgument("listener", null);
        chosenBenefit = getArgument("chooseBenefit", null);
        fullHeight = getArgument("key_full_height", false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Logger.d("PaymentVoucherDialog#dismiss ...");
        // voucherAdapter is created in initViews, so this relies on the views having been set up
        // first.
        voucherAdapter.releaseCountdown();
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_pay_voucher;
    }

    @Override
    public String toString() {
        return "PaymentVoucherDialog";
    }

    @Override
    public void initViews() {
        moreView = findViewById(R.id.zzsdk_pay_voucher_more);
        voucherListView = findViewById(R.id.zzsdk_pay_voucher_list);
        confirmButton = findViewById(R.id.zzsdk_btn_confirm);
        voucherAdapter = new VoucherListAdapter(activity, voucherList, chosenBenefit, new VoucherListAdapter.VoucherCallback() {
            @Override
            public void onVouchersReady(Map<Integer, BenefitsResult.BenefitInfo> vouchers) {
                refreshVisibleItems(vouchers);
            }
        });
        voucherListView.setAdapter(voucherAdapter);
        confirmButton.setOnClickListener(view -> this.onConfirmClick(view));
        // A null or empty activity list hides the "more" entry.
        if (voucherActList != null && !voucherActList.isEmpty()) {
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(view -> onMoreClick(view));
        } else {
            moreView.setVisibility(View.GONE);
        }
    }

    private void refreshVisibleItems(Map<Integer, BenefitsResult.BenefitInfo> vouchers) {
        // Map keys are adapter positions, and the child index is the position minus the first
        // visible one: first visible 3 and key 5 give child 2.
        int firstVisiblePosition = voucherListView.getFirstVisiblePosition();
        int lastVisiblePosition = voucherListView.getLastVisiblePosition();
        for (Integer integer : vouchers.keySet()) {
            int i = integer.intValue();
            if (i >= firstVisiblePosition && i <= lastVisiblePosition) {
                View view = voucherListView.getChildAt(i - firstVisiblePosition);
                BenefitsResult.BenefitInfo info = vouchers.get(i);
                if (info == null) {
                    continue;
                }
                long dateTimeMillis = info.parseDateTime(info.expiredAt);
                long nowMillis = System.currentTimeMillis();
                int unlockTime = info.unlockTime;
                // Only rows that are still locked or not yet expired are updated. Each call lowers
                // unlockTime by one (3 becomes 2), so the rate of the adapter's callback sets how
                // fast it counts.
                if (unlockTime > 0 || (dateTimeMillis - nowMillis) > 0) {
                    if (unlockTime > 0) {
                        info.unlockTime = --unlockTime;
                    }
                } else {
                    continue;
                }
                // A negative unlockTime that reaches here with a future expiry is reset to 0.
                if (info.unlockTime <= 0) {
                    info.unlockTime = 0;
                }
                // The stored expiry stays as it is; the row counts down to it as time passes.
                if (dateTimeMillis > 0) {
                    nowMillis = dateTimeMillis;
                }
                // With no positive parsed expiry, which happens here only while the row is still
                // locked, expiredAt is rewritten with the current time.
                info.expiredAt = info.formatDateTime(nowMillis);
                // Passing the row's current child as the convert view rebinds just that row rather
                // than the whole list.
                voucherAdapter.getView(i, view, voucherListView);
            }
        }
    }

    private void onConfirmClick(View view) {
        if (chooseListener != null) {
            PaymentListDialog.BenefitSelectListener benefitSelectListener = chooseListener;
            // The listener gets the adapter's selection, or null when nothing is selected. The
            // dialog goes back whether or not a listener is set.
            benefitSelectListener.onBenefitSelected(voucherAdapter.getSelectedVoucher() != null ? voucherAdapter.getSelectedVoucher() : null);
        }
        onClickBack();
    }

    private void onMoreClick(View view) {
        // While ThrottleUtils reports the payActivity key as throttled, the click is ignored and
        // no dialog opens.
        if (ThrottleUtils.isThrottled(ThrottleUtils.ThrottleKey.payActivity)) {
            Logger.d("PayActivity...is..in...invalid..time");
            return;
        }
        // Passes "PaymentVoucherDialog" as the source, so the opened list has no header, and
        // carries over this dialog's fullHeight value.
        DialogLauncher.show(activity, PaymentVoucherActDialog.class,
                DialogLauncher.newBuilder()
                        .addParam("key_show_back", true)
                        .addParam("key_show_close", false)
                        .addParam("key_full_height", fullHeight)
                        .addParam("PaymentVoucherActList", voucherActList)
                        .addParam("PaymentFromSource", "PaymentVoucherDialog"),
                false
        );
    }
}
