/*
 * Shows the voucher list that the caller passes under "payment_voucher_list", with a single button
 * that closes the dialog. setParams stores the list, initViews binds it to the ListView through
 * VoucherGetAdapter, and onClick closes the dialog on that button. Width and height are computed
 * once and kept in static fields that every instance reuses.
 */
package com.ralsatec.official.pay;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralsatec.official.R;
import com.ralsatec.official.dialog.BaseViewDialog;
import com.ralsatec.official.entity.result.BenefitNoteResult.BenefitNote;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.pay.voucher.VoucherGetAdapter;
import com.ralsatec.official.util.Utils;

import java.util.List;
import java.util.Map;

public class PayGetVoucherDialog extends BaseViewDialog {

    /**
     * Static, so the first computed size applies to every later instance; landscape and portrait
     * share the same cachedWidth, so whichever branch runs first fixes the width for both.
     */
    private static int cachedWidth;
    private static int cachedHeight;

    private List<BenefitNote> vouchers;
    private ListView voucherList;

    public PayGetVoucherDialog(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        vouchers = (List<BenefitNote>) getParam("payment_voucher_list");
    }

    @Override
    public int getDialogHeight() {
        if (cachedHeight > 0) {
            return cachedHeight;
        }
        // Assigns and returns the 290dp height in one step, so the conversion happens only once.
        return cachedHeight = dpToPx(290);
    }

    @Override
    public int getDialogWidth() {
        if (Utils.isLandscapeOrientation(activity)) {
            if (cachedWidth > 0) {
                return cachedWidth;
            }
            return cachedWidth = dpToPx(442);
        }

        if (cachedWidth > 0) {
            return cachedWidth;
        }

        // Scale factor 480/densityDpi, capped at 1: 640 dpi gives 0.75, while 480 or 320 dpi gives
        // 1.
        float density = 480f / displayMetrics.densityDpi;
        if (density > 1) {
            density = 1;
        }

        // Example on a 1080x2400 screen at 480 dpi: the short side is 1080 and 1080*1*0.9 gives
        // 972, which the 330dp limit reduces further only if that limit is smaller. A result below
        // 860 is raised to 946, and the last check never lets the width exceed the screen's short
        // side.
        int min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int width = (int) (min * density * 0.9);
        width = Math.min(width, dpToPx(330));
        // 避免太窄
        if (width < 860) {
            width = (int) (860 * 1.1f);
        }
        if (width > min) {
            width = min;
        }

        cachedWidth = width;
        return width;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (getViewId(v) == R.id.zzsdk_btn_i_known) { // 我知道了
            onClickClose();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_pay_voucher_get;
    }

    @Override
    public String toString() {
        return "PayGetVoucherDialog";
    }

    @Override
    public void initViews() {
        voucherList = findViewById(R.id.zzsdk_lv_voucher);
        FancyButton button = findViewById(R.id.zzsdk_btn_i_known);
        button.setOnClickListener(this);

        // With no list passed in, the ListView gets no adapter and stays empty.
        if (vouchers != null) {
            VoucherGetAdapter voucherGetAdapter = new VoucherGetAdapter(activity, vouchers);
            voucherList.setAdapter(voucherGetAdapter);
        }

        // Portrait layouts only: adds 5dp side margins and a 20dp top margin to the list.
        if (!Utils.isLandscapeOrientation(activity)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) voucherList.getLayoutParams();
            params.setMargins(dpToPx(5), dpToPx(20), dpToPx(5), 0);
            voucherList.setLayoutParams(params);
        }
    }
}
