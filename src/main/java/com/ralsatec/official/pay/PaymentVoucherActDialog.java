/*
 * Shows a full-height list of voucher activities passed in through the dialog arguments.
 * readArguments picks up the list, the caller's source name and the full-height flag, and
 * initViews then binds the list to a VoucherActivityAdapter. The header row is added only when the
 * source is "PaymentListDialog". PaymentVoucherDialog opens this dialog with its own name, so no
 * header appears when it is opened from there.
 */
package com.ralsatec.official.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralsatec.official.R;
import com.ralsatec.official.entity.result.BenefitsResult;
import com.ralsatec.official.pay.voucher.VoucherActivityAdapter;
import com.ralsatec.official.util.ResourceIdResolver;

import java.util.List;
import java.util.Map;

public class PaymentVoucherActDialog extends BasePayDialog {

    List<BenefitsResult.ActivityInfo2> voucherActList;
    private ListView voucherListView;
    private LinearLayout headerView;
    private String fromSource;

    public PaymentVoucherActDialog(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isFullHeight() {
        return true;
    }

    @Override
    public void readArguments(Map<String, Object> in) {
        super.readArguments(in);
        fromSource = (String) getArgument("PaymentFromSource");
        voucherActList = (List) getArgument("PaymentVoucherActList");
        fullHeight = getArgument("key_full_height", false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_pay_voucher_act;
    }

    @Override
    public String toString() {
        return "PaymentVoucherActDialog";
    }

    @Override
    public void initViews() {
        voucherListView = findViewById(R.id.zzsdk_pay_voucher_act_list);
        // The header layout is looked up by name at runtime, and it is inflated even when it ends
        // up unused.
        headerView = (LinearLayout) View.inflate(activity, ResourceIdResolver.getLayoutId(activity, "zzsdk_dialog_pay_voucher_header"), null);
        if (!TextUtils.isEmpty(fromSource) && fromSource.equals("PaymentListDialog")) {
            // The header is added before setAdapter, the order that older ListView versions
            // require.
            voucherListView.addHeaderView(headerView);
        }
        // With a null list no adapter is set and the list stays empty.
        if (voucherActList != null) {
            VoucherActivityAdapter voucherAdapter = new VoucherActivityAdapter(activity, voucherActList);
            voucherListView.setAdapter(voucherAdapter);
        }
    }
}
