/*
 * Shows a full-screen notice built from the WelfareInfo passed as the "welfare" extra: its limit
 * tips, the play-card amount and the minimum paid amount, each beside its unit. setExtras must run
 * before initViews; with no welfare extra, the dialog closes during initViews, and tapping the
 * content view closes it at any time.
 */
package com.misaza.cloudgame.core.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.entity.LimitCard;
import com.misaza.cloudgame.core.entity.WelfareInfo;
import com.misaza.cloudgame.core.ui.base.BaseFullscreenDialog;
import com.eldetec.game.proguard.callback.OnViewClickListener;

import java.util.Map;

public class Cwk2PaidTimeDialog extends BaseFullscreenDialog {

    public WelfareInfo welfareInfo;

    public Cwk2PaidTimeDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        super.setExtras(extras);
        this.welfareInfo = (WelfareInfo)getExtra("welfare");
    }

    @Override
    public void initViews() {
        // With no welfare set, the dialog closes at once and no view is bound.
        if (this.welfareInfo == null) {
            this.handleClose();
            return;
        }
        // 点击空白区域关闭弹窗
        this.getContentView().setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                handleClose();
            }
        });
        final TextView tvTips = this.findViewById(R.id.tv_tips);
        tvTips.setText(welfareInfo.getLimitTips());
        // 畅玩时长
        final TextView tvTgTime = this.findViewById(R.id.tv_tg_time);
        // Precondition: the WelfareInfo must carry a limit card, because its getters are called
        // without a null check.
        LimitCard limitCard = welfareInfo.getLimitCard();
        // The value is turned into a String so its number is shown as text.
        tvTgTime.setText(String.valueOf(limitCard.getPlayCard()));

        final TextView tvTgUnit = this.findViewById(R.id.tv_tg_unit);
        tvTgUnit.setText(limitCard.getPlayCardUnit());
        // 最低充值分钟数
        final TextView tvMinTime = this.findViewById(R.id.tv_tg_min_num);
        // Same conversion as for the play-card amount, with the unit kept in a separate TextView.
        tvMinTime.setText(String.valueOf(limitCard.getPaid())); // 具体分钟
        final TextView tvMinUnit = this.findViewById(R.id.tv_min_unit);
        tvMinUnit.setText(limitCard.getPaidUnit());// 分钟单位
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_cloud_cwk_2_paid_time;
    }

}
