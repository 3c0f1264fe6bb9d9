/*
 * Shows a fullscreen tip for a granted welfare gift, taken from the "welfare" extra. setExtras
 * must run before initViews so that the gift is available. initViews closes the dialog at once
 * when the gift is missing. Otherwise it wires both close triggers, finds the views and calls
 * bindWelfare. bindWelfare fills the product, amount and limit texts, then picks the icon and
 * label from the gift's ChargeType, closing the dialog when no type matches.
 */
package com.misaza.cloudgame.core.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.entity.WelfareInfo;
import com.misaza.cloudgame.core.ui.base.BaseFullscreenDialog;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.model.ChargeType;

import java.util.Map;

public class ActiveWelfareTipDialog extends BaseFullscreenDialog {

    public ImageView iconView;
    public TextView nameView;
    public TextView productView;
    public TextView daysView;
    public TextView limitView;

    /**
     * Set only by setExtras and null when the extra is absent, which initViews treats as nothing
     * to show.
     */
    public WelfareInfo welfareInfo;

    public ActiveWelfareTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_cloud_active_gift;
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        super.setExtras(extras);
        welfareInfo = (WelfareInfo) getExtra("welfare");
    }

    @SuppressLint("CutPasteId")
    @Override
    public void initViews() {
        if (welfareInfo == null) {
            handleClose();
            return;
        }

        // A tap anywhere on the content closes the dialog, the same as the button below.
        getContentView().setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                handleClose();
            }
        });

        //点击关闭
        findViewById(R.id.btn_i_know).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                handleClose();
            }
        });

        //展示数据
        iconView = findViewById(R.id.tv_ca_icon);
        nameView = findViewById(R.id.tv_ag_name);
        daysView = findViewById(R.id.tv_ag_days);
        productView = findViewById(R.id.tv_ag_product);
        limitView = findViewById(R.id.tv_ag_limit);

        bindWelfare();
    }

    /**
     * Needs a non-null welfareInfo and the views found in initViews. The texts are filled before
     * the type check, so an unrecognised type still closes the dialog after filling them. For
     * example, a gift value of 7 with unit "h" shows "7 h".
     */
    public final void bindWelfare() {
        // 礼包类型
        ChargeType chargeType = ChargeType.find(welfareInfo.getGiftType());
        productView.setText("「" + welfareInfo.getName() + "」");
        daysView.setText(welfareInfo.getGiftVal() + " " + welfareInfo.getUnit());
        String limitTips = welfareInfo.getLimitTips();
        if (TextUtils.isEmpty(limitTips)) {
            limitView.setVisibility(View.GONE);
        } else {
            limitView.setVisibility(View.VISIBLE);
            limitView.setText(limitTips);
        }

        // When find gives no type, the dialog closes instead of showing a tip with no icon or
        // label.
        if (null == chargeType) {
            handleClose();
            return;
        }

        // Only these three types set the icon and label; any other constant leaves the layout's
        // defaults.
        switch (chargeType) {
            case PAID:
                iconView.setImageResource(R.drawable.hp_p_time_icon);
                nameView.setText("付费时长");
                break;
            case FREE:
                iconView.setImageResource(R.drawable.hp_free_time_icon);
                nameView.setText("免费时长");
                break;
            case CWK:
                iconView.setImageResource(R.drawable.hp_p_cwk_icon_new);
                nameView.setText("畅玩卡");
                break;
        }
    }
}
