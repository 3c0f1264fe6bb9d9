package com.ralsatec.official.layout;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.ralsatec.official.data.PayChannel;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.SubPayResult;
import com.ralsatec.official.layout.pay.PayLayout;
import com.ralsatec.official.util.ToastUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * The web pay page as its JS bridge and the real-name checks see it: the pay ways, the choice
 * the page made (way, amount, voucher, order nid), the order reply and the page's end.
 */
public class PageLayout implements PayLayout {
    private final Activity activity;
    private final BaseAdapter payTypeAdapter;
    private final String cachedResponse;
    private int selectedIndex = -1;
    private double payAmount;
    private String payNid;
    private JSONObject voucher;
    private SubPayResult subPayResult;
    private boolean loading, authingHandled, closed;

    public PageLayout(Activity activity, List<PayChannel> channels, String cachedResponse) {
        this.activity = activity;
        this.payTypeAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, channels);
        this.cachedResponse = cachedResponse;
    }

    public Activity getActivity() { return activity; }
    public BaseAdapter getPayTypeAdapter() { return payTypeAdapter; }
    public String getCachedResponse() { return cachedResponse; }
    public SubPayResult getSubPayResult() { return subPayResult; }
    public void setVoucher(JSONObject voucher) { this.voucher = voucher; }
    public void setPayNid(String payNid) { this.payNid = payNid; }
    public void setSelectedIndex(int index) { this.selectedIndex = index; }
    public void setPayAmount(double amount) { this.payAmount = amount; }
    public void setLoading(boolean loading) { this.loading = loading; }
    public boolean isLoading() { return loading; }
    public boolean isClosed() { return closed; }

    public void showError(String message) {
        ToastUtils.showToast(activity, message);
    }

    public PayChannel currentChannel() {
        return selectedIndex < 0 || selectedIndex >= payTypeAdapter.getCount() ? null : (PayChannel) payTypeAdapter.getItem(selectedIndex);
    }

    public static void handleSubPayResult(PageLayout layout, SubPayResult result) {
        layout.subPayResult = result;
    }

    /** An order reply: a failure shows its error and ends loading; success keeps the page waiting for the pay. */
    public void handleResult(PayChannel current, PayChannel channel, BaseResult result) {
        if (result == null || !result.isSuccess()) {
            showError(result == null ? null : result.getErrDesc());
            loading = false;
        } else {
            loading = true;
        }
    }

    /** The gov-auth notice was acknowledged: the pay goes on. */
    public void setAuthingHandled(boolean handled) {
        this.authingHandled = handled;
    }

    public boolean isAuthingHandled() { return authingHandled; }

    /** The real-name check was left without verifying: the pay page closes. */
    public void onRealNameCancel(boolean byUser) {
        close(byUser);
    }

    /** Ends the pay page and the SDK screens above the game. */
    public void close(boolean byUser) {
        closed = true;
        DialogLauncher.closeAll(activity);
    }
}
