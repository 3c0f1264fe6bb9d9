/*
 * Confirms a completed purchase by naming the product and telling the user where to find it. Its
 * single button closes the dialog and then calls an optional PayEndListener. The listener
 * ("p_c_b") and the product name ("productName") both come from extras, and the window is 280 by
 * 180 dp.
 */
package com.misaza.cloudgame.core.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.ui.base.BaseDialog;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.device.DeviceUtils;

import java.util.Map;

/**
 * 支付成功提示
 */
public class PayOKTipDialog extends BaseDialog {

    public String productName;

    public PayOKTipDialog(Activity activity) {
        super(activity);
    }

    public PayEndListener callback;

    @Override
    public void setExtras(Map<String, Object> extras) {
        super.setExtras(extras);
        callback = getExtraOrDefault("p_c_b", null);
        productName = getExtraOrDefault("productName", null);

    }

    @Override
    public void initViews() {
        findViewById(R.id.btn_ps).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Closing comes first, so end() runs after the dialog starts closing; without a
                // listener the button only closes.
                handleClose();
                if (callback != null) {
                    callback.end();
                }
            }
        });

        ((TextView) findViewById(R.id.tv_ps_tip)).setText("您购买的「" + productName + "」请前往游戏内查看");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_cloud_pay_success;
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams lParams) {
        super.applyLayoutParams(lParams);
        lParams.width = DeviceUtils.dp2px(ownerActivity, 280.0F);
        lParams.height = DeviceUtils.dp2px(ownerActivity, 180.0F);
    }

    /**
     * Notified when the user acknowledges the purchase tip through its button.
     */
    public interface PayEndListener {
        void end();
    }

}
